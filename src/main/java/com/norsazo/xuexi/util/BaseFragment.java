package com.norsazo.xuexi.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * initData runs first and names the layout; view is inflated from it, then initLayout finds the views.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View view;

    public abstract int initData();

    public abstract void initLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(initData(), container, false);
        initLayout();
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
