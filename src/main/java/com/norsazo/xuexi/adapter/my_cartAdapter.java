/*
 * Drives a shopping-cart ListView whose rows are maps carrying id, bookName, quantity and a nested
 * book map with bookimgURL and truePrice. Each row shows the name, quantity, image and line price,
 * and has a check box plus minus and plus buttons. Selection lives in pitchOnMap, keyed by the row
 * id as a string, with 1 for checked and 0 for not. Every change to a check box or quantity hands
 * that live map to the RefreshPriceInterface so the screen can recount its totals. Quantity edits
 * write straight into the caller's list and then redraw all rows.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.Tool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车适配器
 */
public class my_cartAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> dataList;
    private ViewHolder vh;
    private Map<String, Integer> pitchOnMap;//记录每条数据的选择状态
    /**
     * False until the first getView builds pitchOnMap from the rows present at that moment.
     */
    private boolean pitchOnMapBuilt;
    private RefreshPriceInterface refreshPriceInterface;


    public my_cartAdapter(Context context, List<Map<String, Object>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final  int position, View convertView, ViewGroup parent) {
        // The map is keyed by each row's "id" as a string. Rows added after this first build get
        // an unselected entry when they are first shown.
        if (!pitchOnMapBuilt) {//只初始化一次
            pitchOnMap = new HashMap<>();
            for (int i = 0; i < dataList.size(); i++) {
                //下面的集合用来存储选择状态，值为1说明它是被选中的，为0则为未选中
                pitchOnMap.put(String.valueOf(dataList.get(i).get("id")), 0);
            }
            pitchOnMapBuilt = true;
        }
        vh = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_cart_listitem, null);
            vh.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            vh.icon = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
            vh.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            vh.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
            vh.num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.reduce = (TextView) convertView.findViewById(R.id.tv_reduce);
            vh.add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (dataList.size() > 0) {
            //刷新后，我们需要更新每行前方的CheckBox的选择状态，否则会出现错乱，也就说虽然我们没有选择，但是却出现了被选择的状态
            if (pitchOnMap != null && pitchOnMapBuilt) {
                if (!pitchOnMap.containsKey(String.valueOf(dataList.get(position).get("id")))) {
                    pitchOnMap.put(String.valueOf(dataList.get(position).get("id")), 0);
                }
                if (pitchOnMap.get(String.valueOf(dataList.get(position).get("id"))) == 0) {
                    vh.checkBox.setChecked(false);
                } else {
                    vh.checkBox.setChecked(true);
                }
            }

            Map<String, Object> map = dataList.get(position);

            vh.name.setText(String.valueOf(map.get("bookName")));
            vh.num.setText(Tool.getLongValue(map.get("quantity")));

            // Each row must carry a book map; its truePrice feeds the line price below.
            Map<String, Object> book = (Map<String, Object>) map.get("book");
            Tool.displayImage(context, vh.icon, (String) book.get("bookimgURL"), 0,
                    R.mipmap.ic_launcher_round);

            // Parsing via strings accepts both numbers and numeric text. For example, truePrice
            // 12.5 and quantity 2 show "￥ 25.0", and 12.3 x 3 shows "￥ 36.9".
            Double truePrice = Double.valueOf(String.valueOf(book.get("truePrice")));
            Double quantity = Double.valueOf(String.valueOf(map.get("quantity")));
            // BigDecimal.valueOf goes through each double's shortest string form, which is why the
            // products in the example above come out exact.
            vh.price.setText("￥ " + BigDecimal.valueOf(truePrice).multiply(BigDecimal.valueOf(quantity)).doubleValue());

            vh.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound; since every change
                    // calls notifyDataSetChanged, the listeners are rebuilt with current
                    // positions.
                    int pos = position;
                    if (((CheckBox) v).isChecked()) {
                        pitchOnMap.put(String.valueOf(dataList.get(pos).get("id")),  1);
                        // The map also holds a "postion" entry next to the id entries: the last
                        // row checked, or null after an uncheck.
                        pitchOnMap.put("postion",  position);
                    } else {
                        pitchOnMap.put(String.valueOf(dataList.get(pos).get("id")),  0);
                        pitchOnMap.put("postion", null);
                    }
                    // setRefreshPriceInterface must have been called before any tap reaches here.
                    refreshPriceInterface.refreshPrice(pitchOnMap);
                }
            });


            vh.reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = position;
                    String s=String.valueOf(dataList.get(pos).get("quantity"));
                    BigDecimal des = new BigDecimal(s);
                    BigDecimal one = new BigDecimal(1);
                    BigDecimal zero = new BigDecimal(0);

                   des = des.subtract(one);
                    // compareTo returns 1 only when the new value is above zero, so quantity never
                    // drops below 1. A quantity of 2 becomes 1, while 1 would become 0, so it only
                    // shows the toast and stores nothing.
                    if (des.compareTo(zero)== 1) { // 如果 des>zero  返回1
                        // Stored back as a Double, so it later parses as that string, e.g. "1.0".
                        dataList.get(pos).put("quantity", des.doubleValue());
                        notifyDataSetChanged();
                        refreshPriceInterface.refreshPrice(pitchOnMap);
                    } else {
                        Tool.Toast(context, "不能再减了哦～");
                    }
                }
            });


            vh.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = position;
                    String s=String.valueOf(dataList.get(pos).get("quantity"));
                    BigDecimal des = new BigDecimal(s);
                    BigDecimal one = new BigDecimal(1);

                    // There is no upper limit: a stored 2.0 parses to 2.0 and becomes 3.0.
                    des = des.add(one);
                    dataList.get(pos).put("quantity", des.doubleValue());
                    notifyDataSetChanged();
                    refreshPriceInterface.refreshPrice(pitchOnMap);
                }
            });
        }
        return convertView;
    }

    /**
     * Views of one cart row, kept as the row view's tag so a reused row skips the lookups.
     */
    class ViewHolder {
        CheckBox checkBox;
        ImageView icon;
        TextView type;
        TextView name;
        TextView price;
        TextView num;
        TextView reduce;
        TextView add;
    }

    /**
     * Returns the adapter's own map, so changes the caller makes to it show up in later binds.
     */
    public Map<String, Integer> getPitchOnMap() {
        return pitchOnMap;
    }



    /**
     * Copies the given entries into a new map, so later edits to the caller's map don't reach the
     * adapter. The first getView replaces the map wholesale, so this only lasts if it is called
     * after rows have been shown.
     */
    public void setPitchOnMap(Map<String, Integer> pitchOnMap) {
        this.pitchOnMap = new HashMap<>();
        this.pitchOnMap.putAll(pitchOnMap);
    }

    public void setRefreshPriceInterface(RefreshPriceInterface refreshPriceInterface) {
        this.refreshPriceInterface = refreshPriceInterface;
    }

    /**
     * 回调函数，我们将计算选中项和总价钱的结果传递到主界面，完成对主界面几个TextView显示数据的更新
     */
    public interface RefreshPriceInterface {
        /**
         * Called with the live selection map after each check or quantity change.
         */
        void refreshPrice(Map<String, Integer> pitchOnMap);
    }

}
