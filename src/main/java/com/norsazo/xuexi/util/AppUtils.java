/*
 * Classifies the current connection with ConnectivityManager as none, wifi, or one of two mobile
 * kinds. Only the extra info "cmnet" picks the third kind.
 */
package com.norsazo.xuexi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {

    /** -1 no network, 1 wifi, 2 mobile (wap), 3 mobile (net, APN "cmnet"). */
    public static int getAPNType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which the next check maps to -1.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected network that is not wifi lands here. "CMNET" gives 3 because case is
        // ignored; "cmwap" or null extra info gives 2.
        return "cmnet".equalsIgnoreCase(info.getExtraInfo()) ? 3 : 2;
    }
}
