/*
 * Reads the active network from ConnectivityManager; each query treats a missing service or no
 * active network as null, which becomes false or -1.
 */
package com.lanveria.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Connected, not merely available: APNUtil's isActiveNetworkAvailable uses isAvailable for
        // the weaker check.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络的类型：ConnectivityManager.TYPE_MOBILE、TYPE_WIFI等，无网络时为-1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
