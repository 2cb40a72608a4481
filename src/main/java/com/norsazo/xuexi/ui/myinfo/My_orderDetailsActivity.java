/*
 * Shows one order passed in as the serializable "data" extra. getData stores it in bookListMap,
 * and findView builds the views and fills them from that same object, so findView relies on
 * getData having run first. Tapping the logistics link hands the same order on to
 * My_logisticsActivity.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.orderBookList;

public class My_orderDetailsActivity extends Base_Activity implements View.OnClickListener {

	private TextView tv_state;
	private TextView tv_name, tv_tel_phone, tv_address, tv_createtime,tv_sendtime, tv_paytime;
	private ImageView iv_bookimg;
	private TextView tv_bookName, tv_bookauthor, tv_quantity, tv_bookprices;
	private TextView tv_check_logistics;
	/**
	 * The order shown on this screen, read by findView and by the logistics click.
	 */
	private orderBookList bookListMap;

	public My_orderDetailsActivity() {
		super(R.layout.my_orderdetails_activity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check_logistics:
			 // Passes the whole order object to the logistics screen, not just an id.
			 startActivity(My_logisticsActivity.class, bookListMap);
			break;

		default:
			break;
		}

	}

	@Override
	public void onSuccess(String t, String url) {

	}

	@Override
	protected void getData() {
		activityList.add(this);
		// If the extra is missing, bookListMap stays null and the early return only ends getData.
		bookListMap = (orderBookList) getIntent().getSerializableExtra("data");
		if (bookListMap == null) {
			return;
		}
	}

	@Override
	protected void refreshView() {
		
	}

	@Override
	protected void findView() {
		tv_title.setText("订单详情");
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_tel_phone = (TextView) findViewById(R.id.tv_tel_phone);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_paytime = (TextView) findViewById(R.id.tv_paytime);
		tv_sendtime  = (TextView) findViewById(R.id.tv_sendtime);
		iv_bookimg = (ImageView) findViewById(R.id.iv_bookimg);
		tv_bookName = (TextView) findViewById(R.id.tv_bookName);
		tv_bookauthor = (TextView) findViewById(R.id.tv_bookauthor);
		tv_quantity = (TextView) findViewById(R.id.tv_quantity);
		tv_bookprices = (TextView) findViewById(R.id.tv_bookprices);
		tv_check_logistics = (TextView) findViewById(R.id.tv_check_logistics);
		tv_check_logistics.setOnClickListener(this);

		// Each value is joined to its label by string concatenation, so a null value is shown as
		// the text "null".
		tv_createtime.setText("创建时间: " + bookListMap.getCreateTime());
		tv_sendtime .setText("发货时间："+bookListMap.getSendTime());
		tv_paytime.setText("付款时间："+bookListMap.getPayTime());
		tv_name.setText("收货人: " + bookListMap.getUserInfo());
		tv_tel_phone.setText(""+bookListMap.getPhoneCode());
		tv_address.setText(""+bookListMap.getAddress());
		tv_bookauthor.setText("作者: ");
		// Book name, quantity and cover all come from index 0 of the detail list, so an order with
		// several books shows only the first one.
		tv_bookName.setText(""+bookListMap.getDetailList().get(0).getBookName());
		// The price shown is the order-level getTrueMoney, not a price taken from the detail
		// entry.
		tv_bookprices.setText("¥"+bookListMap.getTrueMoney());
		tv_quantity.setText("x"+bookListMap.getDetailList().get(0).getQuantity());
		displayImage(iv_bookimg, bookListMap.getDetailList().get(0).getBookUrl(), 500, R.mipmap.i_image_2dp);

		// State codes "1" to "4" map to labels, and only "3" makes the logistics link visible. Any
		// other code leaves tv_state and the link as the layout set them.
		switch (bookListMap.getState()) {
		case "1":
			tv_state.setText("待付款");
			break;
		case "2":
			tv_state.setText("待发货");
			break;
		case "3":
			tv_state.setText("待收货");
			tv_check_logistics.setVisibility(View.VISIBLE);
			break;
		case "4":
			tv_state.setText("已发货");
			break;
		default:
			break;
		}

	}

}
