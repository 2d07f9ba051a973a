package com.quadania.mobileappsdk.sdk.permission;

import android.app.Activity;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * 向用户申请游戏指定的权限（逗号分隔）
 */
public class GAPermissionManager {
    public static final int REQUEST_CODE = 0x6701;

    public static void sendMsg(String permissions) {
        Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity == null || TextUtils.isEmpty(permissions)) {
            return;
        }
        activity.requestPermissions(permissions.split(","), REQUEST_CODE);
    }
}
