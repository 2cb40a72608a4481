/*
 * Shows a title bar with a back arrow and a list, built in onCreate from a fixed two-row list. The
 * title and the adapter come from the overridable methods title() and adapter(list). Subclasses
 * change only those two methods and keep the layout, the rows and the back handling.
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
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.my_messageAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 我的消息. The other list screens of 我的 (班级管理, 班级费用, 领书详情) are this
 * screen with their own title and adapter.
 */
public class My_messageActivity extends Activity implements View.OnClickListener {
    public ImageView iv_back;
    public TextView tv_title;
    /**
     * Holds whichever adapter adapter(list) returned, so subclasses reach their own adapter
     * through this field.
     */
    public CommonBaseAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_textbookget_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Calls the overridable title(), so a subclass's text is shown instead of 我的消息.
        tv_title.setText(title());
        ListView listView = (ListView) findViewById(R.id.lv_list);
        // Two fixed rows, as in 教材领取 (My_textBookGetActivity).
        List<String> list = new ArrayList<>();
        list.add("123");
        list.add("234");
        // Dispatches to the subclass override, if any, while still inside onCreate.
        adapter = adapter(list);
        listView.setAdapter(adapter);
    }

    protected String title() {
        return "我的消息";
    }

    protected CommonBaseAdapter adapter(List<String> list) {
        return new my_messageAdapter(this, list, R.layout.my_message_listitem);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; clicks on any other view that uses this listener do
        // nothing.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
