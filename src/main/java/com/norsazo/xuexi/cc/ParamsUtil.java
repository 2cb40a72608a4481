package com.norsazo.xuexi.cc;

/**
 * Helpers of the video player screen.
 */
public class ParamsUtil {

    /** 75000 → "01:15" */
    public static String millsecondsToStr(int milliseconds) {
        int seconds = milliseconds / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    /** The int of a number text, 0 when it is none. */
    public static int getInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
