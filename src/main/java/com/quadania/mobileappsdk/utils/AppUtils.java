package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

/**
 * 应用查询
 */
public class AppUtils {
    public static boolean isAppInstalled(String packageName) {
        try {
            Utils.getApp().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
