/*
 * Reuses My_messageActivity's screen and layout, overriding only the title and the adapter. Its
 * adapter shows the same two fixed rows with the 领书详情 row layout.
 */
package com.norsazo.xuexi.ui.myinfo;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.my_bookGetDetailAdapter;

import java.util.List;

/**
 * @description: 领书详情
 */
public class My_bookGetDetailActivity extends My_messageActivity {
    @Override
    protected String title() {
        return "领书详情";
    }

    @Override
    protected CommonBaseAdapter adapter(List<String> list) {
        // Called once from the parent's onCreate, which attaches the returned adapter to lv_list.
        return new my_bookGetDetailAdapter(this, list, R.layout.my_bookgetdetail_listitem);
    }
}
