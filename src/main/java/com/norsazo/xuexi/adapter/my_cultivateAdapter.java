package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.List;

/**
 * Expandable help-style list: a tapped row toggles its description text and arrow icon.
 */
public class my_cultivateAdapter extends CommonBaseAdapter {
    private int mSelect;
    private ImageView iv_item_help;
    private TextView tv_descript;
    private boolean isFirst;

    public my_cultivateAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * Marks which row toggles on the next redraw. Until this is first called, isFirst is false and
     * no row toggles.
     */
    public void changeSelected(int position) { //刷新方法
        isFirst = true;
        mSelect = position;
        notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder helper, Object item, final int position) {
        helper.setText(R.id.tv_item_help, item.toString());
        tv_descript = (TextView) helper.getView(R.id.tv_item_help_descript);
        iv_item_help = (ImageView) helper.getView(R.id.iv_item_help);
        // Reset on every bind so only the selected row can end up showing arrow_02.
        iv_item_help.setImageResource(R.mipmap.arrow_01);
        if (isFirst && mSelect == position) {

            // Flips the selected row's current state, so selecting the same position twice opens
            // and then closes it.
            if (tv_descript.getVisibility() == View.VISIBLE) {
                tv_descript.setVisibility(View.GONE);
            } else {
                tv_descript.setVisibility(View.VISIBLE);
                iv_item_help.setImageResource(R.mipmap.arrow_02);

            }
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
