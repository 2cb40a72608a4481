/*
 * Reads the book's saved LastReadPage, shows its title at once, then fetches the whole menu tree
 * and searches it depth-first for the saved menuId. When the entry is found, its title and text
 * replace what is shown, and the text is kept in content. 评测 passes content to IseActivity, and
 * content stays empty until the reply has set it.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.LastReadPage;
import com.norsazo.xuexi.util.BaseActivity;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Reader: opens the book ("bookId") at its saved LastReadPage and shows that menu entry's title
 * and text; 评测 sends the text to IseActivity.
 */
public class ReadActivity extends BaseActivity {
	private TextView tv_content;
	/**
	 * "" until the reply sets it, so tapping 评测 earlier sends empty text.
	 */
	private String content = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.tv_ise).setOnClickListener(this);

		String bookId = getIntent().getStringExtra("bookId");
		// The callers store the row before opening the reader.
		List<LastReadPage> pages = FinalDb.create(this).findAllByWhere(LastReadPage.class, "bookId=?", bookId);
		// With no row for bookId, get(0) throws IndexOutOfBoundsException, so this screen may only
		// be opened after a row is saved.
		LastReadPage page = pages.get(0);
		// Shows the saved title until the fetched entry replaces it.
		initTitle(page.getUnitText());
		getBookMenus(bookId, page.getMenuId());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_ise) {
			Intent in = new Intent(this, IseActivity.class);
			in.putExtra("text", content);
			startActivity(in);
		}
	}

	/**
	 * Asks for the same single page of up to 10000 entries as ContentsActivity and filters it here
	 * rather than on the server.
	 */
	private void getBookMenus(String bookId, final String menuId) {
		AjaxParams params = new AjaxParams();
		params.put("bookId", bookId);
		params.put("pageNumber", "1");
		params.put("pageSize", "10000");
		Http.postALLCallBack(this, getString(R.string.bookMenus), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				Map<String, Object> entry = find((List<Map<String, Object>>) m.get("data"), menuId);
				// No match leaves the saved title in place and the text area empty.
				if (entry != null) {
					initTitle(Tool.getStringValue(entry.get("unitText")));
					content = Tool.getStringValue(entry.get("content"));
					tv_content.setText(content);
				}
			}
		});
	}

	/** The entry with this menuId among the chapters and their sections. */
	private Map<String, Object> find(List<Map<String, Object>> list, String menuId) {
		// An entry without "children" gives null here, which ends the descent into that branch.
		if (list == null) {
			return null;
		}
		for (Map<String, Object> m : list) {
			// menuId was saved through the same Tool.getLongValue conversion in ContentsActivity,
			// so the two strings are in the same form.
			if (menuId.equals(Tool.getLongValue(m.get("menuId")))) {
				return m;
			}
			// Depth-first, with a node checked before its children. Searching for A2 in
			// [A{children:[A1, A2]}, B] visits A, A1, then A2, and never reaches B.
			Map<String, Object> child = find((List<Map<String, Object>>) m.get("children"), menuId);
			if (child != null) {
				return child;
			}
		}
		return null;
	}
}
