/*
 * Reads the device's ANDROID_ID from secure settings and turns a null result into an empty string,
 * so callers always get a non-null value.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.provider.Settings;

/**
 * 系统构建信息
 */
public class GADCBuild {
    private final Context context;

    public GADCBuild(Context context) {
        this.context = context;
    }

    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
