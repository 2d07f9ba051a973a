/*
 * Resolves resources by name against the calling context's package through getIdentifier, with one
 * helper per resource type. String lookups are handed to LanguageUtils so they follow the SDK's
 * language.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.quadania.mobileappsdk.utils.LanguageUtils;

/**
 * 按名称查找资源；字符串按 SDK 语言选择带后缀的版本
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when the package has no resource of that name and type, so
        // callers get 0 rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, name, "raw");
    }

    public static int getStringId(Context context, String name) {
        return getStringIdForSDKLanguage(context, name);
    }

    public static int getStringIdForSDKLanguage(Context context, String name) {
        return LanguageUtils.getStringIdForSDKLanguage(context, name);
    }

    public static String getStringForResName(Context context, String name) {
        int id = getStringIdForSDKLanguage(context, name);
        // An id of 0 maps to an empty string instead of being passed to getString, which would
        // fail on an unknown id.
        return id == 0 ? "" : context.getString(id);
    }
}
