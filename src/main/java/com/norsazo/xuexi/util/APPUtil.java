package com.norsazo.xuexi.util;

import android.content.Context;

public class APPUtil {

    /** versionName of this app's package, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
