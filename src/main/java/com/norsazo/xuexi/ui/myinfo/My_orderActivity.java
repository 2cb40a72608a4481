/*
 * Shows the user's orders in five swipeable tabs, one per order state, each a paged list with
 * pull-to-refresh, load-more and a tappable footer. Every list request goes through getOrderInfo,
 * which posts a state and page to /bookApi/myOrders and uses the state number as the tag.
 * onSuccess flattens the returned orders into book rows, records each row's order in rowOrders and
 * hands the rows to initAllData for the tab matching the tag. Per-tab page counters decide whether
 * a reply replaces or extends a list, and selcetPostion tells onRefresh and onLoad which tab to
 * act on. A separate count request marks tabs whose count is not "0".
 */
package com.norsazo.xuexi.ui.myinfo;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.demievil.library.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrovel.longshlibrary.PagerSlidingTabStrip;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.adapter.MyViewAdapter;
import com.norsazo.xuexi.adapter.my_allorderAdapter;
import com.norsazo.xuexi.bean.orderBookList;
import com.norsazo.xuexi.bean.orderDetailInfo;
import com.norsazo.xuexi.bean.orderState;
import com.norsazo.xuexi.bean.orderbookAll;
import com.norsazo.xuexi.bean.orderbookInfo;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxParams;

/**
 * Talks to the server only through Http.postCallBack, whose replies come back to onSuccess with
 * the request path and tag. All five RefreshLayouts share this one listener, so which tab a
 * refresh or load applies to is taken from selcetPostion, not from the view that fired.
 */
public class My_orderActivity extends Base_Activity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {

    private ViewPager main_viewpager;
    //支持第三方开源库pagerslidetabstrip
    private PagerSlidingTabStrip scroow_tabs;
    //用户存放标题数据项，viewpager的显示标题集合
    private ArrayList<String> list_titles = new ArrayList<String>();
    //记录不同分类的分页页码
    private int allPage = 1;
    /**
     * Page1 to Page4 are the page counters for tabs 1 to 4 (state "1" to "4"), and allPage belongs
     * to tab 0. Each holds the last page loaded: loading more asks for the next one; pull-to-refresh
     * resets it to 1.
     */
    private int Page1 = 1;
    private int Page2 = 1;
    private int Page3 = 1;
    private int Page4 = 1;


    /**
     * Index of the tab on screen, 0 to 4, set by the page change listener in findView. It is read
     * by onRefresh and onLoad to pick the counter, state and footer.
     */
    private int selcetPostion;

    //用于存放listviewfooter对象
    private View footerLayout;
    /**
     * Footer pieces for tab 0; the groups ending in 2 to 5 serve tabs 1 to 4. The "more" text
     * stays hidden until the first reply for that tab, and the progress bar replaces it while a
     * page loads.
     */
    private TextView textMore;
    private ProgressBar progressBar;


    private View footerLayout2;
    private TextView textMore2;
    private ProgressBar progressBar2;


    private View footerLayout3;
    private TextView textMore3;
    private ProgressBar progressBar3;


    private View footerLayout4;
    private TextView textMore4;
    private ProgressBar progressBar4;


    private View footerLayout5;
    private TextView textMore5;
    private ProgressBar progressBar5;


    //listview和listview绑定的数据集合，adapter对象
    private ListView lv_list1 ;
    private my_allorderAdapter adapter;
    private ArrayList<orderbookInfo> list;
    private RefreshLayout swipe_container1;

    private ListView lv_list2 ;
    private my_allorderAdapter adapter2;
    private ArrayList<orderbookInfo> list2;
    private RefreshLayout swipe_container2;

    private ListView lv_list3 ;
    private my_allorderAdapter adapter3;
    private ArrayList<orderbookInfo> list3;
    private RefreshLayout swipe_container3;

    private ListView lv_list4 ;
    private my_allorderAdapter adapter4;
    private ArrayList<orderbookInfo> list4;
    private RefreshLayout swipe_container4;

    private ListView lv_list5 ;
    private my_allorderAdapter adapter5;
    private ArrayList<orderbookInfo> list5;
    private RefreshLayout swipe_container5;



