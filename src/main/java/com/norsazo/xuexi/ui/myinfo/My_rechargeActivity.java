/*
 * Shows the 充值 layout and sets its title. It also registers the screen in activityList, with empty
 * refresh and success callbacks.
 */
package com.norsazo.xuexi.ui.myinfo;

import com.norsazo.xuexi.R;

/**
 * 充值
 */
public class My_rechargeActivity extends Base_Activity {

    public My_rechargeActivity() {
        super(R.layout.activity_my_recharge);
    }

    @Override
    protected void getData() {
        // Adds this screen to Base_Activity's activityList, as My_nickActivity does.
        activityList.add(this);
    }

    @Override
    protected void findView() {
        tv_title.setText("充值");
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(String t, String url) {
    }
}
