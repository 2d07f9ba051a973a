/*
 * Starts optional SDK plugins, reaching each one by class name through ReflectUtils. doPlugin
 * starts the data plugin and records privacy agreement on the calling thread, then runs init on a
 * ThreadUtils CPU background task. init tries each plugin in its own try block, so a missing
 * plugin only logs and the rest still start. Last, it stores getInitSDKData's device and app
 * fields in IZTLibBase.baseData. callfunction is a general reflective call with no error handling.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.data.GADCAppUnid;
import com.quadania.mobileappsdk.datasdk.data.GADCWifi;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.HashMap;
import java.util.Map;

public class PluginUtils {
    /**
     * Private constructor: only static methods are used.
     */
    private PluginUtils() {
    }

    public static void doPlugin(final Context context, final String gameid, final boolean screenOrientation) {

        try {
            ZTBaseUtils.initDataPlugin(context,gameid);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v("You Don't Have Data's Plugin" + e.getMessage());
        }

        /**
         * gadcbasemsa agree privacy
         */
        try {
            // Runs before the background init, so privacy agreement is recorded before the plugins
            // start.
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.data.GADCBaseMsa").method("agreePrivacy", context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            GiantSDKLog.getInstance().i("doPlugin no GADCBaseMsa agreePrivacy");
        }

        // Work done inside init, including plugin start-up and baseData, finishes later on a
        // worker thread, not before doPlugin returns.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                init(context, gameid, screenOrientation);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("doPlugin onSuccess");
            }
        });
    }

    /**
     * The context argument is not used; every plugin gets IZTLibBase's context instead.
     */
    public static void init(Context context, String gameid, boolean screenOrientation) {
        Log.d(IZTLibBase.TAG, "PluginUtils:init");
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance")
                    .method("initWithGameId", IZTLibBase.getInstance().getContext(), gameid, screenOrientation);
            Log.d(IZTLibBase.TAG, "PluginUtils:active init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, ("You Don't Have Active's Plugin" + e.getMessage()));
        }

        try {

            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("initSdk", IZTLibBase.getInstance().getContext());
            Log.d(IZTLibBase.TAG, "PluginUtils:share init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, ("You Don't Have Share's Plugin " + e.getMessage()));
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.xgplugin.XGPush")
                    .method("getInstance")
                    .method("registerPush", Integer.valueOf(gameid), Integer.valueOf(IZTLibBase.getInstance().getPlatform()));
            Log.d(IZTLibBase.TAG, "PluginUtils:push init");
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(IZTLibBase.TAG, ("You Don't Have Push's Plugin:" + e.getMessage()));
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.adplugin.api.GiantAdApi").method("getInstance").method("init");
            Log.d(IZTLibBase.TAG, "PluginUtils:ad init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have Ad's Plugin:" + e.getMessage());
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordInit");
            Log.d(IZTLibBase.TAG, "PluginUtils:record init");
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("You Don't Have record's Plugin:" + e.getMessage());
        }

        try {
            // getInitSDKData catches its own exceptions, so this stores a possibly partial map and
            // never null.
            IZTLibBase.getInstance().baseData = getInitSDKData();
            Log.d(IZTLibBase.TAG, "baseData= " + IZTLibBase.getInstance().baseData.toString());
        } catch (Exception e) {
            GiantSDKLog.getInstance().v("baseData :" + e.getMessage());
        }
    }

    public static Map<String, Object> getInitSDKData() {
        Map<String, Object> datamap = new HashMap<>();
        // Fields are added in order, and the first exception stops filling. If getPackageInfo
        // fails, for example, the map comes back empty.
        try {
            Context context = IZTLibBase.getInstance().getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            datamap.put("app_ver_name", pi.versionName);
            GADCWifi wifiInfo = new GADCWifi(context);
            datamap.put("net_type", wifiInfo.getCurrentNetType());
            datamap.put("sdk_version", "3.2.3");
            datamap.put("b_version_os", Build.VERSION.SDK_INT + "");
            datamap.put("os", "android");
            datamap.put("channelid", IZTLibBase.getInstance().getPlatform() + "");
            datamap.put("appunid", GADCAppUnid.handleStorageAppUnid(context));
            // The raw saved tag, or whatever ZTSharedPrefs returns when no language has been saved
            // yet.
            datamap.put("SysLanguage", ZTSharedPrefs.getString(context,ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE));
            String AdId = GADCPreferences.getAdId( context);
            // An empty stored ad id is replaced by the "config.ad_id" user-info entry. If getAdId
            // returns null, isEmpty throws and adid is left out.
            datamap.put("adid", AdId.isEmpty() ?IZTLibBase.getUserInfo().get("config.ad_id") : AdId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return datamap;
    }

    /**
     * Reflection failures reach the caller, and any return value of the invoked method is
     * discarded.
     */
    public static void callfunction(String classname, String functionname, Object... args) {
        ReflectUtils reflect = ReflectUtils.reflect(classname);
        reflect.method(functionname, args);
    }
}
