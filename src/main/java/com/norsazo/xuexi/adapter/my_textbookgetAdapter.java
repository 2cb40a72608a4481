/*
 * Lists rows where only the first row shows the header block ll_title with four fixed column
 * titles; later rows hide it, so the header appears once at the top of the list. The item is not
 * read. Tapping ll_godetail passes the row position to the listener.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.List;

/**
 * 我的--教材领书
 */
public class my_textbookgetAdapter extends CommonBaseAdapter {

    public my_textbookgetAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void convert(ViewHolder helper, Object item, final int position) {
        TextView title_sfnian = (TextView) helper.getView(R.id.title_sfinian);
        TextView title_sfqujian = (TextView) helper.getView(R.id.title_sfqujian);
        TextView title_congzhijine = (TextView) helper.getView(R.id.title_congzhijine);
        TextView title_lsjine = (TextView) helper.getView(R.id.title_lsjine);
        // The titles are set on every bind, even for rows whose header is hidden; the \n moves the
        // unit of the two amount titles onto a second line.
        title_sfnian.setText("收费学年");
        title_sfqujian.setText("收费区间");
        title_congzhijine.setText("充值金额\n(元)");
        title_lsjine.setText("领书金额\n(元)");

        if (position == 0) {
            helper.getView(R.id.ll_title).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.ll_title).setVisibility(View.GONE);
        }

        helper.getView(R.id.ll_godetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCustomerListener(v, position);
            }
        });
    }
}
