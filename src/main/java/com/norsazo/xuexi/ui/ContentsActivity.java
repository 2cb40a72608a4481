/*
 * Fetches a book's whole menu in one request and shows it in an ExpandableListView through
 * MenuAdapter. Tapping a child entry saves that entry as the book's single LastReadPage row,
 * updating the row or creating it, and then starts ReadActivity. ReadActivity reads that row back,
 * so the save must come before startActivity.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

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
 * 目录: the book's menu tree (extras "bookName", "id"). A section becomes the saved reading place
 * and opens the reader there.
 */
public class ContentsActivity extends BaseActivity {
	private ExpandableListView elv_contents;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contents);
		initTitle(getIntent().getStringExtra("bookName"));
		elv_contents = (ExpandableListView) findViewById(R.id.elv_contents);
		// The same "id" extra is later passed to ReadActivity as its "bookId".
		getBookMenus(getIntent().getStringExtra("id"));
	}

	private void getBookMenus(final String id) {
		AjaxParams params = new AjaxParams();
		params.put("bookId", id);
		// The whole menu in one page.
		params.put("pageNumber", "1");
		params.put("pageSize", "10000");
		Http.postALLCallBack(this, getString(R.string.bookMenus), params, new AjaxCallBack<Map<String, Object>>() {
			@Override
			public void onSuccess(Map<String, Object> m) {
				super.onSuccess(m);
				final List<Map<String, Object>> datas = (List<Map<String, Object>>) m.get("data");
				final MenuAdapter adapter = new MenuAdapter(ContentsActivity.this, datas);
				elv_contents.setAdapter(adapter);
				// The listener is set only once the reply arrives, and it uses the same adapter
				// instance to turn a group and child position into its menu entry.
				elv_contents.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long rowId) {
						read(id, adapter.getChild(groupPosition, childPosition));
						// Returning true marks the click as handled.
						return true;
					}
				});
			}
		});
	}

	/**
	 * Stores the section as the book's LastReadPage (one row per book, as BookInfoActivity's 阅读
	 * does) and opens ReadActivity.
	 */
	private void read(String id, Map<String, Object> data) {
		// The row is keyed by the entry's bookId, while ReadActivity looks it up by the "id"
		// passed at 582. Both must carry the same value in the same text form, or the reader finds
		// no row.
		String bookId = Tool.getLongValue(data.get("bookId"));
		String menuId = Tool.getLongValue(data.get("menuId"));
		String unitText = Tool.getStringValue(data.get("unitText"));

		FinalDb db = FinalDb.create(this);
		List<LastReadPage> pages = db.findAllByWhere(LastReadPage.class, "bookId=?", bookId);
		// Updating the first match instead of saving again keeps one row per book.
		if (!pages.isEmpty()) {
			LastReadPage page = pages.get(0);
			page.setMenuId(menuId);
			page.setUnitText(unitText);
			db.update(page);
		} else {
			// First visit to this book: a new row is saved with id left at its default.
			LastReadPage page = new LastReadPage();
			page.setBookId(bookId);
			page.setMenuId(menuId);
			page.setUnitText(unitText);
			db.save(page);
		}
		Intent in = new Intent(this, ReadActivity.class);
		in.putExtra("bookId", id);
		startActivity(in);
	}
}
