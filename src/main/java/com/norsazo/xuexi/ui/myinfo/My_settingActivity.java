/*
 * Settings screen that shows the user's profile from a "map" extra and offers three actions:
 * editing the nickname, choosing a new avatar by camera or album, and logging out. Views are bound
 * in initView before initData fills them. Each onResume after the views exist asks the server for
 * the user again, but only the avatar is refreshed from that reply.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.ui.ClipPictrueActivity;
import com.norsazo.xuexi.ui.Login_Activity;
import com.norsazo.xuexi.ui.SelectImageSingleActivity;
import com.norsazo.xuexi.util.DialogUtil;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 *     设置Activity
 */

public class My_settingActivity extends Base_Activity implements View.OnClickListener {

	/**
	 * 头像
	 */
	public ImageView iv_head;
	/**
	 * 用户名
	 */
	public TextView tv_username;
	
	public TextView tv_name;
	/**
	 * 学校名字
	 */
	public TextView tv_schoolName;
	/**
	 * 系
	 */
	public TextView tv_major;
	/**
	 * 年级
	 */
	public TextView tv_class;
	/**
	 * 绑定的手机号
	 */
	public TextView tv_phone;
	/**
	 * 退出登录
	 */
	public TextView tv_exit;

	public LinearLayout ll_head;

	
	// 启动相机
	private static final int CAMERA_WITH_DATA = 10001;
	private String pictureName;
	private File tempFile;

	public My_settingActivity() {
		super(R.layout.my_settingacitivy);
	}

	@Override
	public void onSuccess(String t, String url) {

	}

	@Override
	protected void getData() {
		activityList.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// iv_head is assigned in initView; the check skips the request until the views exist,
		// because the callback writes into iv_head.
		if (iv_head != null) {
			getUserInfo();
		}
	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void findView() {
		// Order matters: initData writes into the views that initView looks up.
		initView();
		initData();
	}

	private void initData() {
		// Values are cast to String one by one, so a non-String value under any key read below
		// throws ClassCastException.
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("map");
		if (map == null) {
			// Without the extra the text views keep their layout text. The avatar can still load
			// later through onResume.
			return;
		}
		String username = (String) map.get("username");

		// Both name and username are read from the "username" key, so tv_name and tv_username show
		// the same value.
		String name = (String) map.get("username");
		String schoolName = (String) map.get("schName");
		String major = (String) map.get("majorName");
		String className = (String) map.get("className");
		String phone = (String) map.get("phoneNo");
		String head = (String) map.get("headImg");
		
		setImages(this, head, iv_head);

		tv_name.setText(name);
		tv_username.setText(username);
		tv_schoolName.setText(schoolName);
		tv_major.setText(major);
		tv_class.setText(className);
		tv_phone.setText(phone);
	}

	public void initView() {
		tv_title.setText("设置");
		LinearLayout nike = (LinearLayout) findViewById(R.id.my_setting_nike);
		nike.setOnClickListener(this);

		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		ll_head.setOnClickListener(this);

		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_schoolName = (TextView) findViewById(R.id.tv_schoolName);
		tv_major = (TextView) findViewById(R.id.tv_major);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_exit = (TextView) findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_setting_nike:
			Intent intent = new Intent(this, My_nickActivity.class);
			startActivity(intent);
			break;
		// 修改头像
		case R.id.ll_head:
			// All three dialog options share one listener that dismisses first. Cancel matches no
			// case, so it only dismisses.
			final Dialog dialog = DialogUtil.createDialogBottom(this, R.layout.dialog_select_image);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					switch (v.getId()) {
					case R.id.tv_photo:
						Bundle bundle = new Bundle();
						// The clipping screen is told to use the camera through the "action_photo"
						// extra.
						bundle.putString("action_photo", "action_photo");
						Intent imageIntent = new Intent(My_settingActivity.this, ClipPictrueActivity.class);
						imageIntent.putExtras(bundle);
						
						// Started without a result. The changed avatar is picked up when onResume
						// re-fetches the user.
						startActivity(imageIntent);
						break;
					case R.id.tv_albums:
						Intent albumIntent = new Intent(My_settingActivity.this, SelectImageSingleActivity.class);
						startActivity(albumIntent);
						break;
					}
				}
			};
			dialog.findViewById(R.id.tv_photo).setOnClickListener(onClickListener);
			dialog.findViewById(R.id.tv_albums).setOnClickListener(onClickListener);
			dialog.findViewById(R.id.tv_cancel).setOnClickListener(onClickListener);
			dialog.show();
			break;

		case R.id.tv_exit:
			// Logout overwrites the stored phone, password, "xuehao", token and userId with empty
			// strings rather than removing them. The login screen is started after the other
			// screens, MainActivity among them, are cleared.
			deleteAllActivity();
			SPUtils.put(getApplication(), "loginPhone", "");
			SPUtils.put(getApplication(), "loginPwd", "");
			SPUtils.put(getApplication(), "xuehao", "");
			SPUtils.put(getApplication(), "token", "");
			SPUtils.put(getApplication(), "userId", "");
			startActivity(Login_Activity.class);
			break;
		}
	}

	private void getUserInfo() {
		// Falls back to an empty userId when none is stored, as after logout, and sends it as is.
		String userId = (String) SPUtils.get(this, "userId", "");
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		// The endpoint path comes from the getUser string resource, and the reply arrives already
		// parsed into a map.
		Http.postALLCallBack(this, getString(R.string.getUser), params,new AjaxCallBack<Map<String, Object>>(){
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				// Only headImg is used from the nested "data" map; the text fields are not
				// refreshed here.
				Map<String, Object> data = (Map<String, Object>) t.get("data");
				if (data == null) {  // an error reply: the avatar stays
					return;
				}
				String head = (String) data.get("headImg");
				setImages(My_settingActivity.this, head, iv_head);
			}
		});

	}
}
