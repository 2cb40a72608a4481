/*
 * Last step of the area picker and the one that produces the result. It posts the city code
 * received as the "data" extra to /bookApi/getArea and shows the counties with the adapter in mode
 * 2. When a county is tapped, it returns the composed address, county code and county name with
 * RESULT_OK and finishes. It also adds itself to the shared activityList.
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
import com.norsazo.xuexi.util.Http;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.tsz.afinal.http.AjaxParams;

public class My_countyActivity extends Base_Activity implements View.OnClickListener {
    private ArrayList<provinceModel.province> list;
    private my_provinceAdapter mAdapter;
    private String cityCode;

    public My_countyActivity() {
        super(R.layout.my_province_activity);
    }

    @Override
    protected void getData() {
        activityList.add(this);
        cityCode = (String) getIntent().getSerializableExtra("data");
        getAddress();
    }

    @Override
    protected void findView() {
        tv_title.setText("所在区");
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        list = new ArrayList<>();
        mAdapter = new my_provinceAdapter(this, list, R.layout.my_province_listitem, 2);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // Only province and city are separated by a space: province P, city C and county D
                // give "P CD".
                String address = list.get(position).getProvinceName() + " " + list.get(position).getCityName() +  list.get(position).getCountyName();
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // The keys countryNo and countryName match the ones My_cityActivity reads and
                // forwards.
                intent.putExtra("countryNo", list.get(position).getCountyCode());
                intent.putExtra("countryName", list.get(position).getCountyName());
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(String t, String url) {

    }

    @Override
    public void onClick(View v) {

    }

    private static final int RESULT_CODE = 10003;

    @Override
    public void onSuccess(String t, String url, int flag) {
        switch (url) {
            case "/bookApi/getArea":
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<provinceModel.province>>() {
                }.getType();
                ArrayList<provinceModel.province> counties = gson.fromJson(t, listType);
                list.addAll(counties);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void getAddress() {
        AjaxParams params = new AjaxParams();
        // Same endpoint as the city step but keyed by cityCode instead of provinceCode, so it
        // answers with that city's counties.
        params.put("cityCode", cityCode);
        Http.postCallBack(this, "/bookApi/getArea", params, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards a result for request 10003 with the same three extras, the way My_cityActivity
        // forwards the county result.
        if (requestCode == RESULT_CODE) {
            if (data == null) {
                return;
            }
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
