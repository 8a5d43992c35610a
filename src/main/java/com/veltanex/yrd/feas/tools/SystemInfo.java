/*
 * Reads the app's own versionName from the package manager, returning an empty string when the
 * package lookup fails.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class SystemInfo {

    /** 当前版本名 versionName */
    public static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
