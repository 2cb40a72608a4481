/*
 * Shows a purchasable book fetched by ISBN and offers reading, collecting, adding to the cart and
 * buying. onCreate starts getOneBook, whose callback stores the response in bookInfo, fills the
 * views and only then attaches the click listeners. As a result, every onClick branch that reads
 * bookInfo runs after it has been set. Collecting toggles the hasCollect flag through the server
 * and redraws the icon. The cart call adds one copy, and buying hands a one-item order map to the
 * settlement screen. The read path repeats the LastReadPage lookup and menu-fetch flow of
 * BookInfoActivity.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.LastReadPage;
import com.norsazo.xuexi.ui.myinfo.My_settlementActivity;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BookInfoBuyActivity extends BaseActivity {
	/**
	 * Collect button. It is reassigned in the getOneBook callback and redrawn by collectModify
	 * whenever the state changes.
	 */
	TextView tv_collect;
	/**
	 * Book record from the oneBook response, null until that call succeeds. collectModify also
	 * writes its hasCollect entry, so the button state carries over between taps.
	 */
	Map<String, Object> bookInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bookinfo_buy);
		initTitle("图书");

		String isbnNo = getIntent().getStringExtra("isbnNo");
		long id = getIntent().getLongExtra("id", -1);
		// The id extra is read as a long (-1 when absent) and turned into a string, but getOneBook
		// looks the book up by ISBN.
		getOneBook("" + id, isbnNo);

		tv_collect = (TextView) findViewById(R.id.tv_collect);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent in;
		switch (v.getId()) {
		case R.id.tv_contents:
			in = new Intent(this, ContentsActivity.class);
			in.putExtra("bookName", getIntent().getStringExtra("bookName"));
			in.putExtra("id", getIntent().getStringExtra("id"));
			startActivity(in);
			break;
		case R.id.tv_read:
			String id = getIntent().getStringExtra("id");
			FinalDb db = FinalDb.create(getApplication());
			List<LastReadPage> datas = db.findAllByWhere(LastReadPage.class, "bookId=" + sqlLiteral(id));
			if (!datas.isEmpty()) {
				in = new Intent(this, ReadActivity.class);
				in.putExtra("bookId", id);
				startActivity(in);
			} else {
				getBookMenus(id);
			}
			break;
		// The flag decides the operate code: "3" when hasCollect is "1", otherwise "1". Any other
		// stored value, including a missing key read as the text null, sends "1".
		case R.id.tv_collect:
			String hasCollect = bookInfo.get("hasCollect") + "";
			if ("1".equals(hasCollect)) {
				collectModify("3");
			} else {
				collectModify("1");
			}
			break;
		case R.id.tv_cart:
			shoppingCartModify();
			break;
		// Builds a single-item order: one line with quantity 1.0 and the whole book record, an
		// empty mapcount, and a total equal to that line's truePrice, since one copy at the price
		// costs exactly the price.
		case R.id.tv_buy:
			Map<String, Object> mapcount = new HashMap<String, Object>();
			List<Map<String, Object>> maps = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("bookName", this.bookInfo.get("bookName"));
			map.put("bookAuthor", this.bookInfo.get("bookAuthor"));
			map.put("truePrice", bookInfo.get("truePrice"));
			map.put("quantity", Double.parseDouble("1"));
			map.put("book", this.bookInfo);
			maps.add(map);

			HashMap<String, Object> mp=new HashMap<String,Object>();
			mp.put("map", maps);
			mp.put("mapcount", mapcount);
			mp.put("total", map.get("truePrice"));
			Intent i = new Intent(this, My_settlementActivity.class);

			// The HashMap travels as a Serializable extra, so every value inside it, including
			// bookInfo, has to be serializable for the intent to be delivered.
			i.putExtra("map", mp);
			startActivity(i);

			break;
		default:
			break;
		}
	}

	/**
	 * Same quoting as in BookInfoActivity: embedded single quotes are doubled inside a
	 * single-quoted literal, and a null id becomes the text 'null'.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Looks the book up by ISBN alone. On success it keeps the data map in bookInfo, shows the
	 * name, author, remark and cover, and picks the collect icon from hasCollect. It then attaches
	 * the read, buy, collect and cart listeners.
	 */
	private void getOneBook(String id, String isbnNo) {
		AjaxParams params = new AjaxParams();
		params.put("bookId", "");
		params.put("isbnNo", isbnNo);
		Http.postALLCallBack(this, getString(R.string.oneBook), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				bookInfo = (Map<String, Object>) m.get("data");
				TextView tv_bookName = (TextView) findViewById(R.id.tv_bookName);
				TextView tv_bookAuthor = (TextView) findViewById(R.id.tv_bookAuthor);
				TextView tv_bookInfo = (TextView) findViewById(R.id.tv_bookInfo);
				tv_collect = (TextView) findViewById(R.id.tv_collect);
				ImageView iv_book = (ImageView) findViewById(R.id.iv_book);
				Intent in = getIntent();
				tv_bookName.setText(bookInfo.get("bookName") + "");
				tv_bookAuthor.setText(bookInfo.get("bookAuthor") + "");
				tv_bookInfo.setText(bookInfo.get("remark") + "");

				String bookimgURL = bookInfo.get("bookimgURL") + "";
				if (Tool.isEmpty(bookimgURL)) {
					iv_book.setImageResource(R.drawable.ic_launcher_background);
				} else {
					Picasso.with(BookInfoBuyActivity.this).load(bookimgURL).into(iv_book);
				}

				// A hasCollect value of "1" shows icon_collect. Any other value, including a
				// missing key, shows icon_collect_02.
				String hasCollect = bookInfo.get("hasCollect") + "";
				if ("1".equals(hasCollect)) {
					tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collect, 0, 0);
				} else {
					tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collect_02, 0, 0);
				}

				findViewById(R.id.tv_read).setOnClickListener(BookInfoBuyActivity.this);
				findViewById(R.id.tv_buy).setOnClickListener(BookInfoBuyActivity.this);
				tv_collect.setOnClickListener(BookInfoBuyActivity.this);
				findViewById(R.id.tv_cart).setOnClickListener(BookInfoBuyActivity.this);
			}
		});
	}

	/**
	 * Requests page 1 with up to 10000 entries and stores the first entry's menuId and unitText in
	 * the LastReadPage row for that bookId, updating the first match or saving a new row. It then
	 * opens ReadActivity with the id passed in. An empty list only shows a toast.
	 */
	private void getBookMenus(String id) {
		AjaxParams params = new AjaxParams();
		params.put("bookId", id);
		params.put("pageNumber", "1");
		params.put("pageSize", "10000");
		Http.postALLCallBack(this, getString(R.string.bookMenus), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				List<Map<String, Object>> datas = (List<Map<String, Object>>) m.get("data");
				if (!datas.isEmpty()) {
					Map<String, Object> data = datas.get(0);
					String bookId = Tool.getLongValue(data.get("bookId"));
					String menuId = Tool.getLongValue(data.get("menuId"));
					String unitText = Tool.getStringValue(data.get("unitText"));

					FinalDb db = FinalDb.create(BookInfoBuyActivity.this);
					List<LastReadPage> pages = db.findAllByWhere(LastReadPage.class, "bookId=" + sqlLiteral(bookId));
					if (!pages.isEmpty()) {
						LastReadPage lastReadPage = pages.get(0);
						lastReadPage.setMenuId(menuId);
						lastReadPage.setUnitText(unitText);
						db.update(lastReadPage);
					} else {
						LastReadPage lastReadPage = new LastReadPage();
						lastReadPage.setBookId(bookId);
						lastReadPage.setMenuId(menuId);
						lastReadPage.setUnitText(unitText);
						db.save(lastReadPage);
					}
					Intent in = new Intent(BookInfoBuyActivity.this, ReadActivity.class);
					in.putExtra("bookId", id);
					startActivity(in);
				} else {
					Tool.Toast(BookInfoBuyActivity.this, "该书籍暂无数据");
				}
			}
		});
	}

	/*
	 * 收藏
	 */
	private void collectModify(final String operate) {
		// Sends the book id, name and operate code. Only after the server reports success is
		// operate stored as hasCollect, so the next tap sends the other code. For example, tapping
		// a collected book sends "3"; on success "3" is stored, the icon switches to
		// icon_collect_02, and the following tap sends "1".
		AjaxParams params = new AjaxParams();
		params.put("bookId", Tool.getLongValue(bookInfo.get("id")));
		params.put("bookName", bookInfo.get("bookName") + "");
		params.put("operate", operate);
		Http.postALLCallBack(this, getString(R.string.collectModify), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				bookInfo.put("hasCollect", operate);
				String hasCollect = bookInfo.get("hasCollect") + "";
				if ("1".equals(hasCollect)) {
					tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collect, 0, 0);
				} else {
					tv_collect.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_collect_02, 0, 0);
				}
			}
		});
	}

	/*
	 * 加车
	 */
	private void shoppingCartModify() {
		// Adds one copy with operate "1". The response body is not read, and a toast is the only
		// confirmation. bookInfo is already set here because the cart listener is attached in the
		// getOneBook callback.
		AjaxParams params = new AjaxParams();
		params.put("bookId", Tool.getLongValue(bookInfo.get("id")));
		params.put("bookName", bookInfo.get("bookName") + "");
		params.put("operate", "1");
		params.put("quantity", "1");
		Http.postALLCallBack(this, getString(R.string.shoppingCartModify), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> t) {
				super.onSuccess(t);
				Tool.Toast(getApplication(), "添加购物车成功");
			}
		});
	}

}
