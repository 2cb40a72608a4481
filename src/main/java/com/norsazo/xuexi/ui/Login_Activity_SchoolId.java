/*
 * Student-number login screen: the user enters a number and password and picks a school from a
 * list fetched from the schools endpoint. onCreate wires the buttons and starts the school fetch.
 * It then restores any saved schoolId, and opens MainActivity if a student number and token are
 * already stored. The picker sets schoolId from the chosen schoolList entry. login sends the
 * number, school id and encoded password to the same userlogin endpoint as Login_Activity, and
 * saves the returned session under the keys both screens read.
 */
package com.norsazo.xuexi.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class Login_Activity_SchoolId extends BaseActivity {
    TextView tv_login;
    TextView tv_forget;
    TextView tv_regiest;
    EditText et_xuehao;
    EditText et_pwd;
    TextView tv_schoolName;


    /**
     * Id of the selected school, kept as a string. It is set by the picker or restored from
     * preferences in onCreate, and login sends it as schId.
     */
    String schoolId;
    /**
     * Filled in place by the getSchools callback. The picker reads it on each tap, so it holds
     * whatever has arrived by then, and it is empty before the response.
     */
    private List<Map<String, Object>>schoolList=new ArrayList<Map<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        tv_login=(TextView)findViewById(R.id.tv_login);
        tv_forget=(TextView)findViewById(R.id.tv_forget);
        tv_regiest=(TextView)findViewById(R.id.tv_regiest);
        et_xuehao=(EditText)findViewById(R.id.et_xuehao);
        et_pwd=(EditText)findViewById(R.id.et_pwd);
        tv_schoolName=(TextView)findViewById(R.id.tv_schoolName);
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String et_xuehaoString = Tool.getTvString(et_xuehao);
                String et_pwdString = Tool.getTvString(et_pwd);
                String tv_schoolNameString = Tool.getTvString(tv_schoolName);
                // Checks run in order: number, school, password. The school check reads the
                // displayed name, not schoolId, so a restored schoolId alone does not pass it.
                if (Tool.isEmpty(et_xuehaoString)){
                    Tool.Toast(Login_Activity_SchoolId.this.getApplication(),"请输入学号");
                    return;
                }
                if (Tool.isEmpty(tv_schoolNameString)){
                    Tool.Toast(Login_Activity_SchoolId.this.getApplication(),"请选择学校");
                    return;
                }
                if (Tool.isEmpty(et_pwdString)){
                    Tool.Toast(Login_Activity_SchoolId.this.getApplication(),"请输入密码");
                    return;
                }
                login(et_xuehaoString,et_pwdString);
            }
        });
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity_SchoolId.this, FindPwd_Activity_step1.class);
            }
        });
        tv_regiest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity_SchoolId.this, FirstActivity.class);
            }
        });
        tv_schoolName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name list is rebuilt from schoolList on every tap, so schools that arrive
                // after an earlier tap still appear. Position i in list matches position i in
                // schoolList.
                List<String> list=new ArrayList<String>();
                for (int i=0;i<schoolList.size();i++){
                    list.add(Tool.getStringValue(schoolList.get(i).get("schName")));
                }
                OptionsPickerView build= new OptionsPickerView.Builder(Login_Activity_SchoolId.this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        if (options1 >= schoolList.size()) {
                            return;  // the schools have not loaded
                        }
                        // options1 indexes both lists together. For example, choosing the third
                        // name takes the id from schoolList.get(2) and shows that same name.
                        schoolId=Tool.getLongValue(schoolList.get(options1).get("id"));
                        tv_schoolName.setText(list.get(options1));
                    }

                }).setSubmitColor(getResources().getColor(R.color.c8ac050)).setCancelColor(getResources().getColor(R.color.c8ac050)).build();
                build.setPicker(list);
                build.show();
            }
        });
        findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tool.Jump(Login_Activity_SchoolId.this,Login_Activity.class);
            }
        });
        // getSchools only starts an asynchronous request, so the reads below run before any
        // schools arrive. schoolId becomes the saved value, or the empty string when none is
        // stored.
        getSchools();
        schoolId=(String)SPUtils.get(getApplication(),"schoolId","");
        String token=(String)SPUtils.get(getApplication(),"token","");
        String xuehao=(String)SPUtils.get(getApplication(),"xuehao","");
        // The saved login is the student number and the token; no password is kept on the device.
        if (!Tool.isEmpty(xuehao)&&!Tool.isEmpty(token)){
            Tool.Jump(Login_Activity_SchoolId.this,MainActivity.class);
            finish();
        }
    }

    private void login(final String xuehao,final String pwd){
        AjaxParams params=new AjaxParams();
        params.put("userNo",xuehao);
        // schId comes from the field, not a parameter, so it holds whatever the picker or the
        // startup restore last set.
        params.put("schId",schoolId);
        params.put("password", Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP));
        Http.postALLCallBack(Login_Activity_SchoolId.this,getString(R.string.userlogin),params,new AjaxCallBack<Map<String,Object>>(){
            @Override
            public void onSuccess(Map<String,Object> stringObjectMap) {
                super.onSuccess(stringObjectMap);
                String code= Tool.getLongValue(stringObjectMap.get("code"));
                String msg= Tool.getStringValue(stringObjectMap.get("msg"));
                // On code "0" the student number is saved first. The session keys written after it
                // match those Login_Activity writes, except that loginPhone is not set here.
                if ("0".equals(code)){
                    Tool.Toast(Login_Activity_SchoolId.this.getApplication(),"学号登录成功");
                    SPUtils.put(Login_Activity_SchoolId.this.getApplication(),"xuehao",xuehao);
                    Map<String,Object>data=(Map<String,Object>)stringObjectMap.get("data");
                    Map<String,Object>userinfo=(Map<String,Object>)data.get("user");

                    String token=Tool.getStringValue(data.get("token"));
                    SPUtils.put(Login_Activity_SchoolId.this.getApplication(),"token",token);
                    SPUtils.put(Login_Activity_SchoolId.this.getApplication(),"userId",Tool.getLongValue(userinfo.get("id")));
                    SPUtils.put(Login_Activity_SchoolId.this.getApplication(),"schoolId",Tool.getLongValue(userinfo.get("schId")));
                    SPUtils.put(Login_Activity_SchoolId.this.getApplication(),"schMajorId",Tool.getLongValue(userinfo.get("schMajorId")));
                    Tool.Jump(Login_Activity_SchoolId.this,MainActivity.class);
                    finish();
                }else {
                    Tool.Toast(Login_Activity_SchoolId.this.getApplication(),msg);
                }
            }
        });
    }

    private void getSchools(){
        AjaxParams params=new AjaxParams();
        // Only page 1 is ever requested, with a page size of 10000, so one response is meant to
        // carry the whole list.
        params.put("pageNumber","1");
        params.put("pageSize","10000");
        Http.postALLCallBack(Login_Activity_SchoolId.this,getString(R.string.schools),params,new AjaxCallBack<Map<String,Object>>(){
            @Override
            public void onSuccess(Map<String,Object> stringObjectMap) {
                super.onSuccess(stringObjectMap);
                Map<String, Object>data=(Map<String,Object>)stringObjectMap.get("data");
                List<Map<String,Object>>list=(List<Map<String,Object>>)data.get("list");
                // Clearing before adding replaces any earlier result instead of appending to it,
                // so a repeated fetch leaves no duplicates.
                schoolList.clear();
                schoolList.addAll(list);
            }
        });
    }
}
