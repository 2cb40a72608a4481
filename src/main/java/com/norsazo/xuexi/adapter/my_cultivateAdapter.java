package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Expandable help-style list: a tapped row toggles its description text and arrow icon.
 */
public class my_cultivateAdapter extends CommonBaseAdapter {
    private int mSelect;
    private ImageView iv_item_help;
    private TextView tv_descript;
    private boolean isFirst;
    private Set<Integer> opened = new HashSet<Integer>();

    public my_cultivateAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Opens the row, or closes it when it is open, and redraws. Until this is first called, isFirst
     * is false and no row is open.
     */
    public void changeSelected(int position) { //刷新方法
        isFirst = true;
        mSelect = position;
        if (!opened.remove(position)) {
            opened.add(position);
        }
        notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder helper, Object item, final int position) {
        helper.setText(R.id.tv_item_help, item.toString());
        tv_descript = (TextView) helper.getView(R.id.tv_item_help_descript);
        iv_item_help = (ImageView) helper.getView(R.id.iv_item_help);
        // Reset on every bind so only an open row shows its description and arrow_02.
        iv_item_help.setImageResource(R.mipmap.arrow_01);
        tv_descript.setVisibility(View.GONE);
        if (isFirst && opened.contains(position)) {
            tv_descript.setVisibility(View.VISIBLE);
            iv_item_help.setImageResource(R.mipmap.arrow_02);
        }
        helper.getView(R.id.rl_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap events do nothing unless a listener has been set.
                if (listener != null)
                    listener.onCustomerListener(v, position);
            }
        });

    }
}
