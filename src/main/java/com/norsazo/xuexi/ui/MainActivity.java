/*
 * Main screen with four bottom tabs that swap fragments into one container. onCreate registers the
 * activity in Base_Activity.activityList, routes the four tab clicks to this activity's onClick
 * and shows the home fragment. Each tab's fragment is created the first time it is needed and kept
 * in a field, so switching back reuses the same instance. Every tab click replaces the fragment,
 * sets the status bar colour and restyles all four tabs so that only the chosen one is
 * highlighted.
 */
package com.norsazo.xuexi.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.ui.myinfo.Base_Activity;
import com.norsazo.xuexi.ui.myinfo.My_mainActivity;
import com.norsazo.xuexi.util.BaseActivity;

public class MainActivity extends BaseActivity {
    /**
     * Tab labels that also act as the tab buttons; all four clicks are handled by the onClick
     * override below.
     */
    private TextView tv1,tv2,tv3,tv4;
    private BookFragmentNew bookFragment;
    private FragmentBookshelfTab fragmentBookshelfTab;
    private FragmentCourseTab courseTabFragment;
    private My_mainActivity userInfoFragment;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Base_Activity.activityList.add(this);  // 退出登录 finishes it
        tv1=(TextView)findViewById(R.id.tv_1);
        // Passing this works because BaseActivity is a View.OnClickListener, so every tab click
        // reaches the onClick override in this class.
        tv1.setOnClickListener(this);
        tv2=(TextView)findViewById(R.id.tv_2);
        tv2.setOnClickListener(this);
        tv3=(TextView)findViewById(R.id.tv_3);
        tv3.setOnClickListener(this);
        tv4=(TextView)findViewById(R.id.tv_4);
        tv4.setOnClickListener(this);

        // The home fragment is shown without running onClick, so the tab colours and icons at
        // launch come from the layout.
        bookFragment=new BookFragmentNew();
        replaceFragment(bookFragment);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then the switch. Ids other than the four tabs match no case
        // and change nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_1:
                // The null check keeps one instance per tab. The home instance created in onCreate
                // is the one reused here.
                if (bookFragment == null) {
                    bookFragment = new BookFragmentNew();
                }
                replaceFragment(bookFragment);
                // Tab 2 is the only tab with a white status bar. The other three use c8ac050, the
                // same colour as the active tab's text.
                setStatusBarColor(getResources().getColor(R.color.c8ac050));
                tv1.setTextColor(getResources().getColor(R.color.c8ac050));
                tv2.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv3.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv4.setTextColor(getResources().getColor(R.color.ca3a3a3));
                // Each case sets all four icons, not just its own, so the previously active tab is
                // reset without being tracked.
                tv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_sel, 0, 0);
                tv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shujia, 0, 0);
                tv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_course_nor, 0, 0);
                tv4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my, 0, 0);
                break;
            case R.id.tv_2:
                if (fragmentBookshelfTab == null) {
                    fragmentBookshelfTab = new FragmentBookshelfTab();
                }
                replaceFragment(fragmentBookshelfTab);
                setStatusBarColor(getResources().getColor(R.color.white));
                tv1.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv2.setTextColor(getResources().getColor(R.color.c8ac050));
                tv3.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv4.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_home_nor, 0, 0);
                tv2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shujia_1, 0, 0);
                tv3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_course_nor, 0, 0);
                tv4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.my, 0, 0);
                break;
            case R.id.tv_3:
                if (courseTabFragment == null) {
                    courseTabFragment = new FragmentCourseTab();
                }
                replaceFragment(courseTabFragment);
                setStatusBarColor(getResources().getColor(R.color.c8ac050));
                tv1.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv2.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv3.setTextColor(getResources().getColor(R.color.c8ac050));
                tv4.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tab_home_nor,0,0);
                tv2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shujia,0,0);
                tv3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tab_course_sel,0,0);
                tv4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my,0,0);
                break;
            case R.id.tv_4:
                if (userInfoFragment == null) {
                    userInfoFragment = new My_mainActivity();
                }
                replaceFragment(userInfoFragment);
                setStatusBarColor(getResources().getColor(R.color.c8ac050));
                tv1.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv2.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv3.setTextColor(getResources().getColor(R.color.ca3a3a3));
                tv4.setTextColor(getResources().getColor(R.color.c8ac050));
                tv1.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tab_home_nor,0,0);
                tv2.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.shujia,0,0);
                tv3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.tab_course_nor,0,0);
                tv4.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.my_1,0,0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();  // the tabs keep no back history of their own: back leaves
    }

    private void replaceFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace detaches whatever fragment is in the container, so only one tab's fragment is
        // attached at a time.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        // commit schedules the transaction instead of running it at once, so the tab restyling
        // that follows in onClick does not wait for the new fragment.
        transaction.commit();
    }

}
