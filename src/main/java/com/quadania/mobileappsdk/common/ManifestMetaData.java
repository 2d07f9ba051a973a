/*
 * Looks up one application meta-data value by key and returns it as text, or null when the key is
 * absent or the package cannot be found.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取清单 application 下的 meta-data
 */
public class ManifestMetaData {
    public static String getMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns numeric or boolean meta-data into text. Example: an integer
            // 1001 becomes "1001".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
