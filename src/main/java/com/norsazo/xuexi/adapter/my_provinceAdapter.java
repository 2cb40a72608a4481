/*
 * Lists place names for one level of a region list, which the code's own comment gives as
 * province, city, county or town. Each item is cast to provinceModel.province, and the type given
 * to the constructor picks which of its name getters fills tv_province. A click on ll_listitem
 * hands the row position to the listener.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;
import com.norsazo.xuexi.bean.provinceModel;

import java.util.List;

/**
 * 省份
 */
public class my_provinceAdapter extends CommonBaseAdapter {
    private int type;

    public my_provinceAdapter(Context context, List list, int layoutId, int type) {
        super(context, list, layoutId);
        this.type = type;

    }

    @Override
    public void convert(final ViewHolder helper, Object item, final int position) {
        provinceModel.province bean = (provinceModel.province) item;
        // The province name is set first as a default, so a type outside 0 to 3 still shows it;
        // for types 1 to 3 a line below overwrites it. For example, type 2 shows getCountyName().
        helper.setText(R.id.tv_province, bean.getProvinceName());
        // 0 为省，1位市，2为县，3为乡镇
        if (type == 0) {
            helper.setText(R.id.tv_province, bean.getProvinceName());
        } else if (1 == type) {
            helper.setText(R.id.tv_province, bean.getCityName());
        } else if (2 == type) {
            helper.setText(R.id.tv_province, bean.getCountyName());

        } else if (3 == type) {
            helper.setText(R.id.tv_province, bean.getVillageName());
        }
        helper.getView(R.id.ll_listitem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCustomerListener(v, position);
            }
        });
    }
}
