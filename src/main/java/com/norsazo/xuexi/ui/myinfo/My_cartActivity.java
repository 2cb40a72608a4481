/*
 * Shopping cart screen, built directly on Activity rather than the shared base class. onCreate
 * fetches the cart into goodsList and builds an adapter over that same list, so appending rows and
 * calling notifyDataSetChanged is enough to show them. Checked state lives in the adapter's map
 * from item id string to 1 (checked) or 0, which it reports through refreshPrice to recompute
 * totals. Delete and pay both remove the checked items from the server cart with one request per
 * item, and paying first opens the settlement screen with the list, the selection and the total.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.my_cartAdapter;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class My_cartActivity extends Activity implements my_cartAdapter.RefreshPriceInterface, View.OnClickListener {
    private List<Map<String, Object>> listAll;
    private ListView listView;
    private CheckBox cb_check_all;
    /**
     * totalPrice and totalCount are rebuilt from zero by each priceControl call; totalCount gates
     * the delete and pay buttons.
     */
    private double totalPrice = 0.00;
    private int totalCount = 0;
    private List<Map<String, Object>> goodsList;
    private TextView tv_total_price;
    private TextView tv_go_to_pay;
    private TextView tv_delete;
    private my_cartAdapter adapter;
    public ImageView iv_back;
    public TextView tv_title;
    /**
     * Selection handed to the settlement screen; putAll merges, so ids from earlier snapshots stay
     * in it.
     */
    private Map<String, Integer> map_count = new HashMap<>();
    private int selectAll;
    /**
     * Rows and ids queued by checkDelete_1; each successful delete response removes everything
     * queued so far from goodsList and from the adapter's selection.
     */
    List<Map<String, Object>> waitDeleteList = new ArrayList<>();
    Map<String, Integer> waitDeleteMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_cartactivity);
        initDate();
    }

    /**
     * Sums quantity times the book's truePrice over rows whose id maps to 1; rows with 0 or no
     * entry add nothing, and a null map leaves both totals at zero. Example: two checked rows,
     * quantity 2 at truePrice 15 and quantity 1 at 8, give totalCount 3 and totalPrice 38.0.
     */
    private void priceControl(Map<String, Integer> selectItems) {
        totalCount = 0;
        totalPrice = 0.00;
        for (int i = 0; i < goodsList.size(); i++) {
            if (null != selectItems) {
                String book_Id = String.valueOf(goodsList.get(i).get("id"));
                for (Map.Entry<String, Integer> entry : selectItems.entrySet()) {
                    if (entry.getKey().equals(book_Id)) {
                        if (entry.getValue() == 1) {
                            Map<String, Object> mapJson = (Map<String, Object>) goodsList.get(i).get("book");
                            int book_Count = Integer.valueOf(Tool.getLongValue(goodsList.get(i).get("quantity")));
                            totalCount += book_Count;
                            // truePrice goes through Integer.valueOf, so each line total such as 2
                            // × 15 = 30 is an int before it is added to the double.
                            int book_price = Integer.valueOf(Tool.getLongValue(mapJson.get("truePrice")));
                            double price = book_Count * book_price;
                            totalPrice += price;

                        }
                    }

                }

            }
        }
        // Shown as the double's string, e.g. "￥ 38.0".
        tv_total_price.setText("￥ " + totalPrice);
    }

    @Override
    public void refreshPrice(Map<String, Integer> selectItems) {
        priceControl(selectItems);
    }

    private void checkDelete(Map<String, Integer> deleteItem) {
        for (int n = 0; n < goodsList.size(); n++) {
            Integer selectid = deleteItem.get("postion");
            if (selectid != null) {
                String book_Id = String.valueOf(goodsList.get(selectid).get("id"));
                waitDeleteList.add(goodsList.get(selectid));
                waitDeleteMap.put(String.valueOf(goodsList.get(selectid).get("id")), deleteItem.get(goodsList.get(selectid).get("id")));
                deletesCarts(selectid);
            }
        }
    }

    /**
     * For each row whose id maps to 1, queues the row and sends its delete request by index;
     * goodsList is not modified inside this loop, so later indices still point at the same rows.
     */
    private void checkDelete_1(Map<String, Integer> deleteItem) {

        for (int n = 0; n < goodsList.size(); n++) {
            String book_Id = String.valueOf(goodsList.get(n).get("id"));
            for (Map.Entry<String, Integer> entry : deleteItem.entrySet()) {
                Integer value = entry.getValue();
                if (book_Id.equals(entry.getKey()) && 1 == value) {
                    waitDeleteList.add(goodsList.get(n));
                    waitDeleteMap.put(String.valueOf(goodsList.get(n).get("id")), deleteItem.get(goodsList.get(n).get("id")));
                    deletesCarts(n);
                }
            }
        }
    }

    /**
     * Toggles every row from the current states, skipping the "postion" key: if all are checked
     * they become unchecked, otherwise (mixed or none checked) all become checked. Example: states
     * {1, 0} set both rows to 1 and tick the box. If the map holds no row entries, no branch runs
     * and the checkbox keeps the state the click gave it.
     */
    private void AllTheSelected() {
        Map<String, Integer> selectItems = adapter.getPitchOnMap();
        boolean hasOne = false;
        boolean ishasZero = false;
        for (Map.Entry mapentry : selectItems.entrySet()) {
            if ("postion".equals(mapentry.getKey())) continue;  // the adapter's last-checked row, not a row's state
            int state = Integer.valueOf(mapentry.getValue().toString());
            if (state == 1) {
                hasOne = true;
            } else {
                ishasZero = true;
            }
        }
        if (hasOne && !ishasZero) {
            for (int i = 0; i < goodsList.size(); i++) {
                selectItems.put(String.valueOf(goodsList.get(i).get("id")), 0);
            }
            cb_check_all.setChecked(false);
        } else if (hasOne && ishasZero) {
            for (int i = 0; i < goodsList.size(); i++) {
                selectItems.put(String.valueOf(goodsList.get(i).get("id")), 1);
            }
            cb_check_all.setChecked(true);
        } else if (!hasOne && ishasZero) {
            for (int i = 0; i < goodsList.size(); i++) {
                selectItems.put(String.valueOf(goodsList.get(i).get("id")), 1);
            }
            cb_check_all.setChecked(true);
        }
        // Totals are recomputed from the new map before it is handed back to the adapter and the
        // list redrawn.
        priceControl(selectItems);
        // selectAll = 1 records that select all was used.
        selectAll = 1;
        map_count.putAll(selectItems);
        adapter.setPitchOnMap(selectItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * The title bar's right-hand button is reused as the delete button; the adapter is given
     * goodsList itself, so rows added by getCarts appear after notifyDataSetChanged.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("购物车");
        tv_delete = (TextView) findViewById(R.id.tv_btnright);
        tv_delete.setVisibility(View.VISIBLE);
        tv_delete.setText("删除");
        tv_delete.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        cb_check_all = (CheckBox) findViewById(R.id.all_chekbox);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        tv_go_to_pay = (TextView) findViewById(R.id.tv_go_to_pay);
        tv_go_to_pay.setOnClickListener(this);
        cb_check_all.setOnClickListener(this);
        adapter = new my_cartAdapter(this, goodsList);
        adapter.setRefreshPriceInterface(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * goodsList must exist before getCarts and initView, because the response callback and the
     * adapter both use it.
     */
    private void initDate() {
        goodsList = new ArrayList<>();
        getCarts();
        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_chekbox:
                AllTheSelected();

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_btnright:
                // totalCount reflects the last priceControl run, so zero means no checked row with
                // a positive quantity.
                if (totalCount <= 0) {
                    Toast.makeText(this, "请选择要删除的商品~", Toast.LENGTH_SHORT).show();
                    break;
                }
                checkDelete_1(adapter.getPitchOnMap());  // every checked row, not only the last one checked
                break;
            case R.id.tv_go_to_pay:
                if (totalCount <= 0) {
                    Toast.makeText(this, "请选择要付款的商品~", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The selection as it is now: rows may have been (un)checked since select all.
                map_count.putAll(adapter.getPitchOnMap());
                HashMap<String, Object> map = new HashMap<>();
                map.put("map", goodsList);
                map.put("mapcount", map_count);
                map.put("total", totalPrice);
                Intent intent = new Intent(this, My_settlementActivity.class);
                intent.putExtra("map", map);
                this.startActivity(intent);
                // After launching settlement, the paid rows are removed from the cart: map_count
                // is used until select all has been pressed once, the adapter's map afterwards.
                if (selectAll != 1) {
                    checkDelete_1(map_count);
                } else {
                    checkDelete_1(adapter.getPitchOnMap());
                }
                break;
        }
    }

    /**
     * Posts with no parameters; on code "0" the data list is appended to goodsList, otherwise the
     * server's msg is toasted. Nothing is cleared first, so each call appends the whole cart
     * again.
     */
    private void getCarts() {
        AjaxParams params = new AjaxParams();
        Http.postALLCallBack(this, "/bookApi/shopingCarts", params, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                super.onSuccess(result);
                String code = Tool.getLongValue(result.get("code"));
                String msg = Tool.getStringValue(result.get("msg"));
                if ("0".equals(code)) {
                    List<Map<String,Object>> mapJson = (List<Map<String, Object>>) result.get("data");
                    goodsList.addAll(mapJson);
                    adapter.notifyDataSetChanged();

                } else {
                    Tool.Toast(getApplication(), msg);
                }
            }
        });
    }

    /**
     * Sends row n's bookId, bookName and quantity with the stored userId (empty if none) and
     * operate "3"; n must be a valid index into goodsList when called.
     */
    private void deletesCarts(int n) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("bookId", Tool.getLongValue(goodsList.get(n).get("bookId")));
        params.put("bookName", String.valueOf(goodsList.get(n).get("bookName")));
        params.put("quantity", Tool.getLongValue(goodsList.get(n).get("quantity")));
        params.put("operate", "3");
        Http.postALLCallBack(this, "/bookApi/shoppingCartModify", params, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                super.onSuccess(result);
                String code = Tool.getLongValue(result.get("code"));
                String msg = Tool.getStringValue(result.get("msg"));
                if ("0".equals(code)) {
                    // Removes every queued row, not only row n, then drops their ids from the
                    // adapter's selection so the recomputed totals no longer include them.
                    goodsList.removeAll(waitDeleteList);
                    adapter.getPitchOnMap().keySet().removeAll(waitDeleteMap.keySet());
                    priceControl(adapter.getPitchOnMap());
                    adapter.notifyDataSetChanged();
                } else {
                    Tool.Toast(getApplication(), msg);
                }
            }
        });
    }


}
