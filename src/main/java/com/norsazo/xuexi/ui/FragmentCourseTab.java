/*
 * Switches between the 微课 and 课件 child fragments in R.id.fragment_container from a RadioGroup.
 * initData shows 微课 first and returns the layout id. initLayout maps each checked label to an
 * index and swaps the fragment, without restyling any button.
 */
package com.norsazo.xuexi.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;

/**
 * 课程
 */
public class FragmentCourseTab extends BaseFragment {

	private FragmentManager childFragmentManager;
	
	private CourseWeikeFragment courseWeikeFragment;//微课
	private CourseworkFragment coursewareFragment;//课件
	private int currentTabIndex = 1;//当前fragment下标
	
	public int initData() {
		childFragmentManager = getChildFragmentManager();
		replaceChildFragment();
		return R.layout.fragment_course_tab;
	}

	public void initLayout() {
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						int radioButtonId = group.getCheckedRadioButtonId();
						RadioButton rb = (RadioButton) view
								.findViewById(radioButtonId);
						// The labels must match the layout text exactly; an unmatched label leaves
						// the current fragment in place.
						if ("微课".equals(rb.getText())) {
							currentTabIndex = 1;
							replaceChildFragment();
						} else if ("课件".equals(rb.getText())) {
							currentTabIndex = 2;
							replaceChildFragment();
						}
					}
				});
	}

	private void replaceChildFragment() {
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		// Each fragment is created on first use and kept in a field, so switching back reuses the
		// same instance.
		switch (currentTabIndex) {
		case 1:// 微课
			if (null == courseWeikeFragment) {
				courseWeikeFragment = new CourseWeikeFragment();
			}
			transaction
					.replace(R.id.fragment_container, courseWeikeFragment);
			break;
		case 2:// 课件
			if (null == coursewareFragment) {
				coursewareFragment = new CourseworkFragment();
			}
			transaction
					.replace(R.id.fragment_container, coursewareFragment);
			break;
		}
		// Every transaction, including the initial one from initData, is pushed onto the back
		// stack, so Back steps through each earlier switch in order.
		transaction.addToBackStack(null);
		transaction.commit();
	}
}