    /**
     * Orders from the most recent myOrders reply of any tab; replaced on every such reply.
     */
    private ArrayList<orderBookList> myOrderBook;
    /**
     * Tag (tab index) to the orders of that tab's latest reply. Each page overwrites the entry, so
     * it holds only the last page loaded, not the whole list.
     */
    private Map<Integer,ArrayList<orderBookList>> map = new HashMap<>();
    /**
     * The order that holds each row's book, on every tab and page; the footer row has none.
     */
    private Map<orderbookInfo, orderBookList> rowOrders = new HashMap<>();



    /**
     * The layout given here must contain scroow_tabs and main_viewpager, which findView looks up
     * by id.
     */
    public My_orderActivity() {
        super(R.layout.my_orderactivity);
    }

    @Override
    protected void getData() {
        // The count reply only sets tab markers; the lists themselves are filled by separate
        // myOrders requests.
        activityList.add(this);
        getOrdersCounts();
    }

    @Override
    protected void findView() {
        tv_title.setText("我的订单");

        this.getResources().getDisplayMetrics();
        scroow_tabs = (PagerSlidingTabStrip)findViewById(R.id.scroow_tabs);
        scroow_tabs.setIndicatorHeight(5);
        scroow_tabs.setTextColorResource(R.color.t2d2d2d);
        scroow_tabs.setSelectedTextColorResource(R.color.t8ac050);
        scroow_tabs.setIndicatorColor(R.color.t8ac050);
        scroow_tabs.setIndicatorColorResource(R.color.t8ac050);

        list_titles.add("全部订单");
        list_titles.add("待付款");
        list_titles.add("待发货");
        list_titles.add("待收货");
        list_titles.add("已发货");

        // The same layout is inflated five times so each page has its own view tree; findViewById
        // on v1 to v5 then yields five distinct lists and refresh containers. Page order matches
        // list_titles, and page i shows state i, with 0 meaning all.
        ArrayList<View> pages = new ArrayList<View>();
        LayoutInflater lf = LayoutInflater.from(this);
        View v1 = lf.inflate(R.layout.my_ordermainlist, null);
        View v2 = lf.inflate(R.layout.my_ordermainlist, null);
        View v3 = lf.inflate(R.layout.my_ordermainlist, null);
        View v4 = lf.inflate(R.layout.my_ordermainlist, null);
        View v5 = lf.inflate(R.layout.my_ordermainlist, null);
        pages.add(v1);
        pages.add(v2);
        pages.add(v3);
        pages.add(v4);
        pages.add(v5);
        main_viewpager = (ViewPager)findViewById(R.id.main_viewpager);

        main_viewpager.setAdapter(new MyViewAdapter(pages,list_titles));

        scroow_tabs.setViewPager(main_viewpager);//将viewpager和PagerSliding绑定起来
        // onPageScrolled also writes the position, so during a drag selcetPostion can briefly hold
        // the page being scrolled from rather than the one settling.
        scroow_tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                selcetPostion = position;
            }

