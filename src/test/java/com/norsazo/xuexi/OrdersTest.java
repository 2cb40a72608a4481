package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.norsazo.xuexi.bean.orderBookList;
import com.norsazo.xuexi.bean.orderbookAll;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.ui.myinfo.My_logisticsActivity;
import com.norsazo.xuexi.ui.myinfo.My_orderActivity;
import com.norsazo.xuexi.ui.myinfo.My_orderDetailsActivity;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** 我的订单, order details and logistics for user 1 and the seeded orders. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends AppTest {

	@Before
	public void login() {
		Map<String, Object> r = post("/bookApi/userlogin", "phoneNo", "13800000001",
				"password", Base64.encodeToString("123456".getBytes(), Base64.NO_WRAP));
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", ((Map<?, ?>) r.get("data")).get("token"));
		SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "1");
	}

	@Test
	public void ordersFromMeTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_4).performClick();
		settle();
		main.findViewById(R.id.my_order).performClick();
		Intent open = waitForStarted(main);
		assertEquals(My_orderActivity.class.getName(), open.getComponent().getClassName());
		My_orderActivity orders = Robolectric.buildActivity(My_orderActivity.class, open).setup().get();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) orders.findViewById(R.id.scroow_tabs)).getChildAt(0);
		assertEquals(Arrays.asList("全部订单", "待付款", "待发货", "待收货", "已发货"), texts(tabs));
		// badges from myOrdersCount: user 1 has orders in all, 2, 3 and 4
		for (int i : new int[]{0, 2, 3, 4}) {
			View dot = tabs.getChildAt(i).findViewById(R.id.iv_msg);
			waitFor(() -> dot.getVisibility() == View.VISIBLE);
		}
		// tapping 待收货 moves the pager and marks that tab
		tabs.getChildAt(3).performClick();
		settle();
		ViewPager pager = orders.findViewById(R.id.main_viewpager);
		assertEquals(3, pager.getCurrentItem());
		int marked = ((TextView) tabs.getChildAt(3).findViewById(R.id.tv_content)).getCurrentTextColor();
		assertEquals(orders.getResources().getColor(R.color.t8ac050), marked);
		assertFalse(marked == ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_content)).getCurrentTextColor());
		ListView lv = list(pager, 3);
		waitFor(() -> rows(lv) > 0);
		assertTrue(texts(lv.getChildAt(0)).contains("x2"));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent details = waitForStarted(orders);
		assertEquals(My_orderDetailsActivity.class.getName(), details.getComponent().getClassName());
		orderBookList order = (orderBookList) details.getSerializableExtra("data");
		assertEquals("3", order.getState());
		assertEquals("EA100000001CN", order.getExpressNo());
	}

	@Test
	public void loadMoreGivesTheNextPageAndRefreshPageOne() {
		// 11 orders at least, so 全部订单 has a second page (pageSize 10)
		int n = Tool.getIntValue(((Map<?, ?>) post("/bookApi/myOrdersCount").get("data")).get("allState"));
		for (int i = n; i < 11; i++) {
			post("/bookApi/addOrders", "address", "北京市 北京市海淀区学院路1号", "userInfo", "张晓明", "phoneCode", "13800000001",
					"trueMoney", "39", "detailListJson", "[{\"bookId\":\"1\",\"quantity\":\"1\",\"truePrice\":\"39\"}]");
		}
		int total = Math.max(n, 11);
		My_orderActivity orders = Robolectric.buildActivity(My_orderActivity.class).setup().get();
		ListView lv = list(orders.findViewById(R.id.main_viewpager), 0);
		waitFor(() -> rows(lv) == 10);
		// scrolling to the end loads page 2
		lv.setSelection(lv.getCount() - 1);
		settle();
		waitFor(() -> rows(lv) == Math.min(total, 20));
		settle();
		assertEquals(Math.min(total, 20), rows(lv));
		// a row on either page opens its own order (each of user 1's orders holds one book)
		List<?> all = (List<?>) ((Map<?, ?>) post("/bookApi/myOrders", "pageNumber", "1", "pageSize", "20").get("data")).get("orderBooksList");
		for (int i : new int[]{0, 10}) {
			lv.performItemClick(null, i, i);
			assertEquals(((Map<?, ?>) all.get(i)).get("payNo"), ((orderBookList) shadowOf(orders).getNextStartedActivity().getSerializableExtra("data")).getPayNo());
		}
		// a pull on the list reloads page 1 (Robolectric draws no frames, so the spinner's end, which
		// calls the listener, is played by hand)
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) lv.getParent();
		lv.setSelection(0);
		settle();
		pull(swipe);
		assertTrue(swipe.isRefreshing());
		orders.onRefresh();
		waitFor(() -> rows(lv) == 10 && !swipe.isRefreshing());
		// the footer's 查看更多 loads page 2 as well
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.text_more).performClick();
		waitFor(() -> rows(lv) == Math.min(total, 20));
	}

	@Test
	public void detailsAndLogistics() {
		orderBookList shipped = order("3"), unsent = order("2");
		// not shipped yet: no 查看物流
		Activity a = Robolectric.buildActivity(My_orderDetailsActivity.class,
				new Intent().putExtra("data", unsent)).setup().get();
		assertEquals("待发货", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());
		assertFalse(texts(a.getWindow().getDecorView()).contains("查看物流"));

		Activity d = Robolectric.buildActivity(My_orderDetailsActivity.class,
				new Intent().putExtra("data", shipped)).setup().get();
		List<String> shown = texts(d.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("待收货", "收货人: 张晓明", "¥64", "x2",
				"发货时间：2024-03-11 14:00:00")));
		d.findViewById(R.id.tv_check_logistics).performClick();
		Intent go = shadowOf(d).getNextStartedActivity();
		assertEquals(My_logisticsActivity.class.getName(), go.getComponent().getClassName());
		Activity l = Robolectric.buildActivity(My_logisticsActivity.class, go).setup().get();
		RecyclerView rv = l.findViewById(R.id.gv_recyclerview);
		// the tracking service is asked on a thread of its own; its answer comes through the handler
		waitFor(() -> rv.getAdapter() != null);
		settle();
		assertEquals(4, rv.getAdapter().getItemCount());
		assertEquals("EA100000001CN", ((TextView) l.findViewById(R.id.tv_emcode)).getText().toString());
		// newest first, the first row marked and without the dashed line above it
		assertEquals(Arrays.asList("【北京市】快件已到达 北京海淀学院路营业部", "2024-03-12 16:40:00"), texts(rv.getChildAt(0)));
		assertEquals(View.INVISIBLE, rv.getChildAt(0).findViewById(R.id.txt_data_time).getVisibility());
		assertEquals(View.VISIBLE, rv.getChildAt(1).findViewById(R.id.txt_data_time).getVisibility());
		// a row's view reused for another row takes that row's look
		RecyclerView.ViewHolder top = rv.getChildViewHolder(rv.getChildAt(0)), next = rv.getChildViewHolder(rv.getChildAt(1));
		((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(top, 2);
		((RecyclerView.Adapter) rv.getAdapter()).bindViewHolder(next, 0);
		assertNull(((ImageView) top.itemView.findViewById(R.id.blue_time_point)).getDrawable());
		assertEquals(((TextView) rv.getChildAt(3).findViewById(R.id.tv_state)).getCurrentTextColor(),
				((TextView) top.itemView.findViewById(R.id.tv_state)).getCurrentTextColor());
		assertEquals(View.INVISIBLE, next.itemView.findViewById(R.id.txt_data_time).getVisibility());
	}

	// ---- helpers ----


	/** User 1's first order in this state, as My_orderActivity hands it on (numbers as the server wrote them). */
	private static orderBookList order(String state) {
		Object data = post("/bookApi/myOrders", "state", state, "pageNumber", "1", "pageSize", "10").get("data");
		Gson g = new GsonBuilder().registerTypeAdapter(Double.class,
				(JsonSerializer<Double>) (v, t, c) -> new JsonPrimitive(Tool.getStringValue(v))).create();
		return g.fromJson(g.toJson(data), orderbookAll.class).getOrderBooksList().get(0);
	}

	/** Runs layout and short animations. */
	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/** The list of the pager's page i (laid out at i widths). */
	static ListView list(ViewPager pager, int i) {
		settle();
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
				return pager.getChildAt(c).findViewById(R.id.lv_list);
			}
		}
		throw new AssertionError("no page " + i);
	}

	/** Order rows, without the footer. */
	static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
	}

	/** A finger pulled down the refresh layout. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 20; y <= 600; y += 20) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 100, 600, 0));
		settle();
	}
}
