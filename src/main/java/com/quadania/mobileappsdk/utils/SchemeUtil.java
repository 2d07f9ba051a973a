/*
 * Decides whether a URL should leave the WebView for another app. It parses the scheme, rejects
 * web, file and script schemes, then asks the package manager for an activity that handles
 * ACTION_VIEW on it.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 判断链接是否应交给其他应用打开：非 http(s)/file/javascript 协议，且有应用能处理
 */
public class SchemeUtil {
    public static boolean isValidForScheme(Context context, String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // startsWith also rejects https and any other scheme that begins with http.
        if (scheme == null || scheme.startsWith("http") || "file".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        return new Intent(Intent.ACTION_VIEW, uri).resolveActivity(context.getPackageManager()) != null;
    }
}
