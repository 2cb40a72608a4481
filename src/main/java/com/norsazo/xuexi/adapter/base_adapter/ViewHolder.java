package com.norsazo.xuexi.adapter.base_adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.norsazo.xuexi.util.GlideRoundTransform;

/**
 * Row holder of CommonBaseAdapter: the util holder plus network images.
 */
public class ViewHolder extends com.norsazo.xuexi.util.ViewHolder {

    public ViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context, parent, layoutId);
    }

    /**
     * Loads url into the ImageView viewId; radius (dp) rounds the corners, errorRes shows when loading fails (0: none).
     */
    public ViewHolder setImageLoader(Context context, int viewId, String url, int radius, int errorRes) {
        ImageView iv = getView(viewId);
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        if (radius > 0) {
            request = request.transform(new GlideRoundTransform(context, radius));
        }
        if (errorRes != 0) {
            request = request.error(errorRes);
        }
        request.into(iv);
        return this;
    }
}
