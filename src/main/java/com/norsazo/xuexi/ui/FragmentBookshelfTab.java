/*
 * Hosts two child fragments, my courses and my bookshelf, in R.id.fragment_container and swaps
 * them from a two-button RadioGroup. initData shows the course fragment (index 1) before returning
 * the layout id. initLayout wires the group so that each check sets currentTabIndex, swaps the
 * fragment and restyles both buttons.
 */
package com.norsazo.xuexi.ui;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norsazo.xuexi.R;
import com.norsazo.xuexi.util.BaseFragment;

/**
 * 我的课程与我的书架
 */
public class FragmentBookshelfTab extends BaseFragment {

	private FragmentManager childFragmentManager;
	
	private MyCourseFragment myCourseFragment;//我的课程
	private MyBookShelfFragment myBookShelfFragment;//我的书架
	/**
	 * 1 is the course tab and 2 the bookshelf. replaceChildFragment reads this field, so set it
	 * before calling that method.
	 */
	private int currentTabIndex = 1;//当前fragment下标
	
	public int initData() {
		// The child fragment manager ties the nested transactions to this fragment's own
		// lifecycle.
		childFragmentManager = getChildFragmentManager();
		replaceChildFragment();
		return R.layout.fragment_bookshelf_tab;
	}

	public void initLayout() {
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton btn0 = (RadioButton) view.findViewById(R.id.btn_0);
				RadioButton btn1 = (RadioButton) view.findViewById(R.id.btn_1);
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) view.findViewById(radioButtonId);
				// The tab is chosen by the checked button's label, not its id, so these strings
				// must match the layout's button text exactly. Any other label changes nothing.
				if ("我的课程".equals(rb.getText())) {
					currentTabIndex = 1;
					replaceChildFragment();
					// The selected button gets white text and its _sel icon, and the other gets
					// black text and its _nor icon, both drawn on the left.
					btn0.setTextColor(getResources().getColor(R.color.white));
					btn1.setTextColor(getResources().getColor(R.color.black_font));
					btn0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_sel, 0,
							0, 0);// 第一是左边
					btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shujia_nor, 0,
							0, 0);// 第一是左边
				} else if ("我的书架".equals(rb.getText())) {
					currentTabIndex = 2;
					replaceChildFragment();
					btn0.setTextColor(getResources().getColor(R.color.black_font));
					btn1.setTextColor(getResources().getColor(R.color.white));
					btn0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_course_nor, 0,
							0, 0);// 第一是左边
					btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shujia_sel, 0,
							0, 0);// 第一是左边
				}
			}
		});
	}

	/**
	 * Each fragment is created once and reused. Every switch after the first fragment goes on the
	 * back stack, so popping it never empties the container. An index other than 1 or 2 commits
	 * an empty transaction.
	 */
	private void replaceChildFragment() {
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		switch (currentTabIndex) {
		case 1:// 我的课程
			if (null == myCourseFragment) {
				myCourseFragment = new MyCourseFragment();
			}
			transaction
					.replace(R.id.fragment_container, myCourseFragment);
			break;
		case 2:// 我的书架
			if (null == myBookShelfFragment) {
				myBookShelfFragment = new MyBookShelfFragment();
			}
			transaction
					.replace(R.id.fragment_container, myBookShelfFragment);
			break;
		}
		if (childFragmentManager.findFragmentById(R.id.fragment_container) != null)
			transaction.addToBackStack(null);
		transaction.commit();
	}
}
