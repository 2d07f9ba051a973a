/*
 * Builds the HTTP headers and WebView cookies that carry client info, game id, auth token,
 * language and the overseas flag. requestHeader(invocation, token) builds the base map. The other
 * header methods call it, and requestConvertHeader then swaps the Host. setWebRequestHeader writes
 * the same kinds of values as cookies for a given host after clearing the existing cookies. The
 * private device id and model helpers feed only the deprecated cookie writer.
 */
package com.evvenia.gup.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class GiantRequest {

    /**
     * EmailNoUiModel sends this value as the channel_login request parameter; the field is public
     * and not final, so any code can change it at runtime.
     */
    public static int CHANNEL_LOGIN = 1;
    /**
     * The OS release string is read once when the class loads and is sent as "android/<release>"
     * in the deprecated cookie JSON.
     */
    private static String MOBILE_TYPE = android.os.Build.VERSION.RELEASE;

    /**
     * 接口请求头
     *
     * @param authentication token
     * @return 返回一个map集合
     */
    public static Map<String, Object> requestHeader(GiantInvocation invocation, String authentication) {
        // A new mutable map is built on each call, so callers such as requestConvertHeader can
        // overwrite entries without affecting other requests.
        Map<String, Object> headers_params = new HashMap<>();

        headers_params.put("X-Client-Info", getClientInfo());
        headers_params.put("Accept", "application/json");
        String gameId = null;
        // The in-memory user info is tried first; if it or its game_id is missing, shared prefs
        // are read, and if that is empty too the X-GAME-ID value can be null.
        if (IZTLibBase.getUserInfo() == null || TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            Log.e("giant", "getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        } else {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        }

        Log.d("giant", "gameId = " + gameId);
        headers_params.put("X-GAME-ID", gameId);
        headers_params.put("Host", GiantConsts.Url.GIANT_HOST_EVVENIA_LOGIN);
        // A null or empty token leaves out the Authentication header entirely rather than sending
        // an empty value.
        if (!TextUtils.isEmpty(authentication)) {
            headers_params.put("Authentication", authentication);
        }
        // invocation must not be null; only INTERFACE calls get X-API: 1, so UI callers send no
        // X-API header.
        if (invocation.equals(GiantInvocation.INTERFACE)) {
            headers_params.put("X-API", "1");
        }
        if (ZTGiantTools.isOverseas()) {
            headers_params.put("X-Gp", "1");
        } else {
            Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
            headers_params.put("X-Gp", "0");
        }

        // If reading the user agent throws, the error is swallowed and the X-UA header is simply
        // absent.
        try {
            String ua = ZTDeviceInfo.getInstance().getUa();
            headers_params.put("X-UA", ua);
        } catch (Throwable e) {

        }

        // X-Lang is zh-CN when the stored language is empty, equals EVVENIA_LANGUAGE_ZH, or reading
        // it throws; otherwise the stored value is sent as is.
        try {
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                headers_params.put("X-Lang", "zh-CN");
            } else {
                headers_params.put("X-Lang", language);
            }
        } catch (Exception e) {
            e.printStackTrace();
            headers_params.put("X-Lang", "zh-CN");
        }


        return headers_params;
    }

    /**
     * 界面调用的请求头
     */
    public static Map<String, Object> requestHeader(String authentication) {
        // This uses UI invocation, so the header has no X-API entry.
        return requestHeader(GiantInvocation.UI, authentication);
    }

    /**
     * 老巨人 转新巨人
     */
    public static Map<String, Object> requestConvertHeader(String authentication) {
        // The base header is built first and then only Host is replaced; if that throws, the map
        // keeps the login host.
        Map<String, Object> map = requestHeader(GiantInvocation.UI, authentication);
        try {
            map.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        } catch (Exception e) {

        }
        return map;
    }

    /**
     * H5界面的请求头，写入 Cookie
     */
    @Deprecated
    public static void getWebRequestHeader(CookieManager web, String authentication) {
        // All cookies are cleared before the three cookies are written to the fixed domain, so any
        // earlier session cookies are lost.
        try {
            web.setAcceptCookie(true);
            web.removeSessionCookie();
            web.removeAllCookie();
            String client_info = "{\"sdk_version\" : \"" + ZTLibGiant.getInstance().getFrameworkVersion()
                    + "\", \"device_udid\" : \"" + getDeviceUid() + "\",  \"os_version\" : \"android/" + MOBILE_TYPE
                    + "\",  \"device_type\" : \"" + getDeviceType() + "\",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\"}";

            web.setCookie("passport-api.sdk.example", "X-Client-Info=" + client_info);
            // If user info is null this throws, and the catch below leaves only the X-Client-Info
            // cookie set.
            web.setCookie("passport-api.sdk.example", "X-GAME-ID=" + IZTLibBase.getUserInfo().get("game_id"));
            web.setCookie("passport-api.sdk.example", "Authentication=" + authentication);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies every value and the cookie host. All existing cookies are removed first,
     * then the X-Client-Info, X-GAME-ID and Authentication cookies are written before the optional
     * ones.
     */
    public static void setWebRequestHeader(Context context, CookieManager web,
                                           String client_info, String gameId,
                                           String authentication, String url_host, String language) {
        try {
            web.setAcceptCookie(true);
            web.removeSessionCookie();
            web.removeAllCookie();
            web.setCookie(url_host, "X-Client-Info=" + client_info);
            web.setCookie(url_host, "X-GAME-ID=" + gameId);
            web.setCookie(url_host, "Authentication=" + authentication);

            // If the language or overseas step throws, X-Lang falls back to zh-CN, and X-Gp may be
            // missing.
            try {
                if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                    web.setCookie(url_host, "X-Lang=zh-CN");
                } else {
                    web.setCookie(url_host, "X-Lang=" + language);
                }

                if (ZTGiantTools.isOverseas()) {
                    web.setCookie(url_host, "X-Gp=1");
                } else {
                    web.setCookie(url_host, "X-Gp=0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                web.setCookie(url_host, "X-Lang=zh-CN");
            }

        } catch (Exception e) {
            // When clearing or writing the base cookies fails, the method returns early, so no
            // X-Logo cookie is written.
            e.printStackTrace();
            return;
        }

        try {
            // X-Logo is 1 only when the evvenia_gup_logo_hidden string resource is exactly "true".
            // If the resource lookup throws, no X-Logo cookie is set.
            String logoHidden = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_logo_hidden"));
            if ("true".equals(logoHidden)) {
                web.setCookie(url_host, "X-Logo=1");
            } else {
                web.setCookie(url_host, "X-Logo=0");
            }
        } catch (Throwable e) {

        }

    }

    public static String getClientInfo() {
        return ZTDeviceUtil.getClientInfo();
    }


    private static String getDeviceUid() {
        // This fixed zero string is returned when there is no context or the SDK lookup throws.
        String deviceUdid = "000000000000000";
        try {
            Context context = IZTLibBase.getInstance().getContext();
            if (context != null) {
                deviceUdid = ZTDeviceUtil.getDeviceUdid(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
            deviceUdid = "000000000000000";
        }
        return deviceUdid;
    }

    private static String getDeviceType() {
        String deviceType = android.os.Build.MODEL;
        try {
            if (TextUtils.isEmpty(deviceType)) {
                return "";
            } else {
                // Removes every character that is not an ASCII letter, digit, underscore,
                // whitespace or in the CJK range given, then trims; e.g. "SM-G991B" becomes
                // "SMG991B".
                deviceType = Pattern.compile("[^a-zA-Z0-9_\\u4e00-\\u9fa5\\s]")
                        .matcher(deviceType).replaceAll("").trim();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < deviceType.length(); i++) {
                    char c = deviceType.charAt(i);
                    if (c > 31 && c < 127) {
                        sb.append(c);
                    } else { //非可打印ASCII字符以unicode转义
                        sb.append(String.format("\\u%04x", (int) c));
                    }
                }
                deviceType = sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during cleanup yields an empty model string.
            deviceType = "";
        }
        return deviceType;
    }
}
