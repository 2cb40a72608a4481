/*
 * Lists the provinces returned by "/bookApi/getArea". Tapping one opens My_cityActivity with that
 * province's code. When the city screen returns an address, this screen copies it into its own
 * result and finishes, so the pick reaches whoever opened this screen. onSuccess fills the list
 * and adapter that findView creates.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.adapter.my_provinceAdapter;
import com.norsazo.xuexi.bean.provinceModel;
import com.norsazo.xuexi.bean.provinceModel.province;
import com.norsazo.xuexi.util.Http;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class My_provinceActivity extends Base_Activity implements View.OnClickListener {

	private my_provinceAdapter mAdapter;
	/**
	 * Backing list shared with the adapter. onSuccess appends to it and the click listener reads
	 * from it by position.
	 */
	private ArrayList<province> list;

	public My_provinceActivity() {
		super(R.layout.my_province_activity);
	}

	@Override
	protected void getData() {
		activityList.add(this);
		getAddress();

	}

	// 请求网络接口，获取所有的省份
	private void getAddress() {
		// Sends empty params with tag 0, and the reply arrives in the three-argument onSuccess.
		Http.postCallBack(this, "/bookApi/getArea", new AjaxParams(), 0);
	}

	@Override
	public void onSuccess(String t, String url, int tag) {
		// Replies for any other url are ignored.
		if (url.equals("/bookApi/getArea")) {
			Gson gson = new Gson();
			Type type = new TypeToken<ArrayList<province>>() {
			}.getType();
			// Gson reads t as a JSON array of province. addAll appends rather than replaces, so
			// each reply's provinces are added after those already listed.
			ArrayList<provinceModel.province> provinceList = gson.fromJson(t, type);
			list.addAll(provinceList);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onSuccess(String t, String url) {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	protected void findView() {
		tv_title.setText("省份或直辖市");
		// 展示所有的省份信息
		ListView lv = (ListView) findViewById(R.id.lv_list);
		list = new ArrayList<>();
		mAdapter = new my_provinceAdapter(this, list, R.layout.my_province_listitem, 0);
		lv.setAdapter(mAdapter);
		mAdapter.setOnCustomListener(new OnCustomListener() {
			@Override
			public void onCustomerListener(View v, int position) {
				province item = list.get(position);
				String provinceCode = item.getProvinceCode();
				// The request code must match the check in onActivityResult.
				startActivityForResult(My_cityActivity.class, provinceCode, RESULT_CODE);
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Serves as the request code for the city screen, not as a result code.
	 */
	public static final int RESULT_CODE = 10001;

	/**
	 * 从startActivityForResult中返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RESULT_CODE) {
			// Android passes null data when the city screen closes without setting a result, for
			// example on back; this screen then stays open.
			if (data == null) {
				return;
			}
			// The three extras are copied under the same keys with RESULT_OK. The city screen's
			// own resultCode is not checked.
			String address = data.getStringExtra("address");
			String countryNo = data.getStringExtra("countryNo");
			String countryName = data.getStringExtra("countryName");
			Intent intent = new Intent();
			intent.putExtra("address", address);
			intent.putExtra("countryNo", countryNo);
			intent.putExtra("countryName", countryName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
