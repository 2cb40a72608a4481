/*
 * City step of an area picker. getData reads the province code passed as the "data" extra and
 * posts it to /bookApi/getArea; the response is parsed into list, which the adapter shows in mode
 * 1. Tapping a city opens My_countyActivity for a result with that city's code. A returned choice
 * is copied into this screen's own result before it finishes, so the pick travels back to
 * whichever screen opened this one.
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

public class My_cityActivity extends Base_Activity implements View.OnClickListener {
    ArrayList<provinceModel.province> list;
    my_provinceAdapter mAdapter;
    String provinceCode;

    public My_cityActivity() {
        super(R.layout.my_cityactivity);
    }

    @Override
    protected void getData() {
        // The caller stores it through startActivity(cls, data); the cast assumes the extra is a
        // String.
        provinceCode = (String) getIntent().getSerializableExtra("data");
        getAddress();
    }

    @Override
    protected void findView() {
        tv_title.setText("所在市");
        list = new ArrayList<>();
        ListView lv_list = (ListView) findViewById(R.id.lv_list);
        mAdapter = new my_provinceAdapter(this, list, R.layout.my_province_listitem, 1);
        lv_list.setAdapter(mAdapter);
        mAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // RESULT_CODE marks the county request so onActivityResult can tell its answer
                // apart.
                startActivityForResult(My_countyActivity.class, list.get(position).getCityCode(), RESULT_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void refreshView() {
    }

    @Override
    public void onSuccess(String t, String url) {

    }

    private static final int RESULT_CODE = 10002;

    @Override
    public void onSuccess(String t, String url, int flag) {
        // Only the getArea url is handled and any other is ignored; a TypeToken is needed because
        // the generic list type is erased at runtime.
        switch (url) {
            case "/bookApi/getArea":
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<provinceModel.province>>() {
                }.getType();
                ArrayList<provinceModel.province> cities = gson.fromJson(t, listType);
                list.addAll(cities);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    private void getAddress() {
        AjaxParams params = new AjaxParams();
        params.put("provinceCode", provinceCode);
        Http.postCallBack(this, "/bookApi/getArea", params, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE) {
            // Data is null when the county screen closes without setting a result, e.g. on back
            // press, and then this screen stays open for another choice.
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
