/*
 * Shows the books for the school id kept in preferences, loaded once when the layout is built, as
 * rows with name, author and cover. Each row has two tap targets. The info target sends the row's
 * fields as extras to BookInfoActivity. The read target checks the local LastReadPage table for
 * the book and either opens ReadActivity at once or first fetches the book's menus, stores the
 * first menu as the reading position, then opens ReadActivity. bookList is shared by the adapter
 * and the network callback, which refills it in place and notifies the adapter.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.bean.LastReadPage;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BookFragment extends BaseFragment {

	/**
	 * Assigned in initLayout before getBookContent starts, so the response callback always finds
	 * it set when it calls notifyDataSetChanged.
	 */
	BaseAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so it is refilled with clear and addAll rather
	 * than replaced.
	 */
	List<Map<String, Object>> bookList = new ArrayList<Map<String, Object>>();
	ListView lv;

	@Override
	public void initLayout() {

		lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(
				getActivity(), bookList, R.layout.item_book_list) {

			@Override
		public void convert(ViewHolder helper, final Map<String, Object> item,int position) {
			// String concatenation turns a missing key into the text "null" instead of throwing.
			helper.setText(R.id.tv_bookname, "" + item.get("bookName"));
			helper.setText(R.id.tv_bookauthor, "" + item.get("bookAuthor"));
			ImageView iv=(ImageView) helper.getView(R.id.iv_book);
			String url=""+ item.get("bookimgURL");
			// The bundled drawable is used when Tool.isEmpty rejects the url; otherwise Picasso
			// loads the url into the row's image view.
			if (Tool.isEmpty(url)) {
				iv.setImageResource(R.drawable.ic_launcher_background);
			}else {
				Picasso.with(getActivity()).load(url).into(iv);
			}
			TextView tv_bookInfo =(TextView) helper.getView(R.id.tv_bookInfo);
			TextView tv_read=(TextView) helper.getView(R.id.tv_read);
			tv_bookInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),BookInfoActivity.class);
					intent.putExtra("bookPress", "" + item.get("bookPress"));
					intent.putExtra("bookimgURL", "" + item.get("bookimgURL"));
					intent.putExtra("isbnNo", "" + item.get("isbnNo"));
					// Tool.getLongValue returns a String here, so the id travels as a string
					// extra, the same form the read handler uses as a bookId.
					intent.putExtra("id", Tool.getLongValue(item.get("id")));
					intent.putExtra("bookAuthor", ""+item.get("bookAuthor"));
					intent.putExtra("bookName", "" + item.get("bookName"));
					intent.putExtra("subjectName", "" + item.get("subjectName"));
					intent.putExtra("remark", ""+item.get("remark"));
					startActivity(intent);
				}
			});
			tv_read.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final String bookId=Tool.getLongValue(item.get("id"));
					List<LastReadPage> list = FinalDb
							.create(getActivity()).findAllByWhere(
									LastReadPage.class, "bookId='" + bookId + "'");		
					// A stored LastReadPage means a reading position already exists, so
					// ReadActivity opens without a network call; otherwise getBookMenus creates
					// one first.
					if (!list.isEmpty()) {
						Intent intent = new Intent(getActivity(),ReadActivity.class);
						intent.putExtra("bookId", bookId);
						startActivity(intent);
					}else {
						getBookMenus(bookId);
					}
				}
			});
		}
		});
		getBookContent();
	}

	/**
	 * Asks for page 1 with page size 10000 so one request returns every menu. On success the first
	 * menu's bookId, menuId and unitText either update the existing LastReadPage for that book or
	 * go into a new one, and then ReadActivity opens. An empty menu list shows a toast and opens
	 * nothing.
	 */
	private void getBookMenus(final String id) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("bookId", id);
		ajaxParams.put("pageNumber", "1");
		ajaxParams.put("pageSize", "10000");
		Http.postALLCallBack(getActivity(), getString(R.string.bookMenus),
				ajaxParams, new AjaxCallBack<Map<String,Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
							List<Map<String,Object>> menus=(List<Map<String, Object>>) t.get("data");
							if (!menus.isEmpty()) {
								Map<String, Object> map = menus.get(0);
								String bookId = Tool.getLongValue(map.get("bookId"));
								String menuId = Tool.getLongValue(map
										.get("menuId"));
								String unitText = Tool.getStringValue(map
										.get("unitText"));
								// Queried again so a row stored since the click is updated instead
								// of duplicated.
								List<LastReadPage> list = FinalDb
										.create(getActivity()).findAllByWhere(
												LastReadPage.class, "bookId='" + bookId + "'");
								if (!list.isEmpty()) {
									LastReadPage page = list.get(0);
									page.setMenuId(menuId);
									page.setUnitText(unitText);
									FinalDb.create(getActivity()).update(
											page);
								} else {
									LastReadPage page = new LastReadPage();
									page.setBookId(bookId);
									page.setMenuId(menuId);
									page.setUnitText(unitText);
									FinalDb.create(getActivity()).save(page);
								}
								Intent intent = new Intent(getActivity(),ReadActivity.class);
								// The extra carries the id this method was called with, not the
								// bookId read from the response.
								intent.putExtra("bookId", id);
								startActivity(intent);
							}else {
								Tool.Toast(getActivity(), "该书籍暂无数据");
							}
					
			}
		});
	}

	/**
	 * Sends the stored schoolId, or "" when none is saved, with page size 10000 so one page holds
	 * the whole list.
	 */
	private void getBookContent() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("schId", (String) SPUtils.get(getActivity(), "schoolId", ""));
		ajaxParams.put("pageNumber", "1");
		ajaxParams.put("pageSize", "10000");
		Http.postALLCallBack(getActivity(), getString(R.string.books),
				ajaxParams, new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						// The books sit one level deeper than in the menus response, under data
						// and then list.
						List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) t
								.get("data")).get("list");
						bookList.clear();
						bookList.addAll(list);
						adapter.notifyDataSetChanged();
						if (bookList.isEmpty()) {
							lv.addFooterView(new View(getActivity()));
						}
					}
				});
	}

	@Override
	public int initData() {
		// The layout resource this fragment uses, returned through the BaseFragment hook.
		return R.layout.fragment_book;
	}
}
