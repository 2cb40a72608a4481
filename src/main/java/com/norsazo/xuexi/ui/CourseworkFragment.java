/*
 * Lists type-1 coursework documents and opens a tapped one in a PDF viewer, downloading it first
 * when it is not yet stored. initData requests the whole list, and its callback refills bookList
 * and notifies the list adapter built in initLayout. On a tap, a name taken from the item's url
 * sets a path under a dayangres folder on external storage. A file already there opens at once.
 * Otherwise it is downloaded with a progress dialog and opened on success, or a toast and a log
 * entry report the failure.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.bumptech.glide.Glide;
import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.FileUtils;
import com.norsazo.xuexi.util.GlideRoundTransform;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SubStrUtil;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CourseworkFragment extends BaseFragment {
	ListView lv;
	CommonAdapter adapter;
	List<Map<String, Object>> bookList = new ArrayList<Map<String, Object>>();

	@Override
	public int initData() {
		getMyCoursewares();
		return R.layout.fragment_courseware;
	}

	@Override
	public void initLayout() {
		lv = (ListView) view.findViewById(R.id.lv);
		lv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(
				getActivity(), bookList, R.layout.item_book_course) {

			@Override
			public void convert(ViewHolder holder, Map<String, Object> item,
					int position) {
				holder.setText(R.id.tv_name, item.get("bookName") + "");
				holder.setText(R.id.tv_content, item.get("courseDesc") + "");
				ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);

				// Covers load with a corner value of 5 passed to GlideRoundTransform, and icon_add
				// is shown if loading fails.
				Glide.with(CourseworkFragment.this.getActivity())
						.load(item.get("coverUrl") + "")
                        .transform(new GlideRoundTransform(CourseworkFragment.this.getActivity(), 5))
						.error(R.drawable.icon_add).into(iv_icon);
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				final String url = Tool.getStringValue(bookList.get(position).get(
						"url"));
				SubStrUtil subStrUtil = new SubStrUtil(url);
				String fileName = subStrUtil.getFullName();
				final String target = FileUtils.getSDPath() + File.separator
						+ "dayangres" + File.separator + fileName;
				System.out.println("计算机==" + target);
				FileUtils.createFolder(FileUtils.getSDPath() + File.separator
						+ "dayangres");
				// Any file already at the target counts as a finished download and is opened
				// without contacting the server.
				if (new File(target).exists()) {
					// Uri.parse of a bare filesystem path yields a URI with no scheme. The viewer
					// receives it as intent data with ACTION_VIEW.
					Uri uri = Uri.parse(target);
					Intent intent = new Intent(getActivity(), MuPDFActivity.class);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
					return;
				}

				// The download writes to the same target path, so a later tap on this item takes
				// the stored-file branch above.
				Http.downloadProgressDialog(CourseworkFragment.this.getActivity(), url, true, target, new AjaxCallBack<File>() {
					@Override
					public void onSuccess(File file) {
						super.onSuccess(file);

						Uri uri = Uri.parse(target);
						Intent intent = new Intent(getActivity(), MuPDFActivity.class);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(uri);
						startActivity(intent);

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										   String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Tool.Toast(CourseworkFragment.this.getActivity(),
								"资源下载失败");
						Log.i("PDF下载出错", "url==" + url + "errorNo="
								+ errorNo + ";strMsg=" + strMsg);
					}
				});

			}
		});
	}

	// 获取课程资源
	private void getMyCoursewares() {
		AjaxParams p = new AjaxParams();
		// Type 1 selects this fragment's list. The micro-lesson fragment asks the same endpoint
		// for type 2.
		p.put("type", "1");
		p.put("pageNumber", "1");
		p.put("pageSize", "10000");
		Http.postALLCallBack(getActivity(), getString(R.string.coursewares), p,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String, Object> map = (Map<String, Object>) t
								.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("list");
						// A response without a list keeps whatever the list showed before.
						if (list != null) {
							bookList.clear();
							bookList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

}
