/*
 * Resolves the storage write permission into one of two callbacks. From Android Q on, the granted
 * callback runs at once. Below that, the application's own grant state decides; when the
 * permission is not granted, a request goes to the top activity and the denied callback runs
 * immediately, without waiting for the user's answer.
 */
package com.quadania.mobileappsdk.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.Utils;

/**
 * 存储权限：Android 10 起保存到相册无需权限；否则已授权即通过，未授权时向用户申请并按拒绝处理
 */
public class PermissionHelper {

    public static void requestOnlyStorage(OnPermissionGrantedListener granted, OnPermissionDeniedListener denied) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || Utils.getApp().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            granted.onPermissionGranted();
            return;
        }
        Activity activity = ActivityUtils.getTopActivity();
        // With no top activity nothing is requested, yet the denied callback still runs.
        if (activity != null) {
            activity.requestPermissions(new String[]{permission}, 0);
        }
        denied.onPermissionDenied();
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }
}
