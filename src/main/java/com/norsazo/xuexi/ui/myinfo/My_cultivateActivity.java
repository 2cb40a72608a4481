/*
 * Shows a titled screen with a back arrow and a fixed list of three section headings. The activity
 * builds the strings itself and hands them to the adapter with a row layout. Row taps come back
 * through the adapter's own listener, and each tap is passed back to the adapter as the selected
 * position, so the adapter holds the highlight state. The back arrow finishes the activity.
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
import com.norsazo.xuexi.adapter.my_cultivateAdapter;

import java.util.ArrayList;

//培养方案
public class My_cultivateActivity extends Activity implements View.OnClickListener {

    public ImageView iv_back;
    public TextView tv_title;
    private my_cultivateAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cultivateactivity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("培养方案");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        ArrayList<String> strings = new ArrayList<>();
        strings.add("专业简介");
        strings.add("培养目标");
        strings.add("培养规格要求");
        adapter = new my_cultivateAdapter(this, strings, R.layout.my_cultivate_listitem);
        listView.setAdapter(adapter);
        // Taps arrive through the adapter's callback rather than a ListView item-click listener;
        // position is the tapped row, 0 to 2 for this list.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View v, int position) {
                adapter.changeSelected(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
