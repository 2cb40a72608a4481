/*
 * Binds each message row with one fixed title and one fixed date text; neither item nor position
 * is read, so every row shows the same two texts.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;

import java.util.List;

public class my_messageAdapter extends CommonBaseAdapter{
    /**
     * Copies of the constructor arguments; convert reads neither of them.
     */
    private Context context;
    private List list;

    public my_messageAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context=context;
        this.list=list;
    }

    @Override
    public void convert(ViewHolder helper, Object item, int position) {
        helper.setText(R.id.tv_item_message_title,"消息文本标题<<消息文本标题>>");
        helper.setText(R.id.tv_item_message_date,"2018.02.23  14:09");
    }
}
