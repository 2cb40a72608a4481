/*
 * Looks up and shows the courier tracking history for an order passed in through the intent. The
 * base class receives the layout id and calls the getData, findView and refreshView hooks. getData
 * reads the order and starts a background thread that queries the courier service. The result is
 * posted as message 3 to a Handler, which fills the header fields and a RecyclerView of trace
 * entries. logistics_list is created in findView and filled only inside the handler.
 */
package com.norsazo.xuexi.ui.myinfo;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.DateRecyclerViewAdapter;
import com.norsazo.xuexi.bean.Logistics;
import com.norsazo.xuexi.bean.orderBookList;
import com.norsazo.xuexi.util.HttpClientUtils;
import com.norsazo.xuexi.util.ScreenUtils;

import java.util.ArrayList;

public class My_logisticsActivity extends Base_Activity implements View.OnClickListener {
    @Override
    public void onSuccess(String result, String url) {

    }

    @Override
    public void onSuccess(String result, String url, int type) {

    }

    private RecyclerView gv_recyclerview;
    private orderBookList bookListMap;
    private HttpClientUtils httpClientUtils;
    private TextView tv_logistics;
    private TextView tv_phone;
    private TextView tv_emcode;
    private ArrayList<Logistics.Traces> logistics_list;
    private DateRecyclerViewAdapter mDateAdapter;

    public My_logisticsActivity() {
        super(R.layout.my_logistics_activity);
    }

    @Override
    protected void getData() {
        // Expects an orderBookList under "data"; its express and expressNo values feed the query.
        bookListMap = (orderBookList) getIntent().getSerializableExtra("data");
        httpClientUtils = new HttpClientUtils(this);
        getLogisticsInfo();
    }

    @Override
    protected void findView() {
        tv_title.setText("查看物流");
        gv_recyclerview = (RecyclerView) findViewById(R.id.gv_recyclerview);
        tv_logistics = (TextView) findViewById(R.id.tv_logistics);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_emcode = (TextView) findViewById(R.id.tv_emcode);
        logistics_list = new ArrayList<Logistics.Traces>();
    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 查询该物流信息
     */
    public void getLogisticsInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Builds a query of the form express=<company>&expno=<number>; the second part
                    // carries the ampersand.
                    String express = "express="+bookListMap.getExpress();
                    String expno = "&expno="+bookListMap.getExpressNo();
                    Logistics logistics = httpClientUtils.getLogisticsInfo(express,expno);
                    Message msg = new Message();
                    msg.obj = logistics;
                    msg.what = 3;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //使用handle来更新界面UI
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only code 3, sent by getLogisticsInfo, is handled. A null result, or one not marked
            // successful, leaves the view untouched.
            if (3 == msg.what) {
                Logistics logistics = (Logistics) msg.obj;
                if (logistics != null && logistics.isSuccess()) {
                    logistics_list.addAll(logistics.getTraces());
                    // Carrier name and service phone are fixed text; only the tracking code comes
                    // from the response.
                    tv_logistics.setText("EMS");
                    tv_phone.setText("11183");
                    tv_emcode.setText(logistics.getLogisticCode());
                    // A new adapter is built on each successful reply and given the screen width
                    // from ScreenUtils.
                    mDateAdapter = new DateRecyclerViewAdapter(My_logisticsActivity.this, logistics_list, ScreenUtils.getScreenWidth(My_logisticsActivity.this));
                    gv_recyclerview.setAdapter(mDateAdapter);
                    //设置布局管理器
                    LinearLayoutManager layoutManager = new LinearLayoutManager(My_logisticsActivity.this);
                    gv_recyclerview.setLayoutManager(layoutManager);
                }
            }
        }
    };
}
