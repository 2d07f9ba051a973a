package com.quadania.mobileappsdk.utils;

import android.content.Context;

import com.quadania.mobileappsdk.common.ManifestMetaData;

/**
 * 读取清单 meta-data
 */
public class ManifestMetaDataUtils {
    public static String getMetadata(Context context, String key) {
        return ManifestMetaData.getMetadata(context, key);
    }
}
