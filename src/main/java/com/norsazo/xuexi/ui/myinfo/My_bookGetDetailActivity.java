package com.norsazo.xuexi.ui.myinfo;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.my_bookGetDetailAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 领书详情
 */
public class My_bookGetDetailActivity extends Activity implements View.OnClickListener {
    public ImageView iv_back;
    public TextView tv_title;
    public my_bookGetDetailAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_textbookget_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("领书详情");
        ListView listView = (ListView) findViewById(R.id.lv_list);
        // Two fixed rows, as in 教材领取 (My_textBookGetActivity).
        List<String> list = new ArrayList<>();
        list.add("123");
        list.add("234");
        adapter = new my_bookGetDetailAdapter(this, list, R.layout.my_bookgetdetail_listitem);
        listView.setAdapter(adapter);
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
