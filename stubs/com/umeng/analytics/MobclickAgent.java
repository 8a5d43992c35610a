// Stand-in for the Umeng analytics SDK (served, but its classes fail JVM verification under
// Robolectric): only the members this app calls. It keeps the page last started and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static String page;

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String name) {
        page = name;
    }

    public static void onPageEnd(String name) {
        if (name != null && name.equals(page)) {
            page = null;
        }
    }
}