            @Override
            public void onPageSelected(int position) {
                selcetPostion = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        list = new ArrayList<orderbookInfo>();
        list2 = new ArrayList<orderbookInfo>();
        list3 = new ArrayList<orderbookInfo>();
        list4 = new ArrayList<orderbookInfo>();
        list5 = new ArrayList<orderbookInfo>();

        lv_list1 = (ListView) v1.findViewById(R.id.lv_list);
        lv_list1.setBackgroundColor(Color.parseColor("#F3F3F3"));
        swipe_container1 = (RefreshLayout) v1.findViewById(R.id.swipe_container);
        //给listviewfoot添加更多的点击事件（我用的方式是加载到了最后，手动点击更多）
        footerLayout = getLayoutInflater().inflate(R.layout.my_listview_footer, null);
        textMore = (TextView) footerLayout.findViewById(R.id.text_more);
        textMore.setVisibility(View.GONE);
        progressBar =(ProgressBar)footerLayout.findViewById(R.id.load_progress_bar);
        textMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increment stores the new page in the field before the request, so the reply
                // later sees the same value in initAllData. For example, allPage 1 becomes 2, page
                // 2 is fetched, and the list is extended rather than cleared.
                simulateLoadingData("",++allPage,textMore,progressBar);
            }
        });
        //设置listview的游标
        swipe_container1.setChildView(lv_list1);
        adapter = new my_allorderAdapter(this, list,R.layout.my_allorderlistitem);
        lv_list1.setAdapter(adapter);
        swipe_container1.setColorSchemeResources(R.color.t8ac050, R.color.t8ac050,
                R.color.t8ac050, R.color.t8ac050);
        //设置下拉刷新、上拉加载监听
        swipe_container1.setOnRefreshListener(this);
        swipe_container1.setOnLoadListener(this);
        swipe_container1.post(new Runnable() {
            @Override
            public void run() {

            }
        });


        ///第二个列表
        lv_list2 = (ListView) v2.findViewById(R.id.lv_list);
        lv_list2.setBackgroundColor(Color.parseColor("#F3F3F3"));
        swipe_container2 = (RefreshLayout) v2.findViewById(R.id.swipe_container);
        //给listviewfoot添加更多的点击事件（我用的方式是加载到了最后，手动点击更多）
        footerLayout2 = getLayoutInflater().inflate(R.layout.my_listview_footer, null);
        textMore2 = (TextView) footerLayout2.findViewById(R.id.text_more);
        textMore2.setVisibility(View.GONE);
        progressBar2=(ProgressBar)footerLayout2.findViewById(R.id.load_progress_bar);
        textMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab 1 pairs state "1" with Page1; tabs 2 to 4 below shift the same way, so tab n
                // uses state n and counter Page n.
                simulateLoadingData("1",++Page1,textMore2,progressBar2);
            }
        });
        //设置listview的游标
        swipe_container2.setChildView(lv_list2);
        adapter2 = new my_allorderAdapter(this, list2,R.layout.my_allorderlistitem);
        lv_list2.setAdapter(adapter2);
        swipe_container2.setColorSchemeResources(R.color.t8ac050, R.color.t8ac050,
                R.color.t8ac050, R.color.t8ac050);
        //设置下拉刷新、上拉加载监听
        swipe_container2.setOnLoadListener(this);
        swipe_container2.setOnRefreshListener(this);
        swipe_container2.post(new Runnable() {
            @Override
            public void run() {

            }
        });

        ///第三个列表
        lv_list3 = (ListView) v3.findViewById(R.id.lv_list);
        lv_list3.setBackgroundColor(Color.parseColor("#F3F3F3"));
        swipe_container3 = (RefreshLayout) v3.findViewById(R.id.swipe_container);
        //给listviewfoot添加更多的点击事件（我用的方式是加载到了最后，手动点击更多）
        footerLayout3 = getLayoutInflater().inflate(R.layout.my_listview_footer, null);
        textMore3 = (TextView) footerLayout3.findViewById(R.id.text_more);
        textMore3.setVisibility(View.GONE);
        progressBar3=(ProgressBar)footerLayout3.findViewById(R.id.load_progress_bar);
        textMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateLoadingData("2",++Page2,textMore3,progressBar3);
            }
        });
        //设置listview的游标
        swipe_container3.setChildView(lv_list3);
        adapter3 = new my_allorderAdapter(this, list3,R.layout.my_allorderlistitem);
        lv_list3.setAdapter(adapter3);
        swipe_container3.setColorSchemeResources(R.color.t8ac050, R.color.t8ac050,
                R.color.t8ac050, R.color.t8ac050);
        //设置下拉刷新、上拉加载监听
        swipe_container3.setOnLoadListener(this);
        swipe_container3.setOnRefreshListener(this);

        ///第四个列表
        lv_list4 = (ListView) v4.findViewById(R.id.lv_list);
        lv_list4.setBackgroundColor(Color.parseColor("#F3F3F3"));
        swipe_container4 = (RefreshLayout) v4.findViewById(R.id.swipe_container);
        //给listviewfoot添加更多的点击事件（我用的方式是加载到了最后，手动点击更多）
        footerLayout4 = getLayoutInflater().inflate(R.layout.my_listview_footer, null);
        textMore4 = (TextView) footerLayout4.findViewById(R.id.text_more);
        textMore4.setVisibility(View.GONE);
        progressBar4=(ProgressBar)footerLayout4.findViewById(R.id.load_progress_bar);
        textMore4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateLoadingData("3",++Page3,textMore4,progressBar4);
            }
        });
        //设置listview的游标
        swipe_container4.setChildView(lv_list4);
        adapter4 = new my_allorderAdapter(this, list4,R.layout.my_allorderlistitem);
        lv_list4.setAdapter(adapter4);
        swipe_container4.setColorSchemeResources(R.color.t8ac050, R.color.t8ac050,
                R.color.t8ac050, R.color.t8ac050);
        //设置下拉刷新、上拉加载监听
        swipe_container4.setOnLoadListener(this);
        swipe_container4.setOnRefreshListener(this);

        ///第五个列表
        lv_list5 = (ListView) v5.findViewById(R.id.lv_list);
        lv_list5.setBackgroundColor(Color.parseColor("#F3F3F3"));
        swipe_container5 = (RefreshLayout) v5.findViewById(R.id.swipe_container);
        //给listviewfoot添加更多的点击事件（我用的方式是加载到了最后，手动点击更多）
        footerLayout5 = getLayoutInflater().inflate(R.layout.my_listview_footer, null);
        textMore5 = (TextView) footerLayout5.findViewById(R.id.text_more);
        textMore5.setVisibility(View.GONE);
        progressBar5=(ProgressBar)footerLayout5.findViewById(R.id.load_progress_bar);
        textMore5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                simulateLoadingData("4",++Page4,textMore5,progressBar5);
            }
        });
        //设置listview的游标
        swipe_container5.setChildView(lv_list5);
        adapter5 = new my_allorderAdapter(this, list5,R.layout.my_allorderlistitem);
        lv_list5.setAdapter(adapter5);
        swipe_container5.setColorSchemeResources(R.color.t8ac050, R.color.t8ac050,
                R.color.t8ac050, R.color.t8ac050);
        //设置下拉刷新、上拉加载监听
        swipe_container5.setOnLoadListener(this);
        swipe_container5.setOnRefreshListener(this);

        // Must run after all five lists are assigned above, since it installs listeners on
        // lv_list1 to lv_list5.
        initItem1();


    }


    private void initItem1(){
        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Once a footer has been added, getItemAtPosition goes through the list's wrapping
                // adapter, so the footer position yields no row and no order is found. Entries in
                // rowOrders accumulate across every reply, so a row from an earlier page still
                // resolves.
                orderBookList order = rowOrders.get(parent.getItemAtPosition(position));
                if (order != null) {
                    startActivity(My_orderDetailsActivity.class, order);
                }
            }
        });

        lv_list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderBookList order = rowOrders.get(parent.getItemAtPosition(position));
                if (order != null) {
                    startActivity(My_orderDetailsActivity.class, order);
                }
            }
        });
        lv_list3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderBookList order = rowOrders.get(parent.getItemAtPosition(position));
                if (order != null) {
                    startActivity(My_orderDetailsActivity.class, order);
                }
            }
        });
        lv_list4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderBookList order = rowOrders.get(parent.getItemAtPosition(position));
                if (order != null) {
                    startActivity(My_orderDetailsActivity.class, order);
                }
            }
        });
        lv_list5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                orderBookList order = rowOrders.get(parent.getItemAtPosition(position));
                if (order != null) {
                    startActivity(My_orderDetailsActivity.class, order);
                }
            }
        });
    }


    /**
     * Requests page 1 for every tab, since simulateFetchingData ignores the counter it is given.
     * The counters are left as they are, and a tab's list is cleared only if its counter is 1 when
     * the reply arrives.
     */
    @Override
    protected void refreshView() {

        simulateFetchingData("",allPage);
        simulateFetchingData("1",Page1);
        simulateFetchingData("2",Page2);
        simulateFetchingData("3",Page3);
        simulateFetchingData("4",Page4);

    }

    @Override
    public void onSuccess(String t, String strUrl) {

    }

    @Override
    public void onSuccess(String t, String strUrl, int tag) {
        // Replies are routed by request path; the tag only matters for /bookApi/myOrders.
        switch (strUrl) {
            case "/bookApi/myOrders":
                Gson myorder = new Gson();
                orderbookAll json = myorder.fromJson(t, orderbookAll.class);
                ArrayList<orderBookList> allData = json.getOrderBooksList();
                myOrderBook = new ArrayList<>();
                myOrderBook.addAll(allData);
                map.put(tag, myOrderBook);
                // Each order carries a detail list of books, and these are flattened into one row
                // list. For example, two orders with 3 and 1 books give 4 rows, each mapped back
                // to its own order for item clicks.
                ArrayList<orderbookInfo> alldata2 = new ArrayList<orderbookInfo>();
                for (int i=0;i<allData.size();i++) {
                    orderBookList ob = allData.get(i);
                    ArrayList<orderbookInfo> items = ob.getDetailList();
                    alldata2.addAll(items);
                    for (orderbookInfo row : items) {
                        rowOrders.put(row, ob);
                    }
                }

                // Tag n is the state number sent by getOrderInfo and selects tab n together with
                // its counter, with tag 0 paired with allPage. A tag outside 0 to 4 updates no
                // list, though map and rowOrders are still filled.
                if (tag ==0 ) {
                    initAllData(swipe_container1,textMore,progressBar,allPage,alldata2,list,lv_list1,footerLayout,adapter);
                }else if (tag == 1) {
                    initAllData(swipe_container2,textMore2,progressBar2,Page1,alldata2,list2,lv_list2,footerLayout2,adapter2);
                }else if (tag == 2) {
                    initAllData(swipe_container3,textMore3,progressBar3,Page2,alldata2,list3,lv_list3,footerLayout3,adapter3);
                }else if (tag ==3 ) {
                    initAllData(swipe_container4,textMore4,progressBar4,Page3,alldata2,list4,lv_list4,footerLayout4,adapter4);
                }else if (tag ==4 ) {
                    initAllData(swipe_container5,textMore5,progressBar5,Page4,alldata2,list5,lv_list5,footerLayout5,adapter5);
                }

                break;
            case "/bookApi/myOrderDetails":
                Gson mydetail = new Gson();
                // The detail reply is a JSON array, so a TypeToken carries the generic list type
                // to Gson. An empty array makes get(0) throw.
                Type type = new TypeToken<ArrayList<orderDetailInfo>>() {
                }.getType();
                ArrayList<orderDetailInfo> details = mydetail.fromJson(t, type);
                orderDetailInfo d = details.get(0);
                String bookName = d.getBookName();
                break;
            case "/bookApi/myOrdersCount":
                Gson orderCounts = new Gson();
                orderState state  = orderCounts.fromJson(t,orderState.class);

                // Each state that is not exactly "0" turns on the marker of the tab with the same
                // index. A missing field (null) also fails the equals test, so it marks its tab
                // too.
                if (!"0".equals(state.getAllState())) {
                    scroow_tabs.setMsgToast(0,true);
                }
                if (!"0".equals(state.getState1())) {
                    scroow_tabs.setMsgToast(1,true);
                }
                if (!"0".equals(state.getState2())) {
                    scroow_tabs.setMsgToast(2,true);
                }
                if (!"0".equals(state.getState3())) {
                    scroow_tabs.setMsgToast(3,true);
                }
                if (!"0".equals(state.getState4())) {
                    scroow_tabs.setMsgToast(4,true);
                }

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    //下拉刷新
    @Override
    public void onRefresh() {

        // Resets only the visible tab's counter to 1, so its reply clears the list before
        // refilling. The other tabs keep their pages.
        if (selcetPostion == 0) {
            allPage = 1;
            simulateFetchingData("",allPage);
        }else if (selcetPostion == 1) {
            Page1 = 1;
            simulateFetchingData("1",Page1);
        }else if (selcetPostion == 2) {
            Page2 = 1;
            simulateFetchingData("2",Page2);
        }else if (selcetPostion == 3) {
            Page3 = 1;
            simulateFetchingData("3",Page3);
        }else if (selcetPostion == 4) {
            Page4 = 1;
            simulateFetchingData("4",Page4);
        }


    }
    //上拉加载数据
    @Override
    public void onLoad() {

        // Each branch moves the counter on and asks for that page.
        if (selcetPostion == 0) {
            simulateLoadingData("",++allPage,textMore,progressBar);
        }else if (selcetPostion == 1) {
            simulateLoadingData("1",++Page1,textMore2,progressBar2);
        }else if (selcetPostion == 2) {
            simulateLoadingData("2",++Page2,textMore3,progressBar3);
        }else if (selcetPostion == 3) {
            simulateLoadingData("3",++Page3,textMore4,progressBar4);
        }else if (selcetPostion == 4) {
            simulateLoadingData("4",++Page4,textMore5,progressBar5);
        }
    }


    //获取订单信息
    private void getOrderInfo(String status,int pageNumber) {
        // Falls back to an empty userId when none is stored, and it is sent as is.
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("state",status);
        params.put("pageNumber", pageNumber+"");
        // Pages are ten orders each; pageNumber counts from 1.
        params.put("pageSize", "10");
        // The empty state, meaning all orders, maps to tag 0, and "1" to "4" map to tags 1 to 4.
        // Any other non-numeric state would make parseInt throw before the request is sent.
        int tag = 0;
        if (!TextUtils.isEmpty(status)) {
            tag = Integer.parseInt(status);
        }else {
            tag = 0;
        }
        Http.postCallBack(this, "/bookApi/myOrders", params,tag);
    }

    //订单详情
    private void getOrderdetail(String payNo) {
        String userId = (String) SPUtils.get(this, "userId", "");
        AjaxParams params = new AjaxParams();
        params.put("userId", userId);
        params.put("payNo", payNo);

        // Tag 0 here is not a tab; the detail case in onSuccess ignores the tag.
        Http.postCallBack(this, "/bookApi/myOrderDetails", params,0);
    }


    //处理网络返回的数据
    private void initAllData(RefreshLayout refreshLayout ,TextView moreText,ProgressBar loadProgressBar, int allPage,ArrayList<orderbookInfo> _list ,ArrayList<orderbookInfo> list, ListView listview, View view, my_allorderAdapter adapter) {
        // Stops both indicators, because the reply cannot tell whether a pull-down or a load-more
        // started it.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        moreText.setVisibility(View.VISIBLE);
        loadProgressBar.setVisibility(View.GONE);

        // Here allPage is the parameter, the counter value of the tab being filled, not the field.
        // On 1 the list is replaced; on any later page the rows are appended.
        if (allPage == 1) {
            list.clear();
        }
        if (_list != null) {
            if (_list.size() > 0) {
                // The footer count check keeps later pages from adding the same footer again.
                if (listview.getFooterViewsCount() < 1) {
                    listview.addFooterView(view);
                }
                moreText.setText("查看更多");
            } else {// 无数据
                // An empty later page hides the footer, ending further loads from it. An empty
                // first page leaves the footer as it is over a cleared list.
                if (allPage != 1) {
                    view.setVisibility(View.GONE);// 没有数据时隐藏底部视图

                }
            }
            list.addAll(_list);
        } else {// 无数据
            if (allPage != 1) {
                view.setVisibility(View.GONE);// 没有数据时隐藏底部视图
            }

        }
        // The adapter holds the same list object that was filled above, so this redraw shows the
        // changes.
        adapter.notifyDataSetChanged();
    }
/*
*模拟上拉加载从网络取数据
 */
    private void simulateLoadingData(String status , int page, TextView moreText, ProgressBar loadProgressBar) {
        // Swaps the "more" text for the spinner; initAllData swaps them back when the reply
        // arrives.
        moreText.setVisibility(View.GONE);
        loadProgressBar.setVisibility(View.VISIBLE);

        getOrderInfo(status,page);

    }


/*
*模拟下拉刷新从网络取数据
 */

    private void simulateFetchingData(String status , int page) {

        // Always requests page 1, ignoring page, so a refresh reloads the tab from its start.
        getOrderInfo(status,1);
    }


    //订单总数
    private void getOrdersCounts() {
        // An empty state asks for the counts of every state in one reply; tag 0 is ignored by the
        // count case.
        AjaxParams params = new AjaxParams();
        params.put("state", "");
        Http.postCallBack(this, "/bookApi/myOrdersCount", params,0);
    }
}
