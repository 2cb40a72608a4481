/*
 * Horizontally scrolling strip of tabs bound to a ViewPager. setViewPager registers the inner
 * listener and builds one tab per adapter page, and clicking a tab changes the pager's page. The
 * listener records the current page and scroll fraction, scrolls the strip to keep that tab in
 * view and requests a redraw. onDraw then paints the indicator between the current and the next
 * tab, a full-width underline and dividers. Selecting a page restyles the tab text, and every
 * pager event is forwarded to an optional delegate.
 */
package com.solrovel.longshlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs for a ViewPager: one tab (R.layout.layout_tv) per page title, an indicator under the
 * current tab that follows the scrolling, and a message dot per tab (setMsgToast).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    /**
     * This listener is registered on the pager itself. Callers receive the same events through
     * setOnPageChangeListener.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager.OnPageChangeListener delegatePageListener;
    private ViewPager pager;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the live scroll for the indicator.
     * selectedPosition follows the selected page for text styling, and the two differ during a
     * swipe.
     */
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private int selectedPosition = 0;
    /**
     * Remembers the last scroll applied so scrollToChild can skip repeated scrollTo calls.
     */
    private int lastScrollX = 0;

    private int indicatorColor, underlineColor, dividerColor;
    private int indicatorHeight, underlineHeight, dividerPadding, tabPadding, scrollOffset;
    private int tabBackgroundResId;
    private boolean shouldExpand, textAllCaps;
    private int tabTextSize, tabTextColor, selectedTabTextSize, selectedTabTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Filling the viewport lets expanded tabs stretch across the full width.
        // setWillNotDraw(false) is needed because a ViewGroup otherwise skips onDraw.
        setFillViewport(true);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        indicatorColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0xFF666666);
        underlineColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsUnderlineColor, 0x1A000000);
        dividerColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsDividerColor, 0x1A000000);
        indicatorHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsIndicatorHeight, dp(3));
        underlineHeight = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, dp(1));
        dividerPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, dp(12));
        tabPadding = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsTabPaddingLeftRight, dp(12));
        scrollOffset = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsScrollOffset, dp(52));
        tabBackgroundResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, R.drawable.background_tab);
        shouldExpand = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false);
        textAllCaps = a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsTextAllCaps, true);
        tabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_zmsTabTextSize,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        tabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_zmsTabTextColor, 0xFF666666);
        // The selected size and colour default to the normal ones. Without these attributes, only
        // the indicator marks the selection.
        selectedTabTextSize = a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_zmsSelectedTabTextSize, tabTextSize);
        selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_zmsSelectedTabTextColor, tabTextColor);
        a.recycle();
        dividerPaint.setStrokeWidth(dp(1));
    }

    /**
     * The cast truncates: 3 dp at density 2.0 is 6 px, and 1 dp at density 1.5 is 1 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * The pager must already have its adapter, because notifyDataSetChanged reads its count and
     * titles.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    private void notifyDataSetChanged() {
        // Removing the old tabs keeps the children in step with tabCount. onDraw and
        // updateTabStyles index children 0 to tabCount-1.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Both positions start at the pager's page, so the indicator and the styling are right
        // before any scroll event arrives.
        currentPosition = selectedPosition = pager.getCurrentItem();
        updateTabStyles();
        // Deferred with post because tab positions (getLeft) are only known after layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, CharSequence title) {
        View tab = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv, tabsContainer, false);
        ((TextView) tab.findViewById(R.id.tv_content)).setText(title);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only changes the pager. The strip itself updates through the
                // pageListener callbacks that follow.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand, each tab gets width 0 and weight 1, so the tabs share the strip
        // equally. Otherwise each tab wraps its text and the strip can scroll.
        tabsContainer.addView(tab, position, shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setBackgroundResource(tabBackgroundResId);
            TextView tv = (TextView) tab.findViewById(R.id.tv_content);
            boolean selected = i == selectedPosition;
            // Sizes are set in pixels because the attributes were read with getDimensionPixelSize.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTabTextSize : tabTextSize);
            tv.setTextColor(selected ? selectedTabTextColor : tabTextColor);
            tv.setAllCaps(textAllCaps);
        }
    }

    /**
     * Scrolls so the tab at position, moved by offset pixels, sits scrollOffset pixels from the
     * left edge. The first tab at rest gets no shift, so the strip starts at 0. For example, tab
     * left 300, offset 60 and scrollOffset 104 give scrollX 256.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();
        // indicator under the current tab, sliding towards the next one while the pager scrolls
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // At offset 0.25 between tabs whose left edges are 0 and 200, lineLeft becomes 50. The
        // last tab has no next tab, so its own bounds are used.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
        rectPaint.setColor(underlineColor);
        // The underline spans the whole tab container, which can be wider than the visible strip.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
        dividerPaint.setColor(dividerColor);
        // Dividers go only between tabs, so there are tabCount-1 of them, each inset by
        // dividerPadding at top and bottom.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // The scroll target moves in proportion to the swipe: half way past a 200 px tab adds
            // 100 px.
            scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the scroll settles, the strip snaps to the current page with no offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the selected page changes the text styling. The indicator follows
            // onPageScrolled instead.
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /** Shows or hides the message dot of the tab at position. */
    public void setMsgToast(int position, boolean show) {
        // getChildAt returns null for a position with no tab, so such a position is ignored.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            tab.findViewById(R.id.iv_msg).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The height is in pixels, not dp.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        setIndicatorColor(getResources().getColor(resId));
    }

    /**
     * updateTabStyles reapplies size and colour to every tab, so the change shows at once.
     */
    public void setTextColorResource(int resId) {
        tabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTabTextColor = getResources().getColor(resId);
        updateTabStyles();
    }
}
