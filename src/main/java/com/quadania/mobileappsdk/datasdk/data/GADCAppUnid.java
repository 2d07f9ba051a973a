/*
 * Supplies per-install identifiers for the data SDK: a constant MAC string and a random UUID made
 * on first use and kept in its own preferences file.
 */
package com.quadania.mobileappsdk.datasdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 应用安装标识（首次生成后保存）与 MAC（新系统不再提供，固定为系统返回的占位值）
 */
public class GADCAppUnid {
    /**
     * Ignores its context and returns the same string on every call.
     */
    public static String getMac(Context context) {
        return "02:00:00:00:00:00";
    }

    public static String handleStorageAppUnid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("gadc_prefs", Context.MODE_PRIVATE);
        String unid = prefs.getString("appunid", "");
        if (unid.isEmpty()) {
            // Kept with hyphens, 36 characters, in a file separate from ZTDeviceUtil's
            // 32-character id; clearing app data yields a new value.
            unid = UUID.randomUUID().toString();
            prefs.edit().putString("appunid", unid).apply();
        }
        return unid;
    }
}
