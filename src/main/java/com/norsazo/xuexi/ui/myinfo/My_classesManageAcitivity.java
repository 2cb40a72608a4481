/*
 * Reuses My_messageActivity's screen with its own title and adapter. The two fixed rows use the
 * 班级管理 row layout.
 */
package com.norsazo.xuexi.ui.myinfo;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.my_classesManageAdapter;

import java.util.List;

/**
 * @description: 班级管理
 */
public class My_classesManageAcitivity extends My_messageActivity {
    @Override
    protected String title() {
        return "班级管理";
    }

    @Override
    protected CommonBaseAdapter adapter(List<String> list) {
        // Called from the parent's onCreate with the fixed row list; nothing else in the screen
        // changes.
        return new my_classesManageAdapter(this, list, R.layout.my_classesmanage_listitem);
    }
}
