/*
 * Shows the user's books in a grid and opens a detail screen when one is tapped. initData starts
 * one request for the whole list, and initLayout builds the grid adapter over bookList. The
 * success handler refills bookList in place and notifies that adapter, so it relies on initLayout
 * having assigned it.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.GlideRoundTransform;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyBookShelfFragment extends BaseFragment {
	GridView gv;
	/**
	 * Read by position in the click handler, and cleared and refilled in place rather than
	 * replaced.
	 */
	List<Map<String, Object>> bookList = new ArrayList<>();
	CommonAdapter adapter;

	@Override
	public int initData() {
		getMyBooks();
		return R.layout.fragment_mybookshelf;
	}

	@Override
	public void initLayout() {
		gv = (GridView) view.findViewById(R.id.gv);
		adapter = new CommonAdapter<Map<String, Object>>(getActivity(), bookList, R.layout.item_bookcase) {

			@Override
			public void convert(ViewHolder helper, Map<String, Object> item, int position) {
				// Concatenating with "" turns a missing key into the text "null" instead of
				// failing. For example, a "num" of 3 is shown as "3学分".
				helper.setText(R.id.tv_bookname, item.get("bookName") + "");
				helper.setText(R.id.tv_num, item.get("num") + "学分");
				ImageView iv_book = helper.getView(R.id.iv_book);
				// A cover that fails to load shows icon_add instead.
				Glide.with(getActivity()).load(item.get("bookimgURL") + "")
						.transform(new GlideRoundTransform(getActivity(), 5)).error(R.drawable.icon_add).into(iv_book);
			}
		};
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = bookList.get(position);
				Intent intent = new Intent(getActivity(), BookInfoActivity.class);
				intent.putExtra("bookPress", map.get("bookPress") + "");
				intent.putExtra("bookimgURL", map.get("bookimgURL") + "");
				intent.putExtra("isbnNo", map.get("isbnNo") + "");
				intent.putExtra("id", Tool.getLongValue( map.get("id")));
				intent.putExtra("bookAuthor", map.get("bookAuthor") + "");
				intent.putExtra("bookName", map.get("bookName") + "");
				intent.putExtra("subjectName", map.get("subjectName") + "");
				intent.putExtra("remark", map.get("remark") + "");
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取我的教材
	 */
	private void getMyBooks() {
		AjaxParams params = new AjaxParams();
		params.put("pageNumber", "1");
		// Page 1 with a size of 10000 asks for the whole list in one request.
		params.put("pageSize", "10000");
		Http.postALLCallBack(getActivity(), getString(R.string.myBooks), params,
				new AjaxCallBack<Map<String, Object>>() {
					@Override
					public void onSuccess(Map<String, Object> map) {
						super.onSuccess(map);
						Map<String, Object> data = (Map<String, Object>) map.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("list");
						// If the reply's data has no "list", bookList and the grid stay as they
						// were.
						if (list != null) {
							bookList.clear();
							bookList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}
}
