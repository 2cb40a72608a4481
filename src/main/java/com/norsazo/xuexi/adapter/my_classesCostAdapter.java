/*
 * Builds fee rows for classes, where only the first row shows a header band of column titles for
 * grade, top-up amount and count, and arrears amount and count. Every row sets the header texts. A
 * tap on a row's detail area is passed to the inherited listener with the row position.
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
 *班级费用的适配器
 */

public class my_classesCostAdapter extends CommonBaseAdapter {

    private Context context;
    private List list;
    public my_classesCostAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context=context;
        this.list=list;
    }

    @Override
    public void convert(ViewHolder vh, Object datas, final int position) {
       TextView title_grade= (TextView) vh.getView(R.id.title_grade);
        TextView title_czjine= (TextView) vh.getView(R.id.title_czjine);
        TextView title_czrenshu= (TextView) vh.getView(R.id.title_czrenshu);
        TextView title_qfjine= (TextView) vh.getView(R.id.title_qfjine);
        TextView title_qfrenshu= (TextView) vh.getView(R.id.title_qfrenshu);

        title_grade.setText("年级");
        // The embedded line break puts the yuan unit on a second line under each amount title.
        title_czjine.setText("充值金额\n(元)");
        title_czrenshu.setText("充值人数");
        title_qfjine.setText("欠费金额\n(元)");
        title_qfrenshu.setText("欠费人数");

        // Header visibility is set both ways because a recycled row may have shown it before; GONE
        // also removes its space from later rows.
        if (position == 0) {
            vh.getView(R.id.ll_title).setVisibility(View.VISIBLE);
        } else {
            vh.getView(R.id.ll_title).setVisibility(View.GONE);
        }
        vh.getView(R.id.ll_godetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCustomerListener(v,position);
                }
            }
        });




    }
}
