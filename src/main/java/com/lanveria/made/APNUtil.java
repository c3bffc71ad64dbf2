/*
 * Two network checks built on NetworkUtil, whether the active network is available and whether it
 * is connected; both return false when there is no active network.
 */
package com.lanveria.made;

import android.content.Context;
import android.net.NetworkInfo;

import com.lanveria.util.NetworkUtil;

public class APNUtil {

    /**
     * 当前网络是否可用
     */
    public static boolean isActiveNetworkAvailable(Context context) {
        NetworkInfo info = NetworkUtil.getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * 当前网络是否已连接
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
