/*
 * Textbook pickup list: a plain Activity that wires its own back button and title instead of using
 * Base_Activity. It shows a list built from two fixed strings. Pressing any row opens
 * My_bookGetDetailActivity with no extras, so every row leads to the same detail screen.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.adapter.my_textbookgetAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 我的教材领取
 */
public class My_textBookGetActivity extends Activity implements View.OnClickListener {
    public ImageView iv_back;
    public TextView tv_title;
    public my_textbookgetAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_textbookget_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("教材领取");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        // The list content is fixed here and not loaded from the server.
        List<String> list = new ArrayList<>();
        list.add("123");
        list.add("234");
        adapter = new my_textbookgetAdapter(this, list, R.layout.my_textbookget_listitem);
        listView.setAdapter(adapter);
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {
                // position is not read, so no row data reaches the detail screen.
                Intent intent = new Intent(My_textBookGetActivity.this, My_bookGetDetailActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back closes this screen and returns to the previous one.
                finish();
                break;
        }

    }
}
