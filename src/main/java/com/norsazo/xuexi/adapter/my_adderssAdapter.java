/*
 * Binds shAddress entries to address rows that show receiver, phone and address, plus an icon that
 * marks one row. The tag field is a mode shared by all rows. When a caller sets it to 3, the icon
 * follows the row chosen through changeSelected; otherwise it follows each address's default flag.
 * Each row's buttons write an action code into tag before calling the inherited listener with the
 * row position, so the listener reads getTag to learn which action fired.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;
import com.norsazo.xuexi.bean.shAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址适配器
 */
public class my_adderssAdapter extends CommonBaseAdapter {

    private ImageView iv_default;
    private ArrayList<shAddress> list;
    /**
     * Row marked in mode 3; it starts at 0, so the first row shows as chosen until changeSelected
     * moves it.
     */
    private int mSelect;
    private Context context;
    /**
     * 0 del 1 edt 2 setDefalut 3 select 7 choosed (only when 6)
     */
    private int tag = -1;


    public my_adderssAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        // The list passed in must be an ArrayList of shAddress, or this cast fails.
        list = (ArrayList<shAddress>) dataList;
    }

    public void changeSelected(int positon) {
        // Redraws only when the choice moves; picking the already marked row again does nothing.
        if (positon != mSelect) {
            mSelect = positon;
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(ViewHolder vh, final Object datas, final int position) {
        shAddress address = (shAddress) datas;
        vh.setText(R.id.tv_name, address.getReceiver());
        vh.setText(R.id.tv_tel_phone, address.getPhoneNo());
        vh.setText(R.id.tv_address, address.getAddress());
        iv_default = (ImageView) vh.getView(R.id.iv_default);
        if (3 == tag ) {
            if (mSelect == position) {
                iv_default.setImageResource(R.mipmap.sel);
            } else {
                iv_default.setImageResource(R.mipmap.def);
            }
        } else {
            // The default flag is compared as the string "1"; any other value, null included,
            // shows the plain icon.
            if ("1".equals(address.getDefault_())) {
                iv_default.setImageResource(R.mipmap.sel);
            } else {
                iv_default.setImageResource(R.mipmap.def);
            }
        }
        vh.getView(R.id.ll_setdefalut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tag is set before the callback so the listener sees action 2 through getTag.
                tag = 2;
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });

        vh.getView(R.id.tv_edtion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        vh.getView(R.id.tv_detele).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 0;
                if (listener != null) {
                    listener.onCustomerListener(v, position);
                }
            }
        });
        vh.getView(R.id.ll_choice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button acts only in mode 6, switching tag to 7 before the callback; in any
                // other mode its taps are ignored.
                if (6 == tag) {
                    tag = 7;
                    if (listener != null) {
                        listener.onCustomerListener(v, position);
                    }
                }
            }
        });

    }


    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
}
