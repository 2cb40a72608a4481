/*
 * Checkout screen: builds the rows to buy from the "map" extra, shows the buyer's default address,
 * lets each row's quantity go up or down with a live total, and sends the rows as an order whose
 * reply starts WeChat pay. getData fills map2 and total, and findView reads both for the adapter
 * and the first total text. map2 is shared by the quantity buttons, priceControl and addOrders, so
 * the quantity a button writes is the one ordered. The address comes from the addresses reply or
 * from My_shAddressActivity through onActivityResult, and both write currentShAddress.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.OnCustomListener;
import com.norsazo.xuexi.adapter.my_settlementAdapter;
import com.norsazo.xuexi.bean.shAddress;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @description: 我的结算页面
 */
public class My_settlementActivity extends Base_Activity implements View.OnClickListener {
    /**
     * Tapping this row opens the address list to pick a different delivery address.
     */
    private LinearLayout ll_choiceaddress;
    private TextView tv_name, tv_tel_phone, tv_address, tv_pay_money, tv_confirm_pay, tv_total_price, wx_pay;
    private ImageView iv_select, imageView;
    private ListView listView;
    private my_settlementAdapter adapter;
    private boolean isAddFrist;
    private boolean isDeacuFrist;
    /**
     * Request code for the address picker; onActivityResult acts only on this value.
     */
    private static final int RESULT_CODE = 10001;
    /**
     * Starts as an empty shAddress. It is replaced by the default address from the server or by
     * the picked one, and addOrders reads its receiver, address, country number and phone.
     */
    private shAddress currentShAddress = new shAddress();
    private FrameLayout fl_layout;
    /**
     * String form of a row's new quantity, reused by both the add and the reduce branch during a
     * single press.
     */
    private String quantity_add;
    private BigDecimal quantity_add_sum;
    private BigDecimal quantity_reduce_sum;
    /**
     * Holds the changed row's line price for priceControl. It is cleared before each add, so it
     * carries one value per press.
     */
    private List<BigDecimal> dataList;
    /**
     * Every row passed in through the intent, before selection.
     */
    private List<Map<String, Object>> map1;
    /**
     * Row id to flag. Only rows whose flag is 1 reach map2.
     */
    private HashMap<String, Integer> mapcount;
    /**
     * Rows shown and ordered, in map1's order. The adapter is bound to this list, so quantity
     * edits here show after notifyDataSetChanged.
     */
    private List<Map<String, Object>> map2;
    /**
     * First total shown, taken as given and not recomputed from the rows.
     */
    private double total;

    /**
     * Hands the layout id to the base activity.
     */
    public My_settlementActivity() {
        super(R.layout.my_settlementactivity);
    }

    @Override
    protected void refreshView() {

    }

    @Override
    protected void getData() {
        activityList.add(this);
        // The extra is a HashMap whose keys "map", "mapcount" and "total" carry the rows, the
        // selection flags and the precomputed total.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
        map2 = new ArrayList<>();
        // With no extra, map2 stays empty and total stays 0.
        if (map != null) {
            map1 = (ArrayList<Map<String, Object>>) map.get("map");
            mapcount = (HashMap<String, Integer>) map.get("mapcount");
            // With no flags, only the first row is used and its truePrice becomes the total. The
            // (double) cast needs that value stored as a Double.
            if (mapcount == null || mapcount.isEmpty()) {
                map2.add(map1.get(0));
                total = (double) map1.get(0).get("truePrice");
            } else {
                total = (double) map.get("total");
                // Scans map1 in order and compares each row id, as a string, with every flag key.
                // Example: ids 5, 7, 9 with flags {5:1, 7:0, 9:1} give map2 = rows 5 and 9.
                for (int i = 0; i < map1.size(); i++) {
                    String id = String.valueOf(map1.get(i).get("id"));
                    for (Map.Entry<String, Integer> entry : mapcount.entrySet()) {
                        if (entry.getKey().equals(id)) {
                            if (entry.getValue() == 1) {
                                map2.add(map1.get(i));
                            }
                        }
                    }
                }
            }

        }

        // The reply comes back in onSuccess under "/bookApi/addresses", which fills the name,
        // phone and address views.
        getShAddress();
    }

