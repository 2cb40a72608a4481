/*
 * Supplies rows for an AdapterView from a list of items. getView takes the holder stored in a
 * recycled row's tag, or makes a new row through createHolder, then passes holder, item and
 * position to the subclass's convert, which fills the row. getCount treats a null list as empty.
 */
package com.norsazo.xuexi.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one item layout: rows reuse a ViewHolder and convert binds each item.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mItemLayoutId;

    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries in its tag the holder that inflated it, so the cast gets back
        // that holder and its cached views instead of inflating the layout again.
        ViewHolder holder = convertView == null ? createHolder(parent) : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** A new row; subclasses may hand out a richer holder. */
    protected ViewHolder createHolder(ViewGroup parent) {
        return new ViewHolder(mContext, parent, mItemLayoutId);
    }

    public abstract void convert(ViewHolder helper, T item, int position);
}
