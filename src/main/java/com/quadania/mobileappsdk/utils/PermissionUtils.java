package com.quadania.mobileappsdk.utils;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.Map;

/**
 * 权限查询：权限或权限组（组内权限全部授予才算授予）
 */
public class PermissionUtils {
    private static final Map<String, String[]> GROUPS = Collections.singletonMap(Manifest.permission_group.STORAGE,
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            String[] group = GROUPS.get(permission);
            if (group != null ? !isGranted(group)
                    : Utils.getApp().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