    @Override
    protected void findView() {
        tv_title.setText("确认订单");
        ll_choiceaddress = (LinearLayout) findViewById(R.id.ll_choiceaddress);
        ll_choiceaddress.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_tel_phone = (TextView) findViewById(R.id.tv_tel_phone);
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_select = (ImageView) findViewById(R.id.iv_select);
        iv_select.setOnClickListener(this);
        // The agreement image starts selected with the sel icon, and onClick toggles it.
        if (!iv_select.isSelected()) {
            iv_select.setImageResource(R.mipmap.sel);
            iv_select.setSelected(true);
        }
        listView = (ListView) findViewById(R.id.listview);
        tv_total_price = (TextView) findViewById(R.id.tv_total_price);
        // total is printed as a plain double, so 12.5 shows as "￥ 12.5".
        tv_total_price.setText("￥ " + total);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        wx_pay = (TextView) findViewById(R.id.wx_pay);
        wx_pay.setOnClickListener(this);
        tv_confirm_pay = (TextView) findViewById(R.id.tv_confirm_pay);
        tv_confirm_pay.setOnClickListener(this);
        // Payment panel: the confirm button shows it, and cancel or WeChat pay hides it.
        fl_layout = (FrameLayout) findViewById(R.id.fl_layout);
        imageView = (ImageView) findViewById(R.id.iv_cancel);
        imageView.setOnClickListener(this);
        dataList = new ArrayList<>();
        // The adapter shares map2 itself, so the quantity written into a row is what the list and
        // the order both see.
        adapter = new my_settlementAdapter(this, map2, R.layout.my_settlement_listitem);
        // Each press starts from that row's own "quantity" and writes the new count back to the row.
        // Example: quantity 2, add gives 3, add gives 4, reduce gives 3.
        adapter.setOnCustomListener(new OnCustomListener() {
            @Override
            public void onCustomerListener(View view, int position) {

                // Only the reduce and add buttons of a row are handled. Other views fall through.
                switch (view.getId()) {
                    case R.id.tv_reduce:
                        quantity_add = Tool.getLongValue(map2.get(position).get("quantity"));
                        quantity_reduce_sum = new BigDecimal(quantity_add).subtract(new BigDecimal(1));
                        quantity_add = String.valueOf(quantity_reduce_sum);
                        // compareTo returning 1 means the new count is still above 0. Reducing
                        // from 1 would give 0, so it shows a toast and leaves the row untouched.
                        if (new BigDecimal(quantity_add).compareTo(new BigDecimal(0)) == 1) {
                            Map<String, Object> map3 = (Map<String, Object>) map2.get(position).get("book");
                            String truePrice = Tool.getLongValue(map3.get("truePrice"));
                            BigDecimal total = new BigDecimal(quantity_add).multiply(new BigDecimal(truePrice));
                            // ROUND_UP rounds away from zero at two places. Example: 3 × 3.333 =
                            // 9.999 gives 10.00.
                            total = total.setScale(2, BigDecimal.ROUND_UP);
                            adapter.setPrice(total);//展示界面
                            adapter.setQuantity(new BigDecimal(quantity_add), position);
                            // The new count is stored back as a string, and the next press reads
                            // it from here.
                            map2.get(position).put("quantity", quantity_add);
                            dataList.clear();
                            dataList.add(total);//数据容器
                            priceControl(dataList, position);
                            adapter.notifyDataSetChanged();//刷新
                        } else {
                            Tool.Toast(My_settlementActivity.this, "不能再减了哦～");
                        }
                        break;
                    case R.id.tv_add:
                        // Adding has no upper limit.
                        quantity_add = Tool.getLongValue(map2.get(position).get("quantity"));
                        quantity_add_sum = new BigDecimal(quantity_add).add(new BigDecimal(1));
                        quantity_add = String.valueOf(quantity_add_sum);
                        Map<String, Object> maps = (Map<String, Object>) map2.get(position).get("book");
                        String truePrice = Tool.getLongValue(maps.get("truePrice"));
                        BigDecimal total = new BigDecimal(quantity_add).multiply(new BigDecimal(truePrice));
                        total = total.setScale(2, BigDecimal.ROUND_UP);
                        adapter.setPrice(total);//展示界面
                        adapter.setQuantity(new BigDecimal(quantity_add), position);
                        map2.get(position).put("quantity", quantity_add);
                        dataList.clear();
                        dataList.add(total);//数据容器
                        priceControl(dataList, position);
                        adapter.notifyDataSetChanged();//刷新
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 计算总价
     *
     * @param dataList
     * @param position
     */
    private void priceControl(List<BigDecimal> dataList, int position) {
        // The total is the changed row's line price plus quantity × truePrice of every other row.
        // Example: rows at 10.0 x1 and 5.5 x2, with row 0 set to 3, gives 30.00 + 11.0 = 41.0. The
        // sum is a double and is printed without rounding. The (Double) cast fails if a truePrice
        // is stored as another type.
        double changedPrice = 0;//改变的价格
        double unchangedPrice = 0;//不改变的价格
        // dataList carries only the changed row's line price, so this sum is that one value.
        for (int i = 0; i < dataList.size(); i++) {
            changedPrice += dataList.get(i).doubleValue();
        }
        for (int i = 0; i < map2.size(); i++) {
            // The changed row is skipped because its price already came in through dataList.
            if (position != i) {
                Map<String, Object> map = (Map<String, Object>) map2.get(i).get("book");
                Double truePrice = (Double) map.get("truePrice");
                unchangedPrice += truePrice * Tool.getLongValue2(map2.get(i).get("quantity"));
            }
        }
        tv_total_price.setText("￥ " + (changedPrice + unchangedPrice));
    }

    /**
     * Replies are handled by the three-argument onSuccess instead.
     */
    @Override
    public void onSuccess(String json, String url) {
    }

    @Override
    public void onSuccess(String json, String url, int position) {
        // Only the addresses reply is handled here.
        switch (url) {
            case "/bookApi/addresses":
                Type type = new TypeToken<ArrayList<shAddress>>() {
                }.getType();
                Gson gson = new Gson();
                // Gson parses the reply as a JSON array of shAddress.
                ArrayList<shAddress> addressdetails = gson.fromJson(json, type);
                for (int i = 0; i < addressdetails.size(); i++) {
                    String isDefault = addressdetails.get(i).getDefault_();
                    // The first address whose default flag is "1" is shown and kept. If none is,
                    // the views keep their layout text and currentShAddress stays empty.
                    if ("1".equals(isDefault)) {
                        currentShAddress = addressdetails.get(i);
                        tv_name.setText("收货人：" + currentShAddress.getReceiver());
                        tv_tel_phone.setText(currentShAddress.getPhoneNo());
                        tv_address.setText("收货地址：" + currentShAddress.getAddress());
                        // This break leaves the for loop, so later default entries are ignored.
                        break;
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_choiceaddress:
                Map<String, String> data = new HashMap<>();
                data.put("type", "1");
                // Type "1" opens the address list in pick mode, which sets that screen's adapter
                // tag to 6.
                startActivityForResult(My_shAddressActivity.class, data, RESULT_CODE);
                break;
            case R.id.iv_select:
                if (!iv_select.isSelected()) {
                    iv_select.setImageResource(R.mipmap.sel);
                    iv_select.setSelected(true);
                } else {
                    iv_select.setImageResource(R.mipmap.def);
                    iv_select.setSelected(false);
                }
                break;
            case R.id.tv_confirm_pay:
                fl_layout.setVisibility(View.VISIBLE);
                // The panel shows the same text as the total line, including the currency sign.
                tv_pay_money.setText(tv_total_price.getText().toString());
                break;
            case R.id.iv_cancel:
                fl_layout.setVisibility(View.GONE);
                break;
            case R.id.wx_pay:
                fl_layout.setVisibility(View.GONE);
                // The panel closes before the order is posted, and payment starts only from the
                // order reply.
                addOrders();
                break;
            default:
                break;

        }
    }

    private void getShAddress() {
        // The user id is read from shared preferences and defaults to an empty string.
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        Http.postCallBack(this, "/bookApi/addresses", params, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is checked, but resultCode is not.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_CODE:
                // No data, for example after leaving the picker with back, keeps the current
                // address.
                if (data == null) {
                    return;
                }
                // My_shAddressActivity puts the chosen shAddress under "info".
                currentShAddress = (shAddress) data.getSerializableExtra("info");
                tv_name.setText("收货人：" + currentShAddress.getReceiver());
                tv_tel_phone.setText(currentShAddress.getPhoneNo());
                tv_address.setText("收货地址：" + currentShAddress.getAddress());
                break;
        }
    }


    /**
     * Posts to the carts endpoint. On code "0" it appends the reply's "data" rows to map2 rather
     * than replacing them; on any other code it shows msg.
     */
    private void getCarts() {
        Http.postALLCallBack(this, "/bookApi/shopingCarts", new AjaxParams(), new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                super.onSuccess(stringObjectMap);
                String code = Tool.getLongValue(stringObjectMap.get("code"));
                String msg = Tool.getStringValue(stringObjectMap.get("msg"));
                if ("0".equals(code)) {
                    List<Map<String, Object>> data = (List<Map<String, Object>>) stringObjectMap.get("data");
                    map2.addAll(data);
                    adapter.notifyDataSetChanged();//刷新
                } else {
                    Tool.Toast(getApplication(), msg);
                }
            }
        });
    }

    /**
     * 调用微信app进行支付
     */
    private void addOrders() {
        /**
         * userInfo
         address
         addressCode
         balancePay 余额金额
         detailListJson{ 书籍信息
         quantity: 书籍数量
         bookId :  书籍id
         truePrice：真实价格
         price： 标准价格
         }
         express ：快递方式
         expressPrice: 快递费用
         money： 金额（标准价格）
         phoneCode ： 手机号
         trueMoney： 真实金额
         */
        // The order holds every row shown (map2) with its own quantity; money and trueMoney are
        // the sums of quantity × price and quantity × truePrice. Balance pay, express and express
        // price are fixed values.
        AjaxParams params = new AjaxParams();
        List<Map<String, Object>> list = new ArrayList<>();
        BigDecimal money = new BigDecimal(0), trueMoney = new BigDecimal(0);
        for (Map<String, Object> row : map2) {
            Map<String, Object> map = (Map<String, Object>) row.get("book");
            String quantity = Tool.getLongValue(row.get("quantity"));
            Map<String, Object> bookMap = new HashMap<>();
            bookMap.put("quantity", quantity);  //书籍数量
            bookMap.put("bookId", Tool.getLongValue(map.get("id")));  //书籍id
            bookMap.put("truePrice", map.get("truePrice") + "");
            bookMap.put("price", map.get("price") + "");
            list.add(bookMap);
            // price and truePrice are turned into BigDecimal through their string form. Example:
            // quantity "3" and price 12.5 add 37.5 to money.
            money = money.add(new BigDecimal(quantity).multiply(new BigDecimal(map.get("price") + "")));
            trueMoney = trueMoney.add(new BigDecimal(quantity).multiply(new BigDecimal(map.get("truePrice") + "")));
        }
        // Every address field comes from currentShAddress, whether it was the server default or
        // the picked address.
        params.put("userInfo", currentShAddress.getReceiver());//收货人
        params.put("address", currentShAddress.getAddress());
        params.put("addressCode", currentShAddress.getCountryNo());
        params.put("balancePay", "0.00");
        params.put("detailListJson", new Gson().toJson(list));//订单json
        params.put("express", "EMS");
        params.put("expressPrice", "0");
        params.put("money", money + "");
        params.put("phoneCode", currentShAddress.getPhoneNo());
        params.put("trueMoney", trueMoney + "");
        // The order URL comes from a string resource, not a literal.
        Http.postALLCallBack(My_settlementActivity.this, getString(R.string.addOrders), params, new AjaxCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> stringObjectMap) {
                super.onSuccess(stringObjectMap);
                // A reply other than code "0" shows its msg; the "data" map of code "0" must carry
                // the WeChat pay fields that WeChatPay reads.
                if (!"0".equals(Tool.getLongValue(stringObjectMap.get("code")))) {
                    Tool.Toast(My_settlementActivity.this, Tool.getStringValue(stringObjectMap.get("msg")));
                    return;
                }
                Map<String, Object> data = (Map<String, Object>) stringObjectMap.get("data");
                WeChatPay(data);
            }
        });

    }

    /**
     * Builds a WeChat PayReq from the order reply. It creates and registers the API with the
     * reply's appid, copies each field as the string form of the matching key in data, and sends
     * the request to the WeChat app.
     */
    private void WeChatPay(Map<String, Object> data) {
        IWXAPI api = WXAPIFactory.createWXAPI(My_settlementActivity.this, data.get("appid") + "");
        api.registerApp(data.get("appid") + "");//注册APPID
        PayReq req = new PayReq();
        req.appId = data.get("appid") + "";
        req.partnerId = data.get("partnerid") + "";
        req.prepayId = data.get("prepayid") + "";
        req.nonceStr = data.get("noncestr") + "";
        req.timeStamp = data.get("timestamp") + "";
        req.packageValue = data.get("package") + "";
        req.sign = data.get("sign") + "";
        api.sendReq(req);
    }
}
