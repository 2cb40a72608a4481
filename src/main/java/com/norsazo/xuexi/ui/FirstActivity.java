/*
 * Binds a student to a school by phone verification, or jumps straight to MainActivity when a
 * token is already saved. onCreate fetches the school list once into schoolList. The picker reads
 * that list at click time and sets schoolId. Submitting checks the form, then chains validAuthCode
 * into userBind; each is a POST whose success callback starts the next step. When userBind
 * succeeds, it saves token, userId and schoolId through SPUtils and leaves the screen. The code
 * button posts sendAuthCode and, on success, locks itself behind a 60-second MyCount countdown.
 */
package com.norsazo.xuexi.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class FirstActivity extends BaseActivity {

	private List<Map<String, Object>> schoolList = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		// A non-empty saved token means a bind already succeeded, so the activity finishes here.
		// The return keeps the listeners and the school request from being set up on a finishing
		// activity.
		if (!Tool.isEmpty(((String) SPUtils.get(this, "token", "")))) {
			Tool.Jump(this, MainActivity.class);
			finish();
			return;
		}
		findViewById(R.id.bt_submit).setOnClickListener(this);
		findViewById(R.id.tv_schoolName).setOnClickListener(this);
		findViewById(R.id.tv_phoneCode).setOnClickListener(this);
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		et_stuId = (EditText) findViewById(R.id.et_stuId);
		et_stuName = (EditText) findViewById(R.id.et_stuName);
		et_stuPhoneNum = (EditText) findViewById(R.id.et_stuPhoneNum);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCode);
		getSchools();
	}

	/**
	 * Greys out and disables the given view as soon as it is constructed, not when start() is
	 * called. It then rewrites the view's text on each tick and re-enables it in blue when time
	 * runs out.
	 */
	public class MyCount extends CountDownTimer { // 定义一个Cout倒数类
		private TextView view;
		private Context context;

		public MyCount(Context context, TextView view, long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.view = view;
			this.context = context;
			view.setTextColor(context.getResources().getColor(R.color.gray_font));
			view.setEnabled(false);
		}

		@Override
		public void onFinish() {
			view.setText("重新发送");
			view.setTextColor(context.getResources().getColor(R.color.blue_font));
			view.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms left shows 重新发送(59).
			view.setText("重新发送" + "(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	private EditText et_stuId;
	private EditText et_stuName;
	private EditText et_stuPhoneNum;
	private EditText et_phoneCode;
	/**
	 * Empty until a school is picked, and submit refuses to proceed while it stays empty. userBind
	 * sends this value and also stores it in the preferences.
	 */
	private String schoolId = "";
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// All four fields are read on every click, whatever the view, so each case below works
		// from the same snapshot of the form.
		String stuId = Tool.getTvString(et_stuId);
		String stuName = Tool.getTvString(et_stuName);
		String phoneCode = Tool.getTvString(et_phoneCode);
		String stuPhoneNum = Tool.getTvString(et_stuPhoneNum);
		switch (v.getId()) {
		case R.id.bt_submit:
			// Checks run in form order and stop at the first failure, so each tap shows at most
			// one toast.
			if (Tool.isEmpty(schoolId)) {
				Tool.Toast(getApplicationContext(), "请选择学校");
				return;
			}
			if (Tool.isEmpty(stuId)) {
				Tool.Toast(getApplicationContext(), "请输入学号");
				return;
			}
			if (Tool.isEmpty(stuPhoneNum)) {
				Tool.Toast(getApplicationContext(), "请输入手机号码");
				return;
			}
			if (!Tool.isPhoneNum(stuPhoneNum)) {
				Tool.Toast(getApplicationContext(), "请输入正确的手机号码");
				return;
			}
			if (Tool.isEmpty(phoneCode)) {
				Tool.Toast(getApplicationContext(), "请输入验证码");
				return;
			}
			validAuthCode(phoneCode, stuId, stuPhoneNum);
			break;
		case R.id.tv_phoneCode:
			// The countdown starts only in sendAuthCode's success callback, so a rejected request
			// leaves this view clickable.
			if (!Tool.isPhoneNum(stuPhoneNum)) {
				Tool.Toast(getApplicationContext(), "请输入正确的手机号码");
				return;
			}
			sendAuthCode(stuPhoneNum);
			break;
		case R.id.tv_schoolName:// 选择学校
			// Names are rebuilt from schoolList on every tap, so the picker shows whatever
			// getSchools has stored so far, possibly nothing. Index i in schoolName matches index
			// i in schoolList, which the select callback relies on when it uses options1 for both
			// lists.
			final List<String> schoolName = new ArrayList<String>();
			for (int i = 0; i < schoolList.size(); i++) {
				schoolName.add(Tool.getStringValue(schoolList.get(i)
						.get("schName")));
			}
			OptionsPickerView pvOptions = new OptionsPickerView.Builder(this,
					new OptionsPickerView.OnOptionsSelectListener() {
						@Override
						public void onOptionsSelect(int options1, int option2,
								int options3, View v) {
							// 返回的分别是三个级别的选中位置
							if (options1 >= schoolList.size()) {
								return;  // the schools have not loaded
							}
							schoolId = Tool.getLongValue(schoolList.get(options1).get("id"));
							tv_schoolName.setText(schoolName.get(options1));
						}
					}).setSubmitColor(getResources().getColor(R.color.c8ac050))
					.setCancelColor(getResources().getColor(R.color.c8ac050)).build();
			pvOptions.setPicker(schoolName);
			pvOptions.show();
			break;
		}
	}

	/**
	 * 绑定
	 * @param userNo
	 * @param phoneNum
	 */
	private void userBind(final String userNo,final String phoneNum){
		// Sends the student number and the picked schoolId. The second argument is sent under the
		// key phoneCode.
		AjaxParams params = new AjaxParams();
		params.put("userNo", userNo);
		params.put("schId", schoolId);
		params.put("phoneCode", phoneNum);
		Http.postALLCallBack(this, getString(R.string.userBind), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// Only code 0 counts as success. data and data.user are then cast and read
						// without null checks, so the response must carry both. The token saved
						// here is what onCreate tests on the next launch.
						if (Tool.getIntValue(t.get("code")) == 0) {
							Map<String, Object> data = (Map<String, Object>) t.get("data");
							Map<String, Object> user = (Map<String, Object>) data.get("user");
							SPUtils.put(getApplication(), "token", Tool.getStringValue(data.get("token")));
							SPUtils.put(getApplication(), "userId", Tool.getLongValue(user.get("id")));
							SPUtils.put(getApplication(), "schoolId", schoolId);
							Tool.Jump(FirstActivity.this,MainActivity.class);
							finish();
						}else {
							Tool.Toast(getApplication(), Tool.getStringValue(t.get("msg")));
						}
					}
				});
	}
	
	/**
	 * 学校
	 */
	private TextView tv_schoolName;
	private void getSchools() {
		AjaxParams params = new AjaxParams();
		// Asks for page 1 with a page size of 10000, so the list comes back in a single request.
		params.put("pageNumber", "1");
		params.put("pageSize", "10000");
		Http.postALLCallBack(this, getString(R.string.schools), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> data = (Map<String, Object>) t.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
						// Clearing before adding replaces the list instead of appending to it.
						// data and data.list must be present, since a missing one fails at
						// data.get or addAll.
						schoolList.clear();
						schoolList.addAll(list);
					}
				});
	}
	
	/**
	 * 发送验证码
	 */
	private void sendAuthCode(String phoneNum){
		AjaxParams params = new AjaxParams();
		params.put("phone", phoneNum);
		Http.postALLCallBack(this, getString(R.string.sendAuthCode), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The code is compared as text, so the string that getLongValue returns
						// must equal "0".
						String code = Tool.getLongValue(t.get("code"));
						String msg = Tool.getStringValue(t.get("msg"));
						if("0".equals(code)){
							Tool.Toast(getApplication(), "验证码发送成功");
							TextView tv_phoneCode = (TextView) findViewById(R.id.tv_phoneCode);
							// A new MyCount of 60000 ms with 1000 ms ticks disables the code
							// button for one minute.
							new MyCount(FirstActivity.this,tv_phoneCode,60000,1000).start();
						}else {
							Tool.Toast(getApplication(), msg);
						}
					}
				});
	}
	
	/**
	 * 验证验证码
	 */
	
	private void validAuthCode(final String phoneCode,final String stuId,final String stuPhoneNum){
		AjaxParams params = new AjaxParams();
		params.put("phone", stuPhoneNum);
		params.put("authCode", phoneCode);
		Http.postALLCallBack(this, getString(R.string.validAuthCode), params,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						String code = Tool.getLongValue(t.get("code"));
						String msg = Tool.getStringValue(t.get("msg"));
						if("0".equals(code)){
							// Binding runs only after the server accepts the code. stuId and
							// stuPhoneNum come from the snapshot taken at submit time, captured as
							// finals.
							userBind(stuId,stuPhoneNum);
						}else {
							Tool.Toast(getApplication(), msg);
						}
					}
				});
	}
}
