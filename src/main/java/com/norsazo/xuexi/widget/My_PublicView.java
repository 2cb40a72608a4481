package com.norsazo.xuexi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.xuexi.R;

/**
 * A row of the 我的 page: icon, title and arrow; title and icon come from pv_title and pv_icon.
 */
public class My_PublicView extends LinearLayout {

    public My_PublicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.my_public_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.My_PublicView);
        ((TextView) findViewById(R.id.tv_name)).setText(a.getString(R.styleable.My_PublicView_pv_title));
        int icon = a.getResourceId(R.styleable.My_PublicView_pv_icon, 0);
        if (icon != 0) {
            ((ImageView) findViewById(R.id.iv_icon)).setImageResource(icon);
        }
        a.recycle();
    }
}
