/*
 * Drives the shop screens as user 2 under Robolectric: the book buy page, the cart and its totals,
 * settlement with an address choice and order placing, and the address list with its add and edit
 * form. Each test logs in first, then sets server state through post (cart rows, addresses) before
 * starting screens, so the screens load from that state. A screen is opened either directly or
 * from the intent the previous screen started, often passed through delivered so its extras are
 * parcelled. The waitFor and waitForToast calls cover replies that reach the screens
 * asynchronously.
 */
package com.norsazo.xuexi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.adapter.my_cartAdapter;
import com.norsazo.xuexi.bean.orderBookList;
import com.norsazo.xuexi.bean.shAddress;
import com.norsazo.xuexi.ui.BookInfoBuyActivity;
import com.norsazo.xuexi.ui.ReadActivity;
import com.norsazo.xuexi.ui.MainActivity;
import com.norsazo.xuexi.ui.myinfo.My_cartActivity;
import com.norsazo.xuexi.ui.myinfo.My_orderActivity;
import com.norsazo.xuexi.ui.myinfo.My_settlementActivity;
import com.norsazo.xuexi.ui.myinfo.My_shAddressActivity;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** The shop as user 2: buy page, cart, settlement and addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {


	@Before
	public void login() {
		// The password goes out Base64-encoded, and the token from the reply is stored with userId
		// in SPUtils so that the app's own requests run as user 2.
		Map<String, Object> d = (Map<String, Object>) post("/bookApi/userlogin", "phoneNo", "13800000002",
				"password", Base64.getEncoder().encodeToString("123456".getBytes())).get("data");
		SPUtils.put(RuntimeEnvironment.getApplication(), "token", d.get("token"));
		SPUtils.put(RuntimeEnvironment.getApplication(), "userId", "2");
	}

	static int icon(TextView v) {
		// Index 1 of getCompoundDrawables is the top drawable; the shadow gives the resource id it
		// was inflated from, so it can be compared with R.drawable ids.
		return shadowOf(v.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/** User 2's cart set to these book ids, one copy each, the first with quantity q0. */
	static void setCart(int q0, int... books) {
		// Operate 3 removes books 1 to 4 from the cart first, because operate 1 adds to an
		// existing row's quantity rather than replacing it.
		for (int b = 1; b <= 4; b++) post("/bookApi/shoppingCartModify", "bookId", "" + b, "operate", "3");
		// Every entry equal to books[0] gets q0, so a repeated first id adds q0 twice; e.g.
		// setCart(2, 1, 3) leaves book 1 at 2 and book 3 at 1.
		for (int b : books) post("/bookApi/shoppingCartModify", "bookId", "" + b, "operate", "1", "quantity", "" + (b == books[0] ? q0 : 1));
	}

	static List<Map<String, Object>> cart() {
		return (List<Map<String, Object>>) post("/bookApi/shopingCarts").get("data");
	}

	static void address(String receiver, String countyNo, String county, String address, String isDefault) {
		// The countyNo parameter is posted as the "countryNo" field; operate 1 always adds a new
		// address row.
		post("/bookApi/addressModify", "operate", "1", "receiver", receiver, "phoneNo", "13900000000", "countryNo", countyNo,
				"countryName", county, "address", address, "isDefault", isDefault);
	}

	/** The intent the 我的 tab's row starts. */
	static Intent fromMeTab(int id) {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.tv_4).performClick();
		// The row is waited for because the 我的 tab's content may not exist right after the click.
		waitFor(() -> m.findViewById(id) != null);
		m.findViewById(id).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	/** The intent as Android delivers it (extras parcelled, so later changes to the sender's lists don't reach it). */
	static Intent delivered(Intent in) {
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		p.setDataPosition(0);
		// Reading the parcel back from position 0 gives an intent with its own copies of the
		// extras, like the one a real start hands over.
		return Intent.CREATOR.createFromParcel(p);
	}

	static <T extends Activity> T start(Intent in) {
		try {
			// The activity class is looked up from the intent's component name, so the intent must
			// name an explicit class; a missing class fails the test.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(in.getComponent().getClassName()), in).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Row i of the list, laid out. */
	static View row(ListView lv, int i) {
		// A ListView makes row views only when laid out; the 8000 px height lets all rows of these
		// short lists be created, and child i is position i while the list is at its top.
		lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 1080, 8000);
		return lv.getChildAt(i);
	}

	/** The first row of the list showing this text (waiting for it). */
	static View row(ListView lv, String text) {
		// A one-element array holds the result because the lambda can only capture effectively
		// final locals.
		View[] r = new View[1];
		waitFor(() -> {
			// The scan does not stop at a match, so within one pass the last row showing the text
			// is the one kept.
			for (int i = 0; i < lv.getCount(); i++) if (texts(row(lv, i)).contains(text)) r[0] = row(lv, i);
			return r[0] != null;
		});
		return r[0];
	}


	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the screen just started for a result, taps the row named, goes on down the names, and hands the result back. */
	static void pickArea(Activity from, String... names) {
		// Each level takes the intent its parent started for a result. For "广东省", "广州市", "越秀区",
		// the province screen's tap starts the city screen, whose tap starts the county screen.
		// Results are then handed back innermost first, so each parent has its child's answer
		// before passing its own on.
		Intent req = shadowOf(from).getNextStartedActivityForResult().intent;
		Activity a = start(req);
		row(a.findViewById(R.id.lv_list), names[0]).performClick();
		if (names.length > 1) pickArea(a, Arrays.copyOfRange(names, 1, names.length));
		shadowOf(from).receiveResult(req, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	/** Waits for the form to close and hands its result back to the list. */
	static void saved(Activity list, Intent req, Activity form) {
		// Saving waits on a server reply, so the form finishes later; only then are its result
		// code and intent final.
		waitFor(form::isFinishing);
		shadowOf(list).receiveResult(req, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
	}

	static shAddress item(ListView lv, String receiver) {
		// Returns null when no row has this receiver, which the delete check waits for.
		for (int i = 0; i < lv.getCount(); i++) if (((shAddress) lv.getItemAtPosition(i)).getReceiver().equals(receiver)) return (shAddress) lv.getItemAtPosition(i);
		return null;
	}


	@Test
	public void buyPage() {
		Intent in = new Intent().putExtra("isbnNo", "9787500000028").putExtra("id", "2").putExtra("bookName", "大学英语听说教程 1");
		BookInfoBuyActivity a = Robolectric.buildActivity(BookInfoBuyActivity.class, in).setup().get();
		TextView collect = a.findViewById(R.id.tv_collect);
		// The listener is waited for because the collect state is set only after the book's
		// details arrive.
		waitFor(() -> collect.hasOnClickListeners());
		assertEquals("大学英语听说教程 1", ((TextView) a.findViewById(R.id.tv_bookName)).getText().toString());
		// The outline icon means not collected; the filled icon_collect means collected.
		assertEquals(R.drawable.icon_collect_02, icon(collect));
		collect.performClick();
		waitFor(() -> icon(collect) == R.drawable.icon_collect);
		// the server holds it: a fresh page shows it collected, and a second tap uncollects
		BookInfoBuyActivity b = Robolectric.buildActivity(BookInfoBuyActivity.class, in).setup().get();
		// A second page over the same book reads its collect state from the server, so the first
		// tap must have been stored there.
		TextView collect2 = b.findViewById(R.id.tv_collect);
		waitFor(() -> collect2.hasOnClickListeners());
		assertEquals(R.drawable.icon_collect, icon(collect2));
		collect2.performClick();
		waitFor(() -> icon(collect2) == R.drawable.icon_collect_02);

		a.findViewById(R.id.tv_cart).performClick();
		waitForToast("添加购物车成功");
		assertTrue(cart().stream().anyMatch(r -> r.get("bookName").equals("大学英语听说教程 1")));

		a.findViewById(R.id.tv_buy).performClick();
		My_settlementActivity s = start(delivered(shadowOf(a).getNextStartedActivity()));
		assertTrue(texts(row(s.findViewById(R.id.listview), 0)).contains("大学英语听说教程 1"));
		// Book 2 costs 32, and one copy is shown as "￥ 32.0".
		assertEquals("￥ 32.0", text(s.getWindow().getDecorView(), R.id.tv_total_price));

		a.findViewById(R.id.tv_read).performClick();
		Intent read = waitForStarted(a);
		assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("2", read.getStringExtra("bookId"));
	}

	@Test
	public void cartTotalsSelectionAndDelete() {
		// Rows in order: book 1 at 39 with quantity 2, then books 3, 2 and 4 at 36, 32 and 30.
		setCart(2, 1, 3, 2, 4);  // 39 x2, 36, 32, 30
		My_cartActivity a = start(fromMeTab(R.id.my_cart));
		ListView lv = a.findViewById(R.id.listview);
		waitFor(() -> lv.getCount() == 4);
		// a row added after the first draw shows unchecked; a fractional price times the count shows as money
		List<Map<String, Object>> l = new ArrayList<>(cart().subList(0, 1));
		// A separate adapter over a one-row copy of the cart: row 0 is drawn before row 1 exists,
		// so row 1's checkbox state is never touched by a first draw.
		my_cartAdapter ad = new my_cartAdapter(a, l);
		ad.getView(0, null, lv);
		Map<String, Object> r = cart().get(1);
		// 3 × 12.3 must show as "￥ 36.9", not as the raw double product.
		r.put("quantity", 3.0);
		((Map<String, Object>) r.get("book")).put("truePrice", 12.3);
		l.add(r);
		ad.notifyDataSetChanged();
		View v = ad.getView(1, null, lv);
		assertFalse(((CheckBox) v.findViewById(R.id.check_box)).isChecked());
		assertEquals("￥ 36.9", text(v, R.id.tv_goods_price));
		// Nothing is checked yet, so paying is refused with a toast.
		click(a, R.id.tv_go_to_pay);
		assertEquals("请选择要付款的商品~", ShadowToast.getTextOfLatestToast());

		row(lv, 0).findViewById(R.id.check_box).performClick();
		// Row 0 alone: 39 × 2 = 78.
		assertEquals("￥ 78.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
		row(lv, 0).findViewById(R.id.tv_add).performClick();
		// tv_add raises row 0 to 3, so 39 × 3 = 117.
		assertEquals("￥ 117.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
		row(lv, 0).findViewById(R.id.check_box).performClick();
		click(a, R.id.all_chekbox);
		// All four rows: 117 + 36 + 32 + 30 = 215.
		assertEquals("￥ 215.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));
		row(lv, 2).findViewById(R.id.check_box).performClick();
		row(lv, 3).findViewById(R.id.check_box).performClick();
		// Dropping books 2 and 4 leaves 117 + 36 = 153.
		assertEquals("￥ 153.0", text(a.getWindow().getDecorView(), R.id.tv_total_price));

		click(a, R.id.tv_go_to_pay);
		My_settlementActivity s = start(delivered(shadowOf(a).getNextStartedActivity()));
		ListView sl = s.findViewById(R.id.listview);
		assertEquals(2, sl.getCount());
		assertTrue(texts(row(sl, 0)).containsAll(List.of("大学英语综合教程 1", "x3")));
		assertTrue(texts(row(sl, 1)).contains("英语阅读与写作"));
		assertEquals("￥ 153.0", text(s.getWindow().getDecorView(), R.id.tv_total_price));
		// The two rows sent to settlement leave the cart, both in the list and on the server.
		waitFor(() -> lv.getCount() == 2);
		assertEquals(2, cart().size());

		row(lv, 0).findViewById(R.id.check_box).performClick();
		row(lv, 1).findViewById(R.id.check_box).performClick();
		click(a, R.id.tv_btnright);
		// With both remaining rows checked, tv_btnright deletes them.
		waitFor(() -> lv.getCount() == 0);
		assertEquals(0, cart().size());
	}

	@Test
	public void settlementPlacesOrder() {
		for (Map<String, Object> a : (List<Map<String, Object>>) post("/bookApi/addresses").get("data"))
			post("/bookApi/addressModify", "operate", "3", "id", Tool.getLongValue(a.get("id")));
		// Book 4 at 30 with quantity 2 (60) and book 3 at 36, for 96.
		setCart(2, 4, 3);  // 计算机专业英语 30 x2, 英语阅读与写作 36
		My_cartActivity c = start(new Intent(RuntimeEnvironment.getApplication(), My_cartActivity.class));
		ListView cl = c.findViewById(R.id.listview);
		waitFor(() -> cl.getCount() == 2);
		click(c, R.id.all_chekbox);
		click(c, R.id.tv_go_to_pay);
		// One delivered intent is used twice, since each start builds its own screen from it.
		Intent go = delivered(shadowOf(c).getNextStartedActivity());
		// no address yet: the server's refusal is shown and nothing is paid
		My_settlementActivity none = start(go);
		click(none, R.id.tv_confirm_pay);
		click(none, R.id.wx_pay);
		waitForToast("请选择收货地址");
		// No log under the WXAPI tag is taken to mean that no pay request was made.
		assertTrue(ShadowLog.getLogsForTag("WXAPI").isEmpty());

		address("赵一", "320102", "玄武区", "江苏省 南京市玄武区中山路1号", "1");
		address("钱二", "440106", "天河区", "广东省 广州市天河区天河路2号", "2");
		// Only isDefault "1" marks a default on the server, so this screen starts with 赵一.
		My_settlementActivity s = start(go);
		View d = s.getWindow().getDecorView();
		waitFor(() -> text(d, R.id.tv_name).equals("收货人：赵一"));
		ListView sl = s.findViewById(R.id.listview);
		assertTrue(texts(row(sl, 0)).containsAll(List.of("计算机专业英语", "x2")));
		// Row 1 is at quantity 1, so reducing it is refused.
		row(sl, 1).findViewById(R.id.tv_reduce).performClick();
		assertEquals("不能再减了哦～", ShadowToast.getTextOfLatestToast());
		// each row counts from its own quantity; the total sums quantity × truePrice
		row(sl, 1).findViewById(R.id.tv_add).performClick();
		row(sl, 1).findViewById(R.id.tv_add).performClick();
		// Row 1 at 3: 60 + 36 × 3 = 168.
		assertEquals("￥ 168.0", text(d, R.id.tv_total_price));
		row(sl, 0).findViewById(R.id.tv_add).performClick();
		row(sl, 0).findViewById(R.id.tv_add).performClick();
		assertTrue(texts(row(sl, 0)).contains("x4"));
		assertTrue(texts(row(sl, 1)).contains("x3"));
		// Row 0 at 4: 30 × 4 + 108 = 228.
		assertEquals("￥ 228.0", text(d, R.id.tv_total_price));

		click(s, R.id.ll_choiceaddress);
		Intent choose = shadowOf(s).getNextStartedActivityForResult().intent;
		My_shAddressActivity sa = start(choose);
		row(sa.findViewById(R.id.lv_list), "钱二").findViewById(R.id.ll_choice).performClick();
		// The chosen address returns as the address screen's result, delivered by hand to the
		// settlement screen.
		shadowOf(s).receiveResult(choose, shadowOf(sa).getResultCode(), shadowOf(sa).getResultIntent());
		assertEquals("收货人：钱二", text(d, R.id.tv_name));

		click(s, R.id.tv_confirm_pay);
		assertEquals("￥ 228.0", text(d, R.id.tv_pay_money));
		click(s, R.id.wx_pay);
		waitFor(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		// The server lists orders newest first, so element 0 of state 1 is the order just placed.
		Map<String, Object> order = ((List<Map<String, Object>>) ((Map<String, Object>) post("/bookApi/myOrders", "state", "1")
				.get("data")).get("orderBooksList")).get(0);
		assertEquals("钱二", order.get("userInfo"));
		assertEquals(228.0, order.get("trueMoney"));
		assertEquals(266.0, order.get("money"));
		List<String> lines = ((List<Map<String, Object>>) order.get("detailList")).stream()
				.map(l -> l.get("bookName") + " x" + Tool.getLongValue(l.get("quantity"))).toList();
		assertEquals(List.of("计算机专业英语 x4", "英语阅读与写作 x3"), lines);

		// in 我的订单 both rows open this order, and the footer opens nothing
		My_orderActivity o = Robolectric.buildActivity(My_orderActivity.class).setup().get();
		ListView ol = OrdersTest.list(o.findViewById(R.id.main_viewpager), 0);
		waitFor(() -> OrdersTest.rows(ol) == 2);
		// Clearing the started activities keeps earlier starts from answering the checks below.
		shadowOf(o).clearNextStartedActivities();
		for (int i = 0; i < 2; i++) {
			ol.performItemClick(null, i, i);
			assertEquals(order.get("payNo"), ((orderBookList) shadowOf(o).getNextStartedActivity().getSerializableExtra("data")).getPayNo());
		}
		// Position 2 is past the two order rows, on the footer.
		ol.performItemClick(null, 2, 2);
		assertNull(shadowOf(o).getNextStartedActivity());
	}

	@Test
	public void addressesAddEditDefaultDelete() {
		address("孙三", "110101", "东城区", "北京市 北京市东城区东直门1号", "1");
		My_shAddressActivity sa = start(fromMeTab(R.id.my_p_address));
		ListView lv = sa.findViewById(R.id.lv_list);
		row(lv, "孙三");
		click(sa, R.id.tv_addadderss);
		Intent add = shadowOf(sa).getNextStartedActivityForResult().intent;
		Activity na = start(add);
		click(na, R.id.tv_btnright);
		// An empty form is refused with this toast before anything is posted.
		assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
		click(na, R.id.ll_location);
		pickArea(na, "广东省", "广州市", "越秀区");
		assertEquals("广东省 广州市越秀区", text(na.getWindow().getDecorView(), R.id.tv_choice_city));
		type(na, R.id.ed_detailaddress, "北京路3号");
		type(na, R.id.ed_reseiver, "周四");
		type(na, R.id.ed_relation, "13900000004");
		click(na, R.id.tv_btnright);
		saved(sa, add, na);
		assertEquals("广东省 广州市越秀区北京路3号", text(row(lv, "周四"), R.id.tv_address));

		row(lv, "周四").findViewById(R.id.tv_edtion).performClick();
		Intent edit = shadowOf(sa).getNextStartedActivityForResult().intent;
		Activity ne = start(edit);
		type(ne, R.id.ed_relation, "13900000044");
		click(ne, R.id.tv_btnright);
		saved(sa, edit, ne);
		assertEquals("广东省 广州市越秀区北京路3号", text(row(lv, "13900000044"), R.id.tv_address));
		// a new region replaces the old one; the form holds the street part alone
		row(lv, "周四").findViewById(R.id.tv_edtion).performClick();
		Intent move = shadowOf(sa).getNextStartedActivityForResult().intent;
		Activity nm = start(move);
		// The region is shown on its own, so the detail field holds only the street.
		assertEquals("北京路3号", text(nm.getWindow().getDecorView(), R.id.ed_detailaddress));
		click(nm, R.id.ll_location);
		pickArea(nm, "江苏省", "南京市", "鼓楼区");
		click(nm, R.id.tv_btnright);
		saved(sa, move, nm);
		row(lv, "江苏省 南京市鼓楼区北京路3号");
		// The county code follows the newly picked county.
		assertEquals("320106", item(lv, "周四").getCountryNo());

		row(lv, "周四").findViewById(R.id.ll_setdefalut).performClick();
		waitFor(() -> "1".equals(item(lv, "周四").getDefault_()));
		// Making 周四 the default clears 孙三's flag on the server.
		assertEquals("0", item(lv, "孙三").getDefault_());
		row(lv, "孙三").findViewById(R.id.tv_detele).performClick();
		waitFor(() -> item(lv, "孙三") == null);
	}
}
