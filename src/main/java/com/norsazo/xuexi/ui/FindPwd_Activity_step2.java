/*
 * Second step of password recovery: the user types a new password twice. When both fields are
 * non-empty and equal, the password is Base64-encoded and posted with the phone and code carried
 * over in the intent from step one. A reply code of 0 opens the login screen. Any other reply
 * shows the server's message and leaves the user here to try again.
 */
package com.norsazo.xuexi.ui;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;

import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FindPwd_Activity_step2 extends BaseActivity {
	

	private TextView tv_next;
	private ImageView iv_close;
	private EditText et_pwd1,et_pwd2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step2);
		tv_next = (TextView) findViewById(R.id.tv_next);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_pwd1 = (EditText) findViewById(R.id.et_pwd1);
		et_pwd2 = (EditText) findViewById(R.id.et_pwd2);
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String pwd1 = Tool.getTvString(et_pwd1);
				String pwd2 = Tool.getTvString(et_pwd2);
				if(Tool.isEmpty(pwd1)||Tool.isEmpty(pwd2)){
					Tool.Toast(getApplication(), "请输入新密码");
					return;
				}
				if(!pwd1.equals(pwd2)){
					Tool.Toast(getApplication(), "两次输入的密码不一致");
					return;
				}
				
				resetPwd(pwd1);

			}
		});
	}
	
	//重置密码
		private void resetPwd(String pwd) {
			// NO_WRAP keeps the output on one line with no trailing newline. For example, "abc"
			// becomes "YWJj".
			pwd = Base64.encodeToString(pwd.getBytes(), Base64.NO_WRAP);
			AjaxParams p = new AjaxParams();
			// Both extras come from step one. If this screen is started without them,
			// getStringExtra returns null for each.
			p.put("phoneNo", getIntent().getStringExtra("phone"));
			p.put("authCode", getIntent().getStringExtra("authCode"));
			p.put("password", pwd);
			Http.postALLCallBack(this, getString(R.string.resetPwd), p, new AjaxCallBack<Map<String,Object>>() {

				@Override
				public void onSuccess(Map<String, Object> t) {
					super.onSuccess(t);
					
						String code = Tool.getLongValue(t.get("code"));
						String msg = Tool.getStringValue(t.get("msg"));
						if("0".equals(code)){
								Tool.Toast(getApplication(),"密码重置成功");
								Tool.Jump(FindPwd_Activity_step2.this, Login_Activity.class);
								// Step one already closed itself, so finishing here after the jump
								// leaves the login screen on top.
								finish();
						}else{
							Tool.Toast(getApplication(), msg);
						}

					
				}
			});
		}
}
