/*
 * Phone-number login screen. onCreate wires the login, forgot-password, register and
 * switch-to-student-number buttons, then checks SPUtils for a saved session. A saved phone plus
 * token sends the user straight to MainActivity and closes this screen; otherwise a saved student
 * number opens Login_Activity_SchoolId. The login button checks both fields, and login posts them
 * to the userlogin endpoint. On success it stores the session under the keys that the startup
 * check reads.
 */
package com.norsazo.xuexi.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Login_Activity extends BaseActivity {
    TextView tv_login;
    TextView tv_forget;
    TextView tv_regiest;
    EditText et_phone;
    EditText et_pwd;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        tv_login=(TextView)findViewById(R.id.tv_login);
        tv_forget=(TextView)findViewById(R.id.tv_forget);
        tv_regiest=(TextView)findViewById(R.id.tv_regiest);
        et_phone=(EditText)findViewById(R.id.et_phone);
        et_pwd=(EditText)findViewById(R.id.et_pwd);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et_phoneString = Tool.getTvString(et_phone);
                String et_pwdString = Tool.getTvString(et_pwd);
                // Checks run phone first, then password. Each failure shows one toast and returns,
                // so login runs only when both fields are non-empty.
                if (Tool.isEmpty(et_phoneString)){
                    Tool.Toast(Login_Activity.this.getApplication(),"请输入账号");
                    return;
                }
                if (Tool.isEmpty(et_pwdString)){
                    Tool.Toast(Login_Activity.this.getApplication(),"请输入密码");
                    return;
                }
                login(et_phoneString,et_pwdString);
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity.this, FindPwd_Activity_step1.class);
            }
        });
        tv_regiest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity.this, FirstActivity.class);
            }
        });
        findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity.this, Login_Activity_SchoolId.class);
            }
        });
        // All three lookups default to the empty string, so a missing key counts as no saved
        // login. The results are cast to String, so the values stored under these keys must be
        // Strings.
        String phone=(String)SPUtils.get(getApplication(),"loginPhone","");
        String token=(String)SPUtils.get(getApplication(),"token","");
        String xuehao=(String)SPUtils.get(getApplication(),"xuehao","");
        // The saved login is the phone and the token; no password is kept on the device.
        if (!Tool.isEmpty(phone)&&!Tool.isEmpty(token)){
            Tool.Jump(Login_Activity.this,MainActivity.class);
            finish();
        }else if (!Tool.isEmpty(xuehao)){
            Tool.Jump(Login_Activity.this, Login_Activity_SchoolId.class);

        }

    }

    private void login(final String phone,final String pwd){
        AjaxParams params=new AjaxParams();
        params.put("phoneNo",phone);
        // The password is sent Base64-encoded from the default-charset bytes, with no line breaks;
        // for example, "abc" is sent as "YWJj".
        params.put("password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));
        Http.postALLCallBack(Login_Activity.this,getString(R.string.userlogin),params,new AjaxCallBack<Map<String,Object>>(){
            @Override
            public void onSuccess(Map<String,Object> stringObjectMap) {
                super.onSuccess(stringObjectMap);
                // Success is decided by comparing the code string to "0". Any other code shows the
                // server's msg as a toast and leaves the user on this screen.
                String code= Tool.getLongValue(stringObjectMap.get("code"));
                String msg= Tool.getStringValue(stringObjectMap.get("msg"));
                if ("0".equals(code)){
                    // MainActivity opens only after the phone, token, userId, schoolId and
                    // schMajorId are all stored. Because the phone and token are stored, the
                    // onCreate check skips this screen on the next launch.
                    SPUtils.put(Login_Activity.this.getApplication(),"loginPhone",phone);
                    Map<String,Object>data=(Map<String,Object>)stringObjectMap.get("data");
                    Map<String,Object>userinfo=(Map<String,Object>)data.get("user");
                    String token=Tool.getStringValue(data.get("token"));
                    SPUtils.put(Login_Activity.this.getApplication(),"token",token);
                    SPUtils.put(Login_Activity.this.getApplication(),"userId",Tool.getLongValue(userinfo.get("id")));
                    SPUtils.put(Login_Activity.this.getApplication(),"schoolId",Tool.getLongValue(userinfo.get("schId")));
                    SPUtils.put(Login_Activity.this.getApplication(),"schMajorId",Tool.getLongValue(userinfo.get("schMajorId")));
                    Tool.Jump(Login_Activity.this,MainActivity.class);
                    finish();
                }else {
                    Tool.Toast(Login_Activity.this.getApplication(),msg);
                }
            }
        });
    }
}
