/*
 * Fills order rows from orderbookInfo items: a book image loaded from its URL into iv_bookimg, the
 * book name, the price and the ordered quantity.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;
import com.norsazo.xuexi.bean.orderbookInfo;

import java.util.List;

/**
 * 所有订单列表的适配器
 */
public class my_allorderAdapter extends CommonBaseAdapter {

    private List list;
    private Context context;

    public my_allorderAdapter(Context context, List dataList, int layoutId) {
        super(context, dataList, layoutId);
        list = dataList;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder vh, Object datas, int position) {
        orderbookInfo obi = (orderbookInfo) datas;
        vh.setImageLoader(context, R.id.iv_bookimg, obi.getBookUrl(), 0, 0);
        vh.setText(R.id.tv_bookName, obi.getBookName());
        // Price and quantity are joined to their marks by string concatenation, so for example a
        // price of 18.5 shows as "¥18.5".
        vh.setText(R.id.tv_bookprices, "¥" + obi.getPrice());
        vh.setText(R.id.tv_quantity, "x" + obi.getQuantity());
        LinearLayout ll_gone = (LinearLayout) vh.getView(R.id.ll_gone);
        TextView tv_check_logistics = (TextView) vh.getView(R.id.tv_check_logistics);
    }
}
