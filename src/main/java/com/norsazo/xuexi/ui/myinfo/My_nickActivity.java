/*
 * Edits the user name. 保存 checks that the input is not empty, then posts the user id from SPUtils
 * and the new name to modifyUser. The flagged success callback shows a toast, sets RESULT_OK and
 * closes the screen.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.view.View;
import android.widget.EditText;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import net.tsz.afinal.http.AjaxParams;

/**
 * 昵称: edits the user name and saves it through modifyUser.
 */
public class My_nickActivity extends Base_Activity implements View.OnClickListener {
    private EditText et_nick;

    public My_nickActivity() {
        // The layout id is given to Base_Activity through its constructor.
        super(R.layout.activity_my_nick);
    }

    @Override
    protected void getData() {
        // Registers this screen in Base_Activity's activityList.
        activityList.add(this);
    }

    @Override
    protected void findView() {
        tv_title.setText("昵称");
        tv_btnright.setText("保存");
        // tv_btnright is the only view given this listener, so onClick needs no view-id check.
        tv_btnright.setOnClickListener(this);
        et_nick = (EditText) findViewById(R.id.et_nick);
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onClick(View v) {
        String nick = Tool.getTvString(et_nick);
        // An empty name stops here with a toast, and no request is sent.
        if (Tool.isEmpty(nick)) {
            showToast("请输入昵称");
            return;
        }
        AjaxParams params = new AjaxParams();
        // Falls back to "" when no userId has been stored.
        params.put("userId", (String) SPUtils.get(this, "userId", ""));
        params.put("username", nick);
        // The three-argument onSuccess below takes a flag like the 0 passed here.
        Http.postCallBack(this, getString(R.string.modifyUser), params, 0);
    }

    @Override
    public void onSuccess(String t, String url, int flag) {
        showToast("修改成功");
        // RESULT_OK lets the screen that opened this one know the name changed. The reply text t
        // is not examined.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onSuccess(String t, String url) {
    }
}
