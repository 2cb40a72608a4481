/*
 * Shows one book's details and opens its contents or reader screens. When the starting intent
 * carries isLoad "yes", getOneBook fetches the record by ISBN and fills the views in its callback.
 * Otherwise the views are filled straight from intent extras. In both cases the contents and read
 * listeners are attached only after the fields are set, so onClick never runs before the screen
 * has data. Reading first checks the local LastReadPage table. If no row exists for the book,
 * getBookMenus fetches its menu list, stores the first entry as the starting page and then opens
 * the reader.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.LastReadPage;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BookInfoActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_bookinfo);
		initTitle("书籍详情");

		// The id extra is read as a long, with -1 when it is absent, and passed on as a decimal
		// string: 42 becomes "42".
		String isLoad = getIntent().getStringExtra("isLoad");
		String isbnNo = getIntent().getStringExtra("isbnNo");
		long id = getIntent().getLongExtra("id", -1);
		// Calling equals on the literal means a missing isLoad extra (null) falls through to the
		// extras branch instead of throwing.
		if ("yes".equals(isLoad)) {
			getOneBook("" + id, isbnNo);
		} else {
			TextView tv_bookName = (TextView) findViewById(R.id.tv_bookName);
			TextView tv_bookPress = (TextView) findViewById(R.id.tv_bookPress);
			TextView tv_bookAuthor = (TextView) findViewById(R.id.tv_bookAuthor);
			TextView tv_bookSubject = (TextView) findViewById(R.id.tv_bookSubject);
			TextView tv_isbnNo = (TextView) findViewById(R.id.tv_isbnNo);
			TextView tv_bookInfo = (TextView) findViewById(R.id.tv_bookInfo);
			ImageView iv_book = (ImageView) findViewById(R.id.iv_book);
			Intent in = getIntent();
			tv_bookName.setText(in.getStringExtra("bookName"));
			tv_bookPress.setText("出版社：" + in.getStringExtra("bookPress"));
			tv_bookAuthor.setText(in.getStringExtra("bookAuthor"));
			tv_bookSubject.setText("学科：" + in.getStringExtra("subjectName"));
			tv_isbnNo.setText("ISBN：" + in.getStringExtra("isbnNo"));
			tv_bookInfo.setText(in.getStringExtra("remark"));

			String bookimgURL = in.getStringExtra("bookimgURL");
			// When Tool.isEmpty reports the URL empty, the bundled drawable is shown. Otherwise
			// Picasso loads the image into the view asynchronously.
			if (Tool.isEmpty(bookimgURL)) {
				iv_book.setImageResource(R.drawable.ic_launcher_background);
			} else {
				Picasso.with(this).load(bookimgURL).into(iv_book);
			}

			findViewById(R.id.tv_contents).setOnClickListener(this);
			findViewById(R.id.tv_read).setOnClickListener(this);
		}
	}

	/**
	 * The contents button forwards the bookName and id extras of this screen's intent. The read
	 * button opens ReadActivity directly when a LastReadPage row already exists for the id.
	 * Otherwise it defers to getBookMenus, which creates that row before opening the reader.
	 */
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
			// FinalDb takes the where clause as raw SQL text, so the id is passed through
			// sqlLiteral to become a quoted literal.
			List<LastReadPage> datas = db.findAllByWhere(LastReadPage.class, "bookId=" + sqlLiteral(id));
			if (!datas.isEmpty()) {
				in = new Intent(this, ReadActivity.class);
				in.putExtra("bookId", id);
				startActivity(in);
			} else {
				getBookMenus(id);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps a value as a single-quoted SQL string literal and doubles any embedded quotes, so
	 * O'Neil becomes 'O''Neil'. A null value becomes the text 'null' through String.valueOf, not
	 * SQL NULL, so it matches only a row whose bookId is that literal text.
	 */
	private static String sqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Posts the ISBN to the oneBook endpoint and, on success, fills the same views as the extras
	 * branch of onCreate from the response's data map. Each value is concatenated with "" or a
	 * label, so a missing key shows as the text null instead of throwing.
	 */
	private void getOneBook(String id, String isbnNo) {
		AjaxParams params = new AjaxParams();
		params.put("bookId", "");
		params.put("isbnNo", isbnNo);
		Http.postALLCallBack(this, getString(R.string.oneBook), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				Map<String, Object> book = (Map<String, Object>) m.get("data");
				TextView tv_bookName = (TextView) findViewById(R.id.tv_bookName);
				TextView tv_bookPress = (TextView) findViewById(R.id.tv_bookPress);
				TextView tv_bookAuthor = (TextView) findViewById(R.id.tv_bookAuthor);
				TextView tv_bookSubject = (TextView) findViewById(R.id.tv_bookSubject);
				TextView tv_isbnNo = (TextView) findViewById(R.id.tv_isbnNo);
				TextView tv_bookInfo = (TextView) findViewById(R.id.tv_bookInfo);
				ImageView iv_book = (ImageView) findViewById(R.id.iv_book);
				Intent in = getIntent();
				in.putExtra("bookName", book.get("bookName") + "");  // 目录 shows it
				tv_bookName.setText(book.get("bookName") + "");
				tv_bookPress.setText("出版社：" + book.get("bookPress"));
				tv_bookAuthor.setText(book.get("bookAuthor") + "");
				tv_bookSubject.setText("学科：" + book.get("subjectName"));
				tv_isbnNo.setText("ISBN：" + book.get("isbnNo"));
				tv_bookInfo.setText(book.get("remark") + "");

				// Appending "" turns a missing URL into the text "null" before it reaches the same
				// emptiness check used by the extras branch.
				String bookimgURL = book.get("bookimgURL") + "";
				if (Tool.isEmpty(bookimgURL)) {
					iv_book.setImageResource(R.drawable.ic_launcher_background);
				} else {
					Picasso.with(BookInfoActivity.this).load(bookimgURL).into(iv_book);
				}

				findViewById(R.id.tv_contents).setOnClickListener(BookInfoActivity.this);
				findViewById(R.id.tv_read).setOnClickListener(BookInfoActivity.this);
			}
		});
	}

	/**
	 * Requests page 1 with a page size of 10000 and takes the first entry of the returned list as
	 * the starting point. That entry's menuId and unitText are written into the LastReadPage row
	 * for its bookId, either by updating the first matching row or by saving a new one.
	 * ReadActivity is then opened with the id this method received, which is the same key the
	 * direct read path passes.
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
				// When the list is empty, the database is left untouched and only a toast is
				// shown, so this path does not open the reader.
				if (!datas.isEmpty()) {
					Map<String, Object> data = datas.get(0);
					String bookId = Tool.getLongValue(data.get("bookId"));
					String menuId = Tool.getLongValue(data.get("menuId"));
					String unitText = Tool.getStringValue(data.get("unitText"));

					FinalDb db = FinalDb.create(BookInfoActivity.this);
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
					Intent in = new Intent(BookInfoActivity.this, ReadActivity.class);
					in.putExtra("bookId", id);
					startActivity(in);
				} else {
					Tool.Toast(BookInfoActivity.this, "该书籍暂无数据");
				}
			}
		});
	}

}
