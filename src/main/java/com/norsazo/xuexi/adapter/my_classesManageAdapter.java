/*
 * Lists the rows of a class, where each row's student number and name views get the same fixed
 * text, whatever its position or data.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.List;

/**
 *班级所有教材详情适配器
 */

public class my_classesManageAdapter extends CommonBaseAdapter {

    private Context context;
    private List list;
    public my_classesManageAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context=context;
        this.list=list;

    }

    @Override
    public void convert(ViewHolder vh, Object datas, int position) {
        vh.setText(R.id.tv_stu_number,"2018092810");
        vh.setText(R.id.tv_stu_name,"一个名");


    }
}
