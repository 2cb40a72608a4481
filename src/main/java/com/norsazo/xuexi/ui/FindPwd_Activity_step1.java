/*
 * First step of password recovery: the user enters a phone number, asks the server to text a
 * verification code, then moves on. The get-code button checks the number format and posts it.
 * When the reply's code is 0, it starts a 60-second countdown that disables the button and shows
 * the seconds left. The next button checks only the phone format and that the code has at least 6
 * characters. It then forwards phone and code to the second step and closes this screen.
 */
package com.norsazo.xuexi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class FindPwd_Activity_step1 extends BaseActivity {
	

	private TextView tv_getcode,tv_next;
	private ImageView iv_close;
	private EditText et_phone,et_phonecode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpwd_step1);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		tv_next = (TextView) findViewById(R.id.tv_next);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phonecode = (EditText) findViewById(R.id.et_phonecode);
		
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = Tool.getTvString(et_phone);
				String authCode=Tool.getTvString(et_phonecode);
				if(!Tool.isPhoneNum(phone)){
					Tool.Toast(getApplication(), "请输入正确的手机号码");
					return;
				}
				// Only the length is checked here, so any input of 6 or more characters passes.
				if(authCode.length()<6){
					Tool.Toast(getApplication(), "请输入正确的验证码");
					return;
				}
				Intent intent = new Intent(FindPwd_Activity_step1.this, FindPwd_Activity_step2.class);
				intent.putExtra("phone", phone);
				intent.putExtra("authCode", authCode);  // resetPwd sends it for the server to check
				startActivity(intent);
				// Finishing takes this step off the back stack, so pressing back from step two
				// does not return here.
				finish();

			}
		});
		tv_getcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = Tool.getTvString(et_phone);
				if(!Tool.isPhoneNum(phone)){
					Tool.Toast(getApplication(), "请输入正确的手机号码");
					return;
				}
				sendAuthCode(phone);
				
			}
		});
	}
	
	
	 // 发送验证码
	private void sendAuthCode(String phone) {
		AjaxParams p = new AjaxParams();
		p.put("phone", phone);
		Http.postALLCallBack(this, getString(R.string.sendAuthCode), p,
				new AjaxCallBack<Map<String,Object>>() {

					@Override
					public void onSuccess(Map<String,Object> t) {
						super.onSuccess(t);
						
						// Tool.getLongValue turns the reply's code into text, and only "0" counts
						// as sent. Any other code shows the server's msg instead.
						String code = Tool.getLongValue(t.get("code"));
						String msg = Tool.getStringValue(t.get("msg"));
						if("0".equals(code)){
								Tool.Toast(getApplication(), "验证码发送成功");
								// 获取验证码倒计时

								TextView tv_getcode = (TextView) findViewById(R.id.tv_getcode);
								// 60000 ms with 1000 ms ticks gives about 60 updates. The
								// constructor has already greyed out and disabled the button, so
								// it cannot be tapped again during the countdown.
								MyCount mc = new MyCount(FindPwd_Activity_step1.this, tv_getcode, 60000, 1000);
								mc.start();
						}else{
							Tool.Toast(getApplication(), msg);
						}

					}
				});
	}
	
	/**
	 * Countdown tied to one TextView. It disables and greys the view when built, shows a resend
	 * label with the seconds left on each tick, and re-enables the view in blue when done.
	 */
	public class MyCount extends CountDownTimer {
		private Context context;
		private TextView view;

		public MyCount(Context context, TextView view, long millisInFuture,
					   long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.view = view;
			this.context = context;
			view.setTextColor(context.getResources().getColor(
					R.color.gray_font));
			view.setEnabled(false);
		}

		@Override
		public void onFinish() {
			view.setText("重新发送");
			view.setTextColor(context.getResources().getColor(
					R.color.blue_font));
			view.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59999 ms left shows as 59.
			view.setText("重新发送(" + millisUntilFinished / 1000 + ")");

		}
	}
}
