/*
 * Delivery address list: loads the user's addresses and, when a row reports an action, deletes it,
 * opens it for editing, makes it the default, or returns it to the caller. The adapter's tag
 * chooses which of these a row press does. Replies to modify calls, and any return from the new or
 * edit address screen, trigger a fresh load, so addressdetail always comes from the server rather
 * than from local edits.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.adapter.my_adderssAdapter;
import com.norsazo.xuexi.bean.shAddress;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * @description: 我的收货地址页面
 */
public class My_shAddressActivity extends Base_Activity implements View.OnClickListener {
    /**
     * Backing list for the adapter. It is cleared and refilled on every addresses reply.
     */
    private ArrayList<shAddress> addressdetail;
    private my_adderssAdapter mAdapter;
    private ImageView iv_default;
    /**
     * Request code for the new or edit address screen. Any return with it reloads the list.
     */
    private static final int RESULT_CODE = 10005;
    private TextView tv_addadderss;
    /**
     * "1" when opened from the checkout screen to pick an address.
     */
    private String type;


    public My_shAddressActivity() {
        super(R.layout.my_spaddress_activity);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void getData() {
        activityList.add(this);
        // The caller's map may carry "type". Checkout sends "1"; without the extra, type stays
        // null.
        Map<String, Object> map = (Map<String, Object>) getIntent().getSerializableExtra("data");
        if (map!=null){
            type = (String) map.get("type");
        }
        // The reply arrives in onSuccess under "/bookApi/addresses".
        getShAddress();
    }

    @Override
    protected void findView() {
        tv_title.setText("收货地址");
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        tv_addadderss = (TextView) findViewById(R.id.tv_addadderss);
        tv_addadderss.setOnClickListener(this);
        addressdetail = new ArrayList<shAddress>();
        // The adapter is bound to addressdetail itself, so clear and addAll followed by notify
        // refresh the rows.
        mAdapter = new my_adderssAdapter(this, addressdetail, R.layout.my_spaddresslistitem);
        lv_list.setAdapter(mAdapter);//加载适配器
        mAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Tag 0 deletes the pressed address, and the modify reply then reloads the list.
                if (mAdapter.getTag() == 0) {
                    deteleAddress(addressdetail.get(position));
                } else if (mAdapter.getTag() == 1) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("modify", "1");
                    map.put("info", addressdetail.get(position));
                    startActivityForResult(My_newAddressActivity.class, map, RESULT_CODE);
                } else if (2 == mAdapter.getTag()) {
                    mAdapter.changeSelected(position);
                    //调用完需要改回去
                    mAdapter.setTag(3);
                    defaultAddress(addressdetail.get(position));
                }else if (mAdapter.getTag()==7){
                    Intent intent=new Intent();
                    intent.putExtra("info", addressdetail.get(position));
                    // The caller reads "info" back as a shAddress.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
        // The listener acts only on tags 0, 1, 2 and 7. Tag 6 is set here only when the screen is
        // opened with type "1".
        if (type != null && type.equals("1")) {
            mAdapter.setTag(6);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(String json, String url) {

    }

    @Override
    public void onSuccess(String json, String url, int postion) {
        // An addresses reply replaces the list, and a modify reply (delete or set default)
        // triggers a reload.
        switch (url) {
            case "/bookApi/addresses":
                Type type = new TypeToken<ArrayList<shAddress>>() {
                }.getType();
                Gson gson = new Gson();
                ArrayList<shAddress> addressdetails = gson.fromJson(json, type);
                addressdetail.clear();
                addressdetail.addAll(addressdetails);
                mAdapter.notifyDataSetChanged();
                break;
            case "/bookApi/addressModify":
                //操作与服务器交互
                //更新数据
                getShAddress();
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addadderss:
                Map<String, String> data = new HashMap<>();
                // modify "0" opens the same screen used for editing, but for a new address with no
                // "info".
                data.put("modify", "0");
                startActivityForResult(My_newAddressActivity.class, data, RESULT_CODE);
                break;
            case R.id.ll_setdefalut:
                if (!iv_default.isSelected()) {
                    iv_default.setImageResource(R.mipmap.sel);
                    iv_default.setSelected(true);
                } else {
                    iv_default.setImageResource(R.mipmap.def);
                    iv_default.setSelected(true);
                }
                break;

        }
    }

    private void getShAddress() {
        // Same request as checkout's address load, keyed by the stored user id (empty if none is
        // stored).
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        Http.postCallBack(this, "/bookApi/addresses", params, 0);
    }

    /**
     * 删除收货地址
     */
    private void deteleAddress(shAddress info) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("countryNo", info.getCountryNo());
        params.put("countryName", info.getCountryName());
        params.put("address", info.getAddress());
        params.put("operate", "3");
        Http.postCallBack(this, "/bookApi/addressModify", params, 0);
    }

    /**
     * 设置默认地址
     */
    private void defaultAddress(shAddress info) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);//用户ID
        params.put("countryNo", info.getCountryNo());//地址编码 info.getCountryNo
        params.put("countryName", info.getCountryName());//地址名字 info.getCountryName
        params.put("address", info.getAddress());//详细地址 info.getAddress
        params.put("isDefault", "1");//是否默认地址 info.getIsDefault 1默认 0非默认
        params.put("receiver", info.getReceiver());//收货人 info.getReceiver
        params.put("phoneNo", info.getPhoneNo());//电话 info.getPhoneNo
        params.put("operate", "2");//操作标识 1新增 2修改 3删除
        Http.postCallBack(this, "/bookApi/addressModify", params, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads on any return with the request code, whatever the result code or data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE:
                getShAddress();
                break;
        }
    }
}
