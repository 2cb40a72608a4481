/*
 * Adapter over the list handed to the base class whose convert sets nothing, so each row shows its
 * layout exactly as inflated.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;

import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.List;

/**
 * 领书详情适配器
 */

public class my_bookGetDetailAdapter extends CommonBaseAdapter {
    public my_bookGetDetailAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder vh, Object datas, int position) {
    }
}
