/*
 * Singleton that checks each web request against AthenaNetRes.mMap, which maps an activity id to a
 * table of URL or path to file name. For each activity it tries the full URL first and then the
 * path alone. It serves the first mapped file that exists on disk, with a MIME type taken from the
 * file's extension.
 */
package com.quadania.mobileappsdk.athena.popup;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * 网页请求命中已下载的 Athena 资源（res_map.json 中的地址）时，直接返回本地文件；未命中返回 null
 */
public class WebViewCacheInterceptor {
    private static final WebViewCacheInterceptor INSTANCE = new WebViewCacheInterceptor();

    public static WebViewCacheInterceptor getInstance() {
        return INSTANCE;
    }

    public WebResourceResponse interceptRequest(WebView view, WebResourceRequest request) {
        return interceptRequest(view, request.getUrl().toString());
    }

    public WebResourceResponse interceptRequest(WebView view, String url) {
        if (url == null) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        for (Map.Entry<String, Map<String, String>> act : AthenaNetRes.mMap.entrySet()) {
            Map<String, String> resMap = act.getValue();
            // A full-URL match wins. Otherwise the path alone is tried, so a URL carrying a query
            // such as ?v=2 still matches an entry keyed by its bare path /a/b.js.
            String name = resMap.containsKey(url) ? resMap.get(url) : resMap.get(path);
            if (name == null) {
                continue;
            }
            File file = new File(AthenaNetRes.getFileByName(act.getKey(), name));
            // A mapped name whose file is missing moves on to the next activity instead of ending
            // the search.
            if (!file.isFile()) {
                continue;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                // Files with an unknown extension are served as application/octet-stream. The open
                // stream is handed to the WebView inside the response.
                return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8",
                        new FileInputStream(file));
            } catch (FileNotFoundException e) {
                return null;
            }
        }
        return null;
    }
}
