/*
 * Lists books to settle, one row per HashMap whose "book" entry holds the name, author, truePrice
 * and bookimgURL and whose "quantity" entry holds the count. The caller names the changed row
 * through setQuantity(quantity, select) and gives a new price through setPrice; both redraw.
 * convert then shows those values only on the row at select, while other rows show their stored
 * values. Clicks on tv_reduce and tv_add both reach the listener with only the row position, so
 * the listener has to tell the two apart by the view.
 */
package com.norsazo.xuexi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.base_adapter.CommonBaseAdapter;
import com.norsazo.xuexi.adapter.base_adapter.ViewHolder;
import com.norsazo.xuexi.util.Tool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class my_settlementAdapter extends CommonBaseAdapter {
    private Context context;
    private List<HashMap<String, Object>> list;
    private TextView tv_num, tv_price;
    private String price, quantity;
    /**
     * -1 matches no position, so until setQuantity is called every row shows data from its own
     * map.
     */
    private int select = -1;

    public my_settlementAdapter(Context context, List list, int layoutId) {
        super(context, list, layoutId);
        this.context = context;
        this.list = list;
    }

    /**
     * The price is shared by the whole adapter and not tied to a row. It appears only on the row
     * at select, so a price set before any setQuantity call shows on no row.
     */
    public void setPrice(BigDecimal price) {
        this.price = String.valueOf(price);
        this.notifyDataSetChanged();
    }

    public void setQuantity(BigDecimal quantity, int select) {
        this.quantity = String.valueOf(quantity);
        this.select = select;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(final ViewHolder helper, Object item, final int position) {
        HashMap<String, Object> map = list.get(position);
        ImageView iv_shop = (ImageView) helper.getView(R.id.iv_adapter_list_pic);
        tv_price = (TextView) helper.getView(R.id.tv_price);
        tv_num = (TextView) helper.getView(R.id.tv_num);
        Map book = (Map) map.get("book");
        helper.setText(R.id.tv_name, String.valueOf(book.get("bookName")));
        helper.setText(R.id.tv_author, String.valueOf(book.get("bookAuthor")));
        if (price != null && select == position) {
            helper.setText(R.id.tv_price, price);//书的价格
        } else {
            helper.setText(R.id.tv_price, String.valueOf(book.get("truePrice")));
        }
        // Example: after setQuantity(3, 1), row 1 shows x3 while row 0 still shows x followed by
        // its stored quantity.
        if (quantity != null && select == position) {
            helper.setText(R.id.tv_quantity, "x" + quantity);
        } else {
            helper.setText(R.id.tv_quantity, "x" + Tool.getLongValue(map.get("quantity")));
        }
        if (select == position) {
            // select only leaves -1 through setQuantity, which also sets quantity, so this branch
            // has a quantity string to show.
            helper.setText(R.id.tv_num, String.valueOf(quantity));
        } else {
            helper.setText(R.id.tv_num, Tool.getLongValue(map.get("quantity")));//点击按钮出现的数量
        }

        // Example: quantity 2 and price 59.80 give "共计2件商品 合计: ¥ 59.80元 （含运费10元）". Every row
        // other than the one last changed shows its own quantity and truePrice.
        if (price != null && quantity != null && select == position) {
            helper.setText(R.id.tv_sumquantity, "共计" + quantity + "件商品 合计: ¥ " + price + "元 （含运费10元）");//合计的价格
        } else if (price == null && quantity != null && select == position) {
            helper.setText(R.id.tv_sumquantity, "共计" + quantity + "件商品 合计: ¥ " + book.get("truePrice") + "元 （含运费10元）");//合计的价格
        } else if (price != null && quantity == null && select == position) {
            helper.setText(R.id.tv_sumquantity, "共计" + Tool.getLongValue(map.get("quantity")) + "件商品 合计: ¥ " + price + "元 （含运费10元）");//合计的价格
        } else {
            helper.setText(R.id.tv_sumquantity, "共计" + Tool.getLongValue(map.get("quantity")) + "件商品 合计: ¥ " + book.get("truePrice") + "元 （含运费10元）");//合计的价格
        }

        Tool.displayImage(context, iv_shop, (String) book.get("bookimgURL"), 0, R.mipmap.ic_launcher_round);
        helper.getView(R.id.tv_reduce).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCustomerListener(v, position);

            }
        });
        helper.getView(R.id.tv_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCustomerListener(v, position);
            }
        });
    }
}
