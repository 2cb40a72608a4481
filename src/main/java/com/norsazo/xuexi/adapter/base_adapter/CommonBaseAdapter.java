/*
 * Adapts CommonAdapter to rows that use this package's ViewHolder, so that subclasses can also
 * load network images. createHolder builds that holder, and the final convert casts the util
 * holder back to it before calling the abstract convert that subclasses write. listener is shared
 * by every row and stays null until setOnCustomListener is called.
 */
package com.norsazo.xuexi.adapter.base_adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.util.CommonAdapter;

import java.util.List;

/**
 * CommonAdapter over a raw list; rows report taps on their child views through listener.
 */
public abstract class CommonBaseAdapter extends CommonAdapter<Object> {
    /**
     * Null until setOnCustomListener runs, so rows that use it must allow for no listener being
     * set.
     */
    protected OnCustomListener listener;

    @SuppressWarnings("unchecked")
    public CommonBaseAdapter(Context context, List list, int layoutId) {
        // The raw List is handed to the Object-typed super constructor; the unchecked warning is
        // silenced for this hand-over.
        super(context, list, layoutId);
    }

    public void setOnCustomListener(OnCustomListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent) {
        // Every holder this adapter creates is the base_adapter ViewHolder, which is what lets the
        // cast in convert succeed.
        return new ViewHolder(mContext, parent, mItemLayoutId);
    }

    @Override
    public final void convert(com.norsazo.xuexi.util.ViewHolder helper, Object item, int position) {
        // The cast holds for holders made by createHolder; a plain util ViewHolder would throw
        // ClassCastException here.
        convert((ViewHolder) helper, item, position);
    }

    public abstract void convert(ViewHolder helper, Object item, int position);
}
