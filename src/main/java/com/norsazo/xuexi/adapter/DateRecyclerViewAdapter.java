/*
 * Shows a list of Logistics.Traces as a vertical timeline in a RecyclerView, with one row per
 * trace in list order. Each row gets the trace's accept station and accept time. The first row has
 * its own marker image and colour and hides its DashView connector, while every later row shows
 * the connector and a second marker. The adapter keeps the caller's list itself, so after the
 * caller changes that list it must notify the adapter before the rows show the change.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.Logistics;
import com.norsazo.xuexi.widget.DashView;

import java.util.List;

public class DateRecyclerViewAdapter extends RecyclerView.Adapter<DateRecyclerViewAdapter.MyViewHolder> {
    private Context context;
    /**
     * The caller's list, kept by reference; row positions index straight into it, so it must be
     * non-null.
     */
    private List<Logistics.Traces> list;
    private int itemWidth;

    public DateRecyclerViewAdapter(Context context, List<Logistics.Traces> list, int itemWidth) {
        this.context = context;
        this.list = list;
        this.itemWidth = itemWidth;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the row take its layout params from the list.
        View view = LayoutInflater.from(context).inflate(R.layout.to_submit_item_line, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Caches each row's views once per inflated layout, so binding a reused row only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView time_point;
        ImageView blue_time_point;
        TextView tv_state;
        TextView tv_stoptime;
        TextView tv_info;
        TextView tv_stateAction;
        LinearLayout ll_stateAction;
        DashView txt_data_time;

        public MyViewHolder(View view) {
            super(view);
            time_point = (ImageView) view.findViewById(R.id.time_point);
            blue_time_point = (ImageView) view.findViewById(R.id.blue_time_point);
            tv_state = (TextView) view.findViewById(R.id.tv_state);
            // tv_info is looked up by the tv_time id; it is the view that shows the accept time.
            tv_info = (TextView) view.findViewById(R.id.tv_time);
            txt_data_time = (DashView) view.findViewById(R.id.txt_data_time);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds a possibly reused row for this position. It sets the text first, then the marker,
     * connector and colour for the row, then the optional listeners.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        String s = list.get(position).getAcceptStation();
        // Row 0 sets the text colour 0xff8ac050; other rows take the layout's gray_font. Each branch
        // also undoes the other's marker and connector, since a view is reused for any row.
        if (position == 0) {
            holder.txt_data_time.setVisibility(View.INVISIBLE);
            holder.time_point.setImageDrawable(null);
            holder.blue_time_point.setImageResource(R.mipmap.circle_02);
            holder.tv_state.setText(s);
            holder.tv_info.setText(list.get(position).getAcceptTime());
            holder.tv_state.setTextColor(0xff8ac050);
            holder.tv_info.setTextColor(0xff8ac050);
        } else {
            holder.txt_data_time.setVisibility(View.VISIBLE);
            holder.blue_time_point.setImageDrawable(null);
            holder.time_point.setImageResource(R.mipmap.circle_01);
            holder.tv_state.setText(s);
            holder.tv_info.setText(list.get(position).getAcceptTime());
            holder.tv_state.setTextColor(context.getResources().getColor(R.color.gray_font));
            holder.tv_info.setTextColor(context.getResources().getColor(R.color.gray_font));
        }
        if (mOnItemClickListener != null) {
            holder.ll_stateAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time instead of using the bound position,
                    // so the callback gets the row's current place even if items moved after
                    // binding.
                    mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());

                }
            });
        }
        if (mOnItemLongClickListener != null) {
            holder.ll_stateAction.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClick(v, holder.getLayoutPosition());
                    // Returning true consumes the long press, so no ordinary click is delivered
                    // after it.
                    return true;
                }
            });
        }
    }

    private void Resaon(String station, String info, TextView v) {
        String s = station + "。" + info;
        SpannableStringBuilder style = new SpannableStringBuilder(s);
        int indexOf = s.indexOf("。");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0f81d9")), indexOf + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        v.setText(style);
    }

    /**
     * item 点击回调
     */
    public interface OnRecyclerItemClickListener {
        /**
         * Receives the tapped view and the row's layout position.
         */
        public void onItemClick(View v, int position);
    }

    private OnRecyclerItemClickListener mOnItemClickListener;


    /**
     * item 长按回调
     */
    public interface onRecyclerItemLongClickListener {
        /**
         * Receives the long-pressed view and the row's layout position.
         */
        public void onItemLongClick(View v, int position);
    }

    private onRecyclerItemLongClickListener mOnItemLongClickListener;
}
