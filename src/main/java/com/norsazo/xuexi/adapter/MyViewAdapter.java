/*
 * Pages a fixed list of ready-made views in a ViewPager, taking each page title from a parallel
 * list at the same index, so titles needs at least as many entries as mList.
 */
package com.norsazo.xuexi.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewAdapter extends PagerAdapter {
    List<View> mList;
    List<String> titles;

    public MyViewAdapter(List<View> mList, List<String> titles) {
        this.mList = mList;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is returned as the key object, which lets isViewFromObject match
        // pages by identity.
        container.addView(mList.get(position), 0);
        return mList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
