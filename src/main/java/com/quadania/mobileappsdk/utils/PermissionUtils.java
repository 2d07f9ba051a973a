package com.quadania.mobileappsdk.utils;

import android.content.pm.PackageManager;

/**
 * 权限查询
 */
public class PermissionUtils {
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
