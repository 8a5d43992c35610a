/*
 * Reports the device model string and classifies the active network connection as none, Wi-Fi or
 * other.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * 手机型号、网络类型
 */
public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** 网络类型：0 无网络，1 wifi，2 移动网络 */
    public static int getNetWorkTyp(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as no network.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected network other than Wi-Fi gives 2, not only mobile data.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
