package com.solrovel.longshlibrary;

public final class R {
    public static final class attr {
        public static final int pstsDividerColor = 2130772221;
        public static final int pstsDividerPadding = 2130772224;
        public static final int pstsIndicatorColor = 2130772219;
        public static final int pstsIndicatorHeight = 2130772222;
        public static final int pstsScrollOffset = 2130772226;
        public static final int pstsShouldExpand = 2130772228;
        public static final int pstsTabBackground = 2130772227;
        public static final int pstsTabPaddingLeftRight = 2130772225;
        public static final int pstsTextAllCaps = 2130772229;
        public static final int pstsUnderlineColor = 2130772220;
        public static final int pstsUnderlineHeight = 2130772223;

        public attr() {
        }
    }

    public static final class drawable {
        public static final int background_tab = 2130837590;
        public static final int ic_dot = 2130837631;

        public drawable() {
        }
    }

    public static final class id {
        public static final int iv_msg = 2131624277;
        public static final int rl_view = 2131624276;
        public static final int tv_content = 2131624259;

        public id() {
        }
    }

    public static final class layout {
        public static final int layout_tv = 2130968664;

        public layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131230771;

        public string() {
        }
    }

    public static final class styleable {
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
        public static final int PagerSlidingTabStrip_zmsSelectedTabTextColor = 14;
        public static final int PagerSlidingTabStrip_zmsSelectedTabTextSize = 13;
        public static final int PagerSlidingTabStrip_zmsTabTextColor = 12;
        public static final int PagerSlidingTabStrip_zmsTabTextSize = 11;
        public static final int[] PagerSlidingTabStrip = {2130772219, 2130772220, 2130772221, 2130772222, 2130772223, 2130772224, 2130772225, 2130772226, 2130772227, 2130772228, 2130772229, 2130772230, 2130772231, 2130772232, 2130772233};

        public styleable() {
        }
    }
}
