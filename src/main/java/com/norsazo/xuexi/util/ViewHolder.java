package com.norsazo.xuexi.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * One row of a CommonAdapter: the inflated layout and the views found in it, kept in the row's tag.
 */
public class ViewHolder {
    protected Context mContext;
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public ViewHolder(Context context, ViewGroup parent, int layoutId) {
        mContext = context;
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(drawableId);
        return this;
    }

    /** Shows a local image file, scaled down to the view by Glide. */
    public ViewHolder setImageUrl(int viewId, String path) {
        ImageView iv = getView(viewId);
        // the image already shown (the caller's placeholder) stays until the file is decoded
        Glide.with(mContext).load(new File(path)).placeholder(iv.getDrawable()).centerCrop().into(iv);
        return this;
    }
}
