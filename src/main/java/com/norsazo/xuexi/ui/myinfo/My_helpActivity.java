/*
 * Presents help topics as a two-row list under a titled header with a back arrow. initView runs
 * once from onCreate, after the layout is set. It finds the views, fills the list and wires the
 * adapter. Rows report taps through the adapter's custom listener, and each tap is fed back to the
 * adapter as its selected position.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.adapter.my_helpadapter;

import java.util.ArrayList;

//帮助与反馈
public class My_helpActivity extends Activity implements View.OnClickListener {

    public ImageView iv_back;
    public TextView tv_title;
    public ListView listView;
    public my_helpadapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_helpactivity);
        initView();
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in that layout.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("帮助与反馈");
        ArrayList<String> list = new ArrayList<>();
        list.add("学制与学位");
        list.add("主干学科与核心课程");
        listView = (ListView) findViewById(R.id.lv_list);
        mAdapter = new my_helpadapter(this, list, R.layout.my_helplistitem);
        listView.setAdapter(mAdapter);
        mAdapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                mAdapter.changeSelected(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow registers this listener, so no other id reaches this switch.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
        }
    }
}
