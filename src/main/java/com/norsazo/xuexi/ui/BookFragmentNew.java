/*
 * Builds a home screen with a search header, an auto-advancing image banner with dot indicators,
 * one topic entry and a list of books. initLayout wires the views and then starts three
 * independent requests whose callbacks fill bookList, banners and the topic row.
 * bannerCurrentPostion is shared by the timer runnable, the page-change listener and
 * BannerAdapter, which reads it to choose the highlighted dot. The timer reposts itself every
 * SCROOLL_TIME milliseconds until onDestroyView removes it. Tapping a book row, or a banner that
 * has an image url, opens BookInfoActivity.
 */
package com.norsazo.xuexi.ui;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class BookFragmentNew extends BaseFragment {
    BaseAdapter adapter;
    List<Map<String, Object>> bookList = new ArrayList<>();
    ListView lv;
    /**
     * Set in initLayout; the timer runnable checks it for null before touching the pager.
     */
    private ViewPager vp_banner;
    private LinearLayout ll_banner_point;
    /**
     * Backs BannerAdapter, whose getCount is its size; refilled in place by the banner callback
     * and padded by refreshBanner.
     */
    private List<Map<String, Object>> banners = new ArrayList<>();
    private BannerAdapter bannerAdapter = new BannerAdapter();
    /**
     * Delay in milliseconds between automatic banner steps and before the first one.
     */
    private static final int SCROOLL_TIME = 3000;
    /**
     * Index of the shown banner page, moved by the timer and by swipes; BannerAdapter resets it to
     * 0 when it falls past the last banner.
     */
    private int bannerCurrentPostion = 0;
    /**
     * Placeholder images, indexed by page position and wrapping after the last; refreshBanner adds
     * exactly this many entries when the server sends no banners.
     */
    private int[] defaultBannerImg = new int[]{R.drawable.ad, R.drawable.banben, R.drawable.bianji};
    /**
     * Steps forward and wraps: with 3 banners the index goes 0, 1, 2, 0. While banners is still
     * empty it changes nothing but keeps rescheduling, so the rotation starts by itself once data
     * arrives.
     */
    private Runnable mBannerAction = new Runnable() {
        @Override
        public void run() {
            if (vp_banner != null) {
                if (!banners.isEmpty()) {
                    if (bannerCurrentPostion < banners.size() - 1)
                        bannerCurrentPostion++;
                    else {
                        bannerCurrentPostion = 0;
                    }
                    vp_banner.setCurrentItem(bannerCurrentPostion);
                }
                // Rescheduling happens on every run, so the loop lasts until removeCallbacks in
                // onDestroyView.
                vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
            }
        }
    };

    /** The view and its pager go: their banner timer stops with them. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        vp_banner.removeCallbacks(mBannerAction);
    }

    @Override
    public void initLayout() {
        view.findViewById(R.id.ll_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tool.Jump(getActivity(), SearchActivity.class);
            }
        });
        ll_banner_point = (LinearLayout) view.findViewById(R.id.ll_point);
        vp_banner = (ViewPager) view.findViewById(R.id.vp);
        vp_banner.setAdapter(bannerAdapter);
        // The first tick comes 3000 ms after layout, which may be before the banner response.
        vp_banner.postDelayed(mBannerAction, SCROOLL_TIME);
        // Swipes move the shared index too, so the timer continues from the page the user chose
        // and the dots follow.
        vp_banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                bannerCurrentPostion = position;
                bannerAdapter.setBannerPoint();
            }
        });
        lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(adapter = new CommonAdapter<Map<String, Object>>(
                getActivity(), bookList, R.layout.item_book_list_new) {

            @Override
            public void convert(ViewHolder helper, final Map<String, Object> item, int position) {
                helper.setText(R.id.tv_bookname, "" + item.get("bookName"));
                helper.setText(R.id.tv_bookauthor, "作者：" + item.get("bookAuthor"));
                ImageView iv = (ImageView) helper.getView(R.id.iv_book);
                String url = "" + item.get("bookimgURL");
                if (Tool.isEmpty(url)) {
                    iv.setImageResource(R.drawable.ic_launcher_background);
                } else {
                    Picasso.with(getActivity()).load(url).into(iv);
                }
            }
        });
        // position indexes bookList directly, which holds only while lv has no header views.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Map<String, Object> item = bookList.get(position);
                Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                intent.putExtra("bookPress", "" + item.get("bookPress"));
                intent.putExtra("bookimgURL", "" + item.get("bookimgURL"));
                intent.putExtra("isbnNo", "" + item.get("isbnNo"));
                intent.putExtra("id", Tool.getLongValue(item.get("id")));
                intent.putExtra("bookAuthor", "" + item.get("bookAuthor"));
                intent.putExtra("bookName", "" + item.get("bookName"));
                intent.putExtra("subjectName", "" + item.get("subjectName"));
                intent.putExtra("remark", "" + item.get("remark"));
                startActivity(intent);

            }
        });
        // The three requests do not depend on each other and their callbacks may arrive in any
        // order.
        getBookContent();
        getBanner();
        getTopics();
    }

    /**
     * Fetches every menu of the book in one page of 10000, records the first menu as the book's
     * LastReadPage by updating an existing row or saving a new one, then opens ReadActivity; an
     * empty menu list only shows a toast.
     */
    private void getBookMenus(final String id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("bookId", id);
        ajaxParams.put("pageNumber", "1");
        ajaxParams.put("pageSize", "10000");
        Http.postALLCallBack(getActivity(), getString(R.string.bookMenus),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {

                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        List<Map<String, Object>> menus = (List<Map<String, Object>>) t.get("data");
                        if (!menus.isEmpty()) {
                            Map<String, Object> map = menus.get(0);
                            String bookId = Tool.getLongValue(map.get("bookId"));
                            String menuId = Tool.getLongValue(map
                                    .get("menuId"));
                            String unitText = Tool.getStringValue(map
                                    .get("unitText"));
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
                            Intent intent = new Intent(getActivity(), ReadActivity.class);
                            // The extra is the id passed in, not the bookId read from the
                            // response.
                            intent.putExtra("bookId", id);
                            startActivity(intent);
                        } else {
                            Tool.Toast(getActivity(), "该书籍暂无数据");
                        }

                    }
                });
    }

    /**
     * Sends no parameters; the books are read from data and then list, and the shared bookList is
     * refilled in place so the adapter sees them.
     */
    private void getBookContent() {
        AjaxParams ajaxParams = new AjaxParams();
        Http.postALLCallBack(getActivity(), getString(R.string.indexBooks),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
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

    /**
     * Sends the stored userId, or "" when none is saved, with apply set to "1", and replaces the
     * banner list before refreshBanner updates the pager.
     */
    private void getBanner() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", (String) SPUtils.get(getActivity(), "userId", ""));
        ajaxParams.put("apply", "1");
        Http.postALLCallBack(getActivity(), getString(R.string.banners),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
                        banners.clear();
                        banners.addAll(list);
                        refreshBanner();
                    }
                });
    }

    /**
     * Only the first topic is shown: its title fills tv_name and tapping the row opens
     * WebViewActivity with its title and url. With no topics the row is hidden with GONE.
     */
    private void getTopics() {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("userId", (String) SPUtils.get(getActivity(), "userId", ""));
        Http.postALLCallBack(getActivity(), getString(R.string.topics),
                ajaxParams, new AjaxCallBack<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> t) {
                        super.onSuccess(t);
                        List<Map<String, Object>> list = (List<Map<String, Object>>) t.get("data");
                        // Looked up in the fragment's view on each response rather than kept in a
                        // field.
                        LinearLayout ll_topics = (LinearLayout) view.findViewById(R.id.ll_topics);
                        if (!list.isEmpty()) {
                            ll_topics.setVisibility(View.VISIBLE);
                            final Map<String, Object> map = list.get(0);
                            ((TextView) (view.findViewById(R.id.tv_name))).setText("" + map.get("title"));
                            ll_topics.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                    intent.putExtra("title", "" + map.get("title"));
                                    intent.putExtra("url", "" + map.get("url"));
                                    startActivity(intent);
                                }
                            });
                        } else {
                            ll_topics.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public int initData() {
        return R.layout.fragment_book_new;
    }

    /**
     * With no banners from the server, adds one key-less map per entry in defaultBannerImg, 3 in
     * all, so the pager still has pages. instantiateItem then picks the image for each from its
     * missing imageUrl.
     */
    private void refreshBanner() {
        if (banners.isEmpty()) {
            for (int i = 0; i < defaultBannerImg.length; i++) {
                Map<String, Object> map = new HashMap<>();
                banners.add(map);
            }
        }
        bannerAdapter.notifyDataSetChanged();
    }

    /**
     * Makes one ImageView per banner in instantiateItem and uses that view as the page key, which
     * is why isViewFromObject compares by identity.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When Tool.isEmpty rejects the image url, the placeholder is chosen by position
            // modulo the array length: position 4 gives index 1. Only banners with a url load
            // through FinalBitmap and get a click handler.
            final Map<String, Object> bean = banners.get(position);
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (Tool.isEmpty("" + bean.get("imageUrl")))
                imageView.setImageResource(defaultBannerImg[position % defaultBannerImg.length]);
            else {
                FinalBitmap.create(getActivity()).display(imageView, "" + bean.get("imageUrl"));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), BookInfoActivity.class);
                        intent.putExtra("isbnNo", "" + bean.get("isbnNo"));
                        intent.putExtra("id", Tool.getLongValue(bean.get("id")));
                        // Along with isbnNo and id, the opened BookInfoActivity receives an isLoad
                        // extra with the value "yes".
                        intent.putExtra("isLoad", "yes");
                        startActivity(intent);
                    }
                });
            }
            // The same view goes into the container and back as the key, so destroyItem can remove
            // exactly what was added.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Brings a stale index back into range: index 4 with 3 banners becomes 0, before the
            // dots are drawn and the pager is told.
            if (bannerCurrentPostion > banners.size() - 1)
                bannerCurrentPostion = 0;
            setBannerPoint();
            super.notifyDataSetChanged();
        }

        /**
         * Rebuilds the dots from scratch, one per banner, with the pressed drawable at
         * bannerCurrentPostion and the normal one elsewhere.
         */
        private void setBannerPoint() {
            ll_banner_point.removeAllViews();
            for (int i = 0; i < banners.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                if (i == bannerCurrentPostion) {
                    imageView.setImageResource(R.drawable.icon_round_press);
                } else {
                    imageView.setImageResource(R.drawable.icon_round_normal);
                }
                ll_banner_point.addView(imageView);
            }
        }
    }
}
