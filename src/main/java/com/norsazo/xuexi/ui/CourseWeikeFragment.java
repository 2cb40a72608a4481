/*
 * Fragment showing a banner carousel above a grid of micro-lesson videos. initData starts two
 * async requests, one for banners and one for type-2 coursewares, and returns the layout id. Their
 * callbacks fill banners and bookList in place, and the adapters created in initLayout read those
 * lists. A Runnable posted on the pager advances bannerCurrentPostion every SCROOLL_TIME ms and
 * wraps to 0, while the page listener keeps the dot indicator in step. Tapping a grid item opens a
 * media-player screen with that item's url and text fields.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;
import com.norsazo.xuexi.util.CommonAdapter;
import com.norsazo.xuexi.util.Http;
import com.norsazo.xuexi.util.SPUtils;
import com.norsazo.xuexi.util.Tool;
import com.norsazo.xuexi.util.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CourseWeikeFragment extends BaseFragment {

	GridView gv;
	CommonAdapter adapter;
	/**
	 * Backing list for the grid adapter. The courseware callback refills it in place, so the
	 * adapter keeps the same reference.
	 */
	List<Map<String, Object>> bookList = new ArrayList<Map<String, Object>>();
	private ViewPager vp_banner;
	private LinearLayout ll_banner_point;
	/**
	 * Banner maps from the server, or placeholder maps when the server returns none. BannerAdapter
	 * and the auto-scroll Runnable both read this list.
	 */
	private List<Map<String, Object>> banners = new ArrayList<>();
	private BannerAdapter bannerAdapter = new BannerAdapter();
	/**
	 * Index of both the shown page and the highlighted dot. The page listener and the Runnable
	 * write it, and notifyDataSetChanged clamps it.
	 */
	private int bannerCurrentPostion = 0;
	/**
	 * Local images for banners that have no image URL, picked by position modulo the array length.
	 */
	private int[] defaultBannerImg = new int[] {
			R.drawable.ad,R.drawable.banben,R.drawable.bianji
	};
	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private static final int SCROOLL_TIME = 3000;

	@Override
	public int initData() {
		getBanner();
		getMyCoursewares();
		return R.layout.fragment_course_weike;
	}

	/** The view and its pager go: their banner timer stops with them. */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		vp_banner.removeCallbacks(mBannerAction);
	}

	@Override
	public void initLayout() {
		gv = (GridView) view.findViewById(R.id.gv);
		gv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(
				getActivity(), bookList, R.layout.item_weike) {

			@Override
			public void convert(ViewHolder holder, Map<String, Object> item,
					int position) {
				holder.setText(R.id.tv_bookname, item.get("name") + "");
				holder.setText(R.id.tv_num, item.get("bookName") + "");

				ImageView iv_book = (ImageView) holder.getView(R.id.iv_book);
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						MediaPlayPathActivity.class);
				// Each value is concatenated with an empty string, so a missing key is passed on
				// as the text "null" rather than null.
				intent.putExtra("path", bookList.get(position).get("url") + "");
				intent.putExtra("title", "微课");
				intent.putExtra("coursename", bookList.get(position).get("name") + "");
				intent.putExtra("bookname", bookList.get(position).get("bookName") + "");
				intent.putExtra("courseinfo", bookList.get(position).get("courseDesc") + "");
				startActivity(intent);
			}
		});

		ll_banner_point = (LinearLayout) view.findViewById(R.id.ll_point);
		vp_banner = (ViewPager) view.findViewById(R.id.vp);
		vp_banner.setAdapter(bannerAdapter);
		// This single post starts the cycle, and the Runnable reposts itself after each run until
		// onDestroyView removes it.
		vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
		vp_banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Manual swipes update the shared index too, so the next automatic advance
				// continues from the page the user chose.
				bannerCurrentPostion = position;
				bannerAdapter.setBannerPoint();
			}
		});

	}

	// 获取Banner
	private void getBanner() {
		AjaxParams p = new AjaxParams();
		String userId = (String) SPUtils.get(getActivity(),"userId","");
		p.put("apply", "2");
		Http.postALLCallBack(getActivity(), getString(R.string.banners), p,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						List<Map<String, Object>> list = (List<Map<String, Object>>) t
								.get("data");
						// The list is replaced rather than appended to, so a repeated call does
						// not duplicate banners.
						banners.clear();
						banners.addAll(list);
						refreshBanner();
					}
				});
	}

	// 获取课程资源
	private void getMyCoursewares() {
		AjaxParams p = new AjaxParams();
		p.put("type", "2");
		p.put("pageNumber", "1");
		// Page 1 with a page size of 10000 fetches the whole list in one request, and no later
		// pages are asked for.
		p.put("pageSize", "10000");
		Http.postALLCallBack(getActivity(), getString(R.string.coursewares), p,
				new AjaxCallBack<Map<String, Object>>() {

					@Override
					public void onSuccess(Map<String, Object> t) {
						super.onSuccess(t);
						Map<String,Object> map=(Map<String, Object>) t.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) map
								.get("list");
						// A response without a list leaves the previous grid contents as they
						// were.
						if (list != null) {
							bookList.clear();
							bookList.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	private void refreshBanner() {
		// With no server banners, one empty map per default image (three) is added. The pager then
		// has three pages whose maps carry no imageUrl.
		if (banners.isEmpty()) {
			for (int i = 0; i < defaultBannerImg.length; i++) {
				Map map = new HashMap();
				banners.add(map);
			}
		}
		bannerAdapter.notifyDataSetChanged();
	}

	class BannerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return banners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Map<String, Object> info = banners.get(position);
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (Tool.isEmpty(info.get("imageUrl") + "")) {
				// For example, position 4 with three default images shows defaultBannerImg[1].
				img.setImageResource(defaultBannerImg[position % defaultBannerImg.length]);
			} else {
				FinalBitmap.create(getActivity()).display(img,
						info.get("imageUrl") + "");
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

			}
			// The ImageView itself is the page key. That is why isViewFromObject compares by
			// identity and destroyItem removes the object as a view.
			container.addView(img);
			return img;
		}

		@Override
		public void notifyDataSetChanged() {
			// Clamps the index when the list shrinks: index 4 with three banners resets to 0
			// before the dots are rebuilt.
			if (bannerCurrentPostion > banners.size() - 1)
				bannerCurrentPostion = 0;
			setBannerPoint();
			super.notifyDataSetChanged();
		}

		private void setBannerPoint() {
			// Rebuilds every dot, one per banner, and highlights only the current index.
			ll_banner_point.removeAllViews();
			for (int i = 0; i < banners.size(); i++) {
				ImageView pointImg = new ImageView(CourseWeikeFragment.this
						.getActivity());
				if (i == bannerCurrentPostion) {
					pointImg.setImageResource(R.drawable.icon_round_press);
				} else {
					pointImg.setImageResource(R.drawable.icon_round_normal);
				}
				ll_banner_point.addView(pointImg);
			}
		}
	}

	private Runnable mBannerAction = new Runnable() {

		public void run() {
			if (vp_banner == null){
				return;
			}
			if (!banners.isEmpty()) {
				// Wraps around: with three banners the index goes 0, 1, 2, 0.
				if (bannerCurrentPostion < banners.size() - 1) {
					bannerCurrentPostion++;
				} else {
					bannerCurrentPostion = 0;
				}
				vp_banner.setCurrentItem(bannerCurrentPostion);
			}
			// It reposts even when banners is empty, so the timer keeps running until the list
			// fills.
			vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
		}
	};


}
