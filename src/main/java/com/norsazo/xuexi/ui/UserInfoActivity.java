/*
 * Shows a form filled from the intent extras qq, email, weixin, phone and address, checks the
 * edited values and posts them with the stored user id to the modifyUser endpoint. The phone
 * number is required and must pass Tool.isPhoneNum. The email may be empty but is checked when
 * given. Leaving through back(), including after a successful save, sets result code 200 so the
 * caller reloads.
 */
package com.norsazo.xuexi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class UserInfoActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        initTitle("修改个人信息");

        // The activity itself is the listener; the onClick below sends bt_submit to modifyUser.
        findViewById(R.id.bt_submit).setOnClickListener(this);
        EditText tv_qq = (EditText) findViewById(R.id.tv_qq);
        EditText tv_email = (EditText) findViewById(R.id.tv_email);
        EditText tv_weixin = (EditText) findViewById(R.id.tv_weixin);
        EditText tv_phone = (EditText) findViewById(R.id.tv_phone);
        EditText tv_address = (EditText) findViewById(R.id.tv_address);

        tv_qq.setText(getIntent().getStringExtra("qq"));
        tv_email.setText(getIntent().getStringExtra("email"));
        tv_weixin.setText(getIntent().getStringExtra("weixin"));
        tv_phone.setText(getIntent().getStringExtra("phone"));
        tv_address.setText(getIntent().getStringExtra("address"));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_submit:
                modifyUser();
                break;
            // The back control also goes through back(), so the result code is set on that path
            // too.
            case R.id.tvBack:
                back();
                break;
            default:
                break;
        }
    }

    /**
     * Every exit through back() reports 200, not only a successful save; UserInfoFragment
     * refetches on 200.
     */
    @Override
    public void back() {
        setResult(200);
        super.back();
    }

    private void modifyUser() {
        // The fields are looked up again here instead of kept from onCreate.
        EditText tv_qq = (EditText) findViewById(R.id.tv_qq);
        EditText tv_email = (EditText) findViewById(R.id.tv_email);
        EditText tv_weixin = (EditText) findViewById(R.id.tv_weixin);
        EditText tv_phone = (EditText) findViewById(R.id.tv_phone);
        EditText tv_address = (EditText) findViewById(R.id.tv_address);

        String qq = Tool.getTvString(tv_qq);
        String email = Tool.getTvString(tv_email);
        String weixin = Tool.getTvString(tv_weixin);
        String phone = Tool.getTvString(tv_phone);
        String address = Tool.getTvString(tv_address);

        // The checks run in order: phone missing, phone format, then email only when not empty.
        // The first failure shows one toast and sends nothing.
        if (Tool.isEmpty(phone)) {
            Tool.Toast(getApplicationContext(), "请输入手机号码");
            return;
        }
        if (!Tool.isPhoneNum(phone)) {
            Tool.Toast(getApplicationContext(), "请输入正确的手机号码");
            return;
        }

        if (!Tool.isEmpty(email)) {
            if (!Tool.isEmail(email)) {
                Tool.Toast(getApplicationContext(), "请输入正确的电子邮箱");
                return;
            }
        }

        // With no stored user id the request is sent with an empty userId.
        String userId = (String) SPUtils.get(this, "userId", "");

        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("phoneNo", phone);
        params.put("wechatNo", weixin);
        params.put("qqNo", qq);
        params.put("emailAddr", email);
        // The head image is always sent empty from this form.
        params.put("headImg", "");
        params.put("address", address);

        Http.post2(this, getString(R.string.modifyUser), params,
                new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> map) {
                        super.onSuccess(map);
                        // The code is read through getLongValue and compared as text, so only a
                        // reply whose code reads "0" counts as success; any other reply shows the
                        // server's msg and the form stays open.
                        String code = Tool.getLongValue(map.get("code"));
                        String msg = Tool.getStringValue(map.get("msg"));
                        if ("0".equals(code)) {
                            Tool.Toast(getApplication(), "修改成功");
                            back();
                        } else {
                            Tool.Toast(getApplication(), msg);
                        }
                    }

                });
    }
}
