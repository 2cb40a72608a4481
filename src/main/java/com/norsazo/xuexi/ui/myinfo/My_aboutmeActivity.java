/*
 * About-us screen that only sets its title and adds itself to the shared activityList so
 * deleteAllActivity can finish it; it requests no data.
 */
package com.norsazo.xuexi.ui.myinfo;

import com.norsazo.xuexi.R;

public class My_aboutmeActivity extends Base_Activity {

    public My_aboutmeActivity() {
        super(R.layout.my_aboutme_activity);
    }

    @Override
    protected void getData() {
        activityList.add(this);
    }

    @Override
    protected void findView() {
        tv_title.setText("关于我们");

    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(String t, String url) {
    }
}
