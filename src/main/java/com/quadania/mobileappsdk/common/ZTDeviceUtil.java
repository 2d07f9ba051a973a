/*
 * Gathers device identity and network details and builds the headers sent with SDK API requests.
 * initDeviceInfo fills the shared ZTDeviceInfo from an activity, using getDeviceUdid, which stores
 * its id in ZTSharedPrefs so later calls return the same value. requestHeader puts getClientInfo
 * into X-Client-Info and adds the game id and overseas flag read from the SDK user info, so the
 * headers reflect whatever configuration is loaded when each request is built.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 设备标识、客户端信息与接口请求头
 */
public class ZTDeviceUtil {

    public static void initDeviceInfo(Activity activity) {
        ZTDeviceInfo info = ZTDeviceInfo.getInstance();
        info.setDeviceModel(android.os.Build.MODEL);
        info.setDeviceId(getDeviceUdid(activity));
        info.setAppIp(getIp());
        info.setNet(getNet(activity));
        // Falls back to an empty string when the http.agent system property is unset.
        info.setUa(System.getProperty("http.agent", ""));
        // The telephony lookup is wrapped so that any failure leaves the ISP empty instead of
        // aborting the rest of initialization.
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            info.setIsp(tm == null ? "" : tm.getNetworkOperator());
        } catch (Throwable e) {
            info.setIsp("");
        }
    }

    /** 设备唯一 id：ANDROID_ID，取不到时生成一次并保存 */
    public static String getDeviceUdid(Context context) {
        // The stored value wins on every later call, so the id stays the same even if ANDROID_ID
        // changes; the prefs return an empty string, not null, for a missing key.
        String udid = ZTSharedPrefs.getString(context, "device_udid");
        if (TextUtils.isEmpty(udid)) {
            udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(udid)) {
                // A random UUID without its four hyphens gives a 32-character hex id.
                udid = UUID.randomUUID().toString().replace("-", "");
            }
            ZTSharedPrefs.putPair(context, "device_udid", udid);
        }
        return udid;
    }

    public static String getClientInfo() {
        JSONObject json = new JSONObject();
        try {
            IZTLibBase lib = IZTLibBase.getInstance();
            json.put("sdk_version", lib == null ? "" : lib.getFrameworkVersion());
            // Needs both the library instance and its context; if either is missing, device_udid
            // is sent empty instead of failing.
            json.put("device_udid", lib == null || lib.getContext() == null ? "" : getDeviceUdid(lib.getContext()));
            json.put("os_version", "android/" + android.os.Build.VERSION.RELEASE);
            json.put("device_type", android.os.Build.MODEL);
            json.put("mac", ZTDeviceInfo.getInstance().getAppMac());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static Map<String, String> requestHeader() {
        return requestHeader(null);
    }

    public static Map<String, String> requestHeader(String authentication) {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Client-Info", getClientInfo());
        headers.put("Accept", "application/json");
        headers.put("X-GAME-ID", ZTGiantTools.getGameId());
        // Sent as "1" or "0" from isOverseas, which reads config.is_gp.
        headers.put("X-Gp", ZTGiantTools.isOverseas() ? "1" : "0");
        // Null or empty tokens add no Authentication header, so requestHeader() and
        // requestHeader("") build the same map.
        if (!TextUtils.isEmpty(authentication)) {
            headers.put("Authentication", authentication);
        }
        return headers;
    }

    private static String getNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network and a network that is present but not connected both report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than wifi, ethernet included, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    private static String getIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface order and skips IPv6; with
            // none found, or on any exception, the result is an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
