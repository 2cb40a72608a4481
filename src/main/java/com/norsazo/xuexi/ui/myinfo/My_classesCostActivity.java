/*
 * Reuses My_messageActivity's screen and replaces only the title and the adapter. The two fixed
 * rows are drawn with the 班级费用 row layout.
 */
package com.norsazo.xuexi.ui.myinfo;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.my_classesCostAdapter;

import java.util.List;

/**
 * @description: 班级费用
 */
public class My_classesCostActivity extends My_messageActivity {
    @Override
    protected String title() {
        return "班级费用";
    }

    @Override
    protected CommonBaseAdapter adapter(List<String> list) {
        // Runs inside the parent's onCreate; the adapter it returns is stored in the adapter field
        // and set on the list.
        return new my_classesCostAdapter(this, list, R.layout.my_classescost_listitem);
    }
}
