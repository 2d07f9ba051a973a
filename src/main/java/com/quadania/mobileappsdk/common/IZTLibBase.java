/*
 * Abstract base of the SDK: applicationOnCreate loads key/value config from assets into a shared
 * ZTUserInfo, then creates the single subclass instance named by config.sdk.class. initQuadaNia
 * stores the game listener and ids, may show a privacy dialog, and then runs the back half of
 * init. Results travel as ZTMessage objects through a main-looper Handler, which adds fields,
 * sends buried-point reports and then calls IZTListener.onFinished. Static state (user info,
 * current pay info, the instance and the isInit flag) is shared by all methods.
 * applicationOnCreate or newInstance must run before getInstance returns non-null, and
 * initQuadaNia must run before login or payment results can reach a listener. Optional modules are
 * reached by reflection, and their failures are caught and logged or ignored.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.QuadaNiaFactory;
import com.quadania.mobileappsdk.sdk.QuadaNiaListener;
import com.quadania.mobileappsdk.sdk.ZTPayIntf;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.hp.HpStub;
import com.quadania.mobileappsdk.sdk.permission.GAOverseasPrivacyDialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.view.GAPayLoadingDialog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.utils.PluginUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.StringUtils;
import com.quadania.mobileappsdk.utils.Utils;
import com.quadania.mobileappsdk.webview.GAWebActivity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply getPlatform and postPayQuadaNia. loadConfigProperties creates them through
 * ReflectUtils.newInstance with no arguments, and keeps the object only if it is an IZTLibBase.
 */
public abstract class IZTLibBase extends IZTLibBaseExtend {
    private static final long FRAMEWORK_VERSION_CODE = 125L;
    private static final String FRAMEWORK_VERSION = "3.5.0" + "_2025062016";
    private static final String CHANNEL_SDKVERSION = "3.5.0";
    /**
     * Public and not final, so other code can replace it. Every log call in this class that takes
     * a tag reads this value when it runs.
     */
    public static String TAG = "GiantSdkBase" + CHANNEL_SDKVERSION;
    /**
     * Only enableDebugMode and a non-empty config.log value in initEVVENIAFront set these flags.
     * Nothing in this class clears them again.
     */
    private boolean isPrintLog = false;
    private boolean isPrintLogGame = false;
    /**
     * Pay request currently in progress. payQuadaNia and setPayInfo set it, and delInstance clears
     * it. The handler reads it to add order fields to every what 3 message.
     */
    private static ZTPayInfo mInstancePayInfo;
    /**
     * Shared key/value store. It holds the properties-file config first and later the login, role
     * and zone values written by the role and logout methods.
     */
    private static ZTUserInfo mInstanceUserInfo;
    /**
     * Set only by loadConfigProperties, and only while it is still null. volatile so that
     * getInstance on another thread sees the write.
     */
    static volatile IZTLibBase mInstanceLib;
    /**
     * Activity used for prefs, dialogs and starting web pages. newInstance and setActivity assign
     * it, and getContext and getActivity fill it from the top activity when it is still null.
     */
    protected Activity mActivity;
    protected Activity mGameActivity;
    protected Activity mLoginActivity;
    /**
     * Chosen in initEVVENIAFront. The SDK-side order path of payQuadaNia dereferences it, so that
     * path needs initQuadaNia to have run first.
     */
    protected QuadaNiaListener mGameListener;
    protected boolean mIsLandScape;
    protected String mAppName;
    protected int mTencentLoginType;
    /**
     * Receiver of every onFinished callback. While it is null the handler skips all enrichment and
     * reporting, so messages sent before initQuadaNia reach no one.
     */
    protected IZTListener mListener = null;
    /**
     * Guard for SDK-side orders. isPaying sets it and only clearPaying resets it.
     */
    private boolean payIng = false;
    /**
     * Used only by the game 5078 branch of payQuadaNia. It is dropped after each payment, so the
     * next one builds a new dialog.
     */
    private GAPayLoadingDialog gaPayLoadingDialog;

    /**
     * Hook that subclasses can override. The handler calls it for every message, including posted
     * Runnables, before the listener logic runs. Any exception it throws is logged and swallowed.
     */
    public void ztBaseDispatchMessage(Message msg) {

    }
    /**
     * Bound to the main looper, so onFinished and the hook always run on the UI thread, even when
     * sendMessage is called from a worker thread.
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
        public void dispatchMessage(Message msg) {
            // Runs posted Runnables and the normal message callbacks first. A posted Runnable has
            // no ZTMessage in obj, so it never reaches the listener branch below.
            super.dispatchMessage(msg);
            try {
                IZTLibBase.this.ztBaseDispatchMessage(msg);
            } catch (Exception e) {
                GiantSDKLog.getInstance().v(TAG,
                        "libBaseHandler:dispatchMessage|info：" + e.getMessage());
            }
            // Only a ZTMessage payload with a listener present gets enrichment, reports and
            // onFinished. Any other message stops after the hook.
            if (IZTLibBase.this.mListener != null && msg.obj instanceof ZTMessage) {
                ZTMessage ztMessage = (ZTMessage) msg.obj;
                try {
                    // what 1 is the login result. On success it sends the 1011 trace. On failure
                    // it sends a 12003 report with ga_msg and ga_code and an 8001 report with -1.
                    // Errors here are caught so the listener is still called.
                    if (ztMessage.errcode == 0 && 1 == msg.what) {
                        traceEvent1011(ztMessage);
                    }else if (ztMessage.errcode != 0 && 1 == msg.what) {
                        JSONObject object=new JSONObject();
                        object.put("ga_msg",ztMessage.getJson_obj().toString());
                        object.put("ga_code",ztMessage.errcode);
                        ZTBuriedPoint.sdkBuriedPoint("12003",object.toString());
                        ZTBuriedPoint.clientBuriedPoint8001(1,"0",-1,ztMessage.getJson_obj().toString());
                    }
                } catch (Throwable e) {
                    GiantSDKLog.getInstance().i(TAG,
                            "libBaseHandler:dispatchMessage|info：" + e.getMessage());
                }
                // The device fields are added to the message itself before onFinished, so a
                // successful what 1 JSON seen by the listener also carries mobile_type, imei, ip
                // and mac.
                if (ztMessage.errcode == 0 && 1 == msg.what) {
                    try {
                        ztMessage.put("mobile_type", ZTDeviceInfo.getInstance().getDeviceModel());
                        ztMessage.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                        ztMessage.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                        ztMessage.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                        ZTBuriedPoint.clientBuriedPoint8001(1, "0", 0, ztMessage.getJson_obj().toString());
                    } catch (Exception e) {
                        GiantSDKLog.getInstance().i(TAG,
                                "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                    }
                    try {
                        // Needs accid, an entity object and gaplaySign in the JSON. If any is
                        // missing, getString or getJSONObject throws, which is caught, and the
                        // listener is still told.
                        HpStub.OnGiantUserLogin(ztMessage.getJson_obj().getString("accid"), ztMessage.getJson_obj().getJSONObject("entity").toString() , ztMessage.getJson_obj().getString("gaplaySign"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (3 == msg.what) {
                    try {
                        ztMessage.put("order_id", TextUtils.isEmpty(mInstancePayInfo.getOrderId()) ? "" : mInstancePayInfo.getOrderId());
                        ztMessage.put("product_id", TextUtils.isEmpty(mInstancePayInfo.getProductId()) ? "" : mInstancePayInfo.getProductId());
                        ztMessage.put("order_type", TextUtils.isEmpty(mInstancePayInfo.getOrderType()) ? "" : mInstancePayInfo.getOrderType());
                        ztMessage.put("character", TextUtils.isEmpty(mInstancePayInfo.getCharName()) ? "" : mInstancePayInfo.getCharName());
                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().v(TAG,
                                "libBaseHandler:dispatchMessage|" + e.getMessage());
                    }
                    try {
                        // Only failures are reported here. The successful start of a payment is
                        // reported once in payQuadaNia.
                        if (ztMessage.errcode != 0) {
                            ZTBuriedPoint.clientBuriedPoint8001(1, "25", -1, ztMessage.getJson_obj().toString() + "|" + ztMessage.errcode);
                        }

                    } catch (Throwable e) {
                        GiantSDKLog.getInstance().i(TAG,
                                "libBaseHandler:dispatchMessage|Exception：" + e.getMessage());
                    }
                } else if (8 == msg.what) {
                    // Init is marked done only here, and only when a listener exists, before the
                    // listener is told. destroyQuadaNia and delInstance reset it.
                    isInit = true;
                    // Marks function step 2. The other steps in this class are 0 in initQuadaNia,
                    // 1 in initPermission and 3 in loginQuadaNia. isInit above turns true whatever
                    // the errcode of the what 8 message.
                    ZTBuriedPoint.setFunctionBuriedPoint(2);
                    try {
                        // Serialises the config properties through Gson into JSON and adds the
                        // signing-certificate MD5. The errcode picks status 0 or -1 for the 8001
                        // report, and any failure skips the report silently.
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(gson.toJson(ZTUserInfo.getProps()));
                        jsonObject.put("kestore_md5", Md5Util.getSignMd5Str());
                        if(ztMessage.errcode==0) {
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", 0, jsonObject.toString());
                        }else{
                            ZTBuriedPoint.clientBuriedPoint8001(1, "1", -1, jsonObject.toString());
                        }
                    } catch (Throwable e) {

                    }
                    try {
                        // Passes the framework version, the stored game_id and the platform id as
                        // text. For example, platform 12 becomes "12".
                        HpStub.OnGiantSdkFinishedInit(getFrameworkVersion(), getUserInfo().get("game_id"), ""+getPlatform());
                    } catch (Throwable e) {

                    }
                }else if(82 == msg.what){
                    // what 82 hands the raw JSON text to saveShareDataToAthena before the listener
                    // is called.
                    saveShareDataToAthena(ztMessage.getJson_obj().toString());
                }
                if (ztMessage.getJson_obj() != null) {
                    GiantSDKLog.getInstance().d(TAG, "libBaseHandler:dispatchMessage|json：" + ztMessage.getJson_obj());
                }
                GiantSDKLog.getInstance().d(TAG, "libBaseHandler -- what : " + msg.what + ", errorcode = " + ztMessage.errcode +
                        ", data = " + ztMessage.getJson_obj());
                // Runs after all the enrichment above, so the JSON the listener sees already
                // carries the added fields. It is not inside a try block.
                IZTLibBase.this.mListener.onFinished(msg.what, ztMessage.errcode, ztMessage.getJson_obj());
                try {
                    // Forwarded after the listener. A message without JSON sends an empty string.
                    IZTLibBaseExtend.sendDataToAthena(msg.what,ztMessage.errcode,ztMessage.getJson_obj()!=null?ztMessage.getJson_obj().toString():"");
                } catch ( Throwable e) {
                    e.printStackTrace();
                }
            }

        }

        // Returns true when the entity is absent and nothing is traced, and false after the trace
        // is sent. The entity must be a JSONObject with a string openid, or the JSONException
        // reaches the caller's catch.
        private boolean traceEvent1011(ZTMessage ztMessage) throws org.json.JSONException {
            if (!ztMessage.getJson_obj().has("entity")) {
                GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage-no entity，no trace 1010");
                return true;
            }
            JSONObject entityObj = (JSONObject) ztMessage.getJson_obj().get("entity");
            JSONObject eventjson = new JSONObject();
            eventjson.put("openid", entityObj.getString("openid"));
            if (entityObj.has("account")) {
                eventjson.put("account", entityObj.getString("account"));
            }
            // Only type codes below 1000 are sent, as text. For example, type 5 gives openidtype
            // "5", and type 1200 leaves the field out.
            if (entityObj.has("type") && entityObj.getInt("type") < 1000) {
                eventjson.put("openidtype", entityObj.getInt("type") + "");
            }

            // An empty or missing saved language is reported as EVVENIA_LANGUAGE_ZH.
            String language=ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            eventjson.put("SysLanguage",  (language== null || TextUtils.isEmpty(language)) ? ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH :language);

            GiantSDKLog.getInstance().d("libBaseHandler:dispatchMessage|trace 1011，eventData：" + eventjson.toString());
            ZTBuriedPoint.sdkBuriedPointSwitch("1011", eventjson.toString());
            return false;
        }
    };

    public Map<String, Object> baseData;

    @Deprecated
    public void setTencentLoginType(final int tencentLoginType) {
        GiantSDKLog.getInstance().d("IZTLibBase：setTencentLoginType|Type：" + tencentLoginType);
        mTencentLoginType = tencentLoginType;
    }

    public String getFrameworkVersion() {
        return FRAMEWORK_VERSION;
    }

    public String getChannelSDKVersion() {
        return CHANNEL_SDKVERSION;
    }

    /**
     * Channel id of the subclass. It is stored in the channel_id pref, used as the default pay
     * channel, passed to HpStub and copied into GiantUserInfo.
     */
    public abstract int getPlatform();

    public long getFrameworkCode() {
        return FRAMEWORK_VERSION_CODE;
    }

    /**
     * 保持与之前的版本兼容
     */
    @Deprecated
    public void onCreateQuadaNia() {

    }

    /**
     * Turns on both log flags at once. No method in this class turns them off.
     */
    public final void enableDebugMode() {
        GiantSDKLog.getInstance().d("IZTLibBase：enableDebugMode");
        this.isPrintLog = true;
        this.isPrintLogGame = true;
    }

    public final boolean getDebugMode() {
        return this.isPrintLog;
    }

    public final boolean getDebugModeGame() {
        return this.isPrintLogGame;
    }


    public boolean isLandscape() {
        GiantSDKLog.getInstance().d("IZTLibBase：isLandscape|result：" + mIsLandScape);
        return mIsLandScape;
    }


    /**
     * Caches the first top activity it finds, so later activity changes are not seen unless
     * newInstance or setActivity runs. If no top activity exists, it returns null.
     */
    public final Context getContext() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d("IZTLibBase：getContext|Activity：" + String.valueOf(mActivity));
        }
        return mActivity;
    }


    /**
     * Same lazy fill as getContext. The cached activity is shared, and the web and dialog methods
     * use it as the host for startActivity.
     */
    public final Activity getActivity() {
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getActivity|Activity：" + String.valueOf(mActivity.getClass()));
        }
        return mActivity;
    }

    public final String getAppName() {
        return this.mAppName;
    }


    /**
     * A null message is dropped without a callback. Delivery always goes through the main-thread
     * queue, so this returns before the listener is called, even when it is called on the UI
     * thread.
     */
    public final void sendMessage(int what, ZTMessage message) {
        if (message == null) return;
        Message msg = this.libBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = message;
        this.libBaseHandler.sendMessage(msg);
    }

    public Handler getBaseHandler() {
        return this.libBaseHandler;
    }

    /**
     * Test-and-set under the instance lock, which returns the previous state. The first call
     * returns false and claims the flag. Each later call returns true until clearPaying runs.
     */
    private synchronized boolean isPaying() {
        boolean wasPaying = this.payIng;
        if (!this.payIng) {
            this.payIng = true;
        }
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:isPaying|result：" + this.payIng);
        return wasPaying;
    }

    public synchronized void clearPaying() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:clearPaying");
        payIng = false;
    }


    /**
     * Resets only the static state. The old instance object and its fields stay as they were, and
     * the next getInstance returns null until applicationOnCreate runs again.
     */
    @Deprecated
    public static synchronized void delInstance() {
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
        isInit = false;
    }

    /**
     * Null before loadConfigProperties, or when the reflective creation failed. Most methods here
     * dereference the result without a check.
     */
    public static ZTUserInfo getUserInfo() {
        return mInstanceUserInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return mInstancePayInfo;
    }

    public static void setPayInfo(ZTPayInfo mInstancePayInfo) {
        IZTLibBase.mInstancePayInfo = mInstancePayInfo;
    }

    /**
     * Also sets mLoginActivity, but not mGameActivity, which only newInstance assigns.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        this.mLoginActivity = activity;
    }

    /**
     * Read through the static isInit(Map). It is written by the handler on what 8, and by
     * destroyQuadaNia and delInstance.
     */
    private static volatile boolean isInit = false;

    /**
     * 初始化ZTUserInfo
     */
    @SuppressWarnings("unchecked")
    private static void newUserInfoInstance() {
        // Each call replaces the whole store, so running applicationOnCreate again discards login
        // and role values stored earlier. If creation fails, the previous store stays.
        try {
            Object obj = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTUserInfo").newInstance().get();
            if (obj instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) obj;
            }
        } catch (Exception e) {
            Log.i(TAG, "IZTLibBase:newUserInfoInstance| Exception:" + e.getMessage());
        }
    }

    /**
     * Order matters. Utils.init comes first, then the config load, which creates the user info and
     * the instance, then the overseas host prefixes, the HTTP client and the language reset.
     * Returns whether an instance now exists.
     */
    public static boolean applicationOnCreate(final Application application) {
        Log.i(TAG, "IZTLibBase:applicationOnCreate");
        Utils.init(application.getApplicationContext());
        loadConfigProperties(application.getApplicationContext());

        try {
            // Prefixes the current host values in place, once per process: a second run finds the
            // prefix and leaves them. Host "h" becomes "abd-h" and the URL becomes HTTPS + "abd-h".
            // CONFIG_SDK_API_GIANT_HOST gets the prefix, but no URL is rebuilt from it here.
            if(ZTGiantTools.isOverseas() && !ZTConsts.Config.CONFIG_V4_LOGIN_HOST.startsWith("abd-")){
                ZTConsts.Config.CONFIG_V4_LOGIN_HOST = "abd-"+ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST = "abd-"+ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_HOST = "abd-"+ZTConsts.Config.CONFIG_SDK_APIS_HOST;
                ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST = "abd-"+ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST;
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_LOGIN_HOST;
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_V4_CREATE_ORDER_HOST;
                ZTConsts.Config.CONFIG_SDK_APIS_URL = ZTConsts.Config.HTTPS + ZTConsts.Config.CONFIG_SDK_APIS_HOST;
            }
        } catch ( Throwable e) {
            e.printStackTrace();
        }
        try {
            // The HTTP client is set up after the host rewrite above, and its failure is only
            // logged.
            ZTHttpService.initZtHttpClient(null, application);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().v(TAG,
                    "IZTLibBase:newInstance|" + e.getMessage());
        }

        // When the game never chose a language, the base language is reset to empty on each start
        // and later reads as EVVENIA_LANGUAGE_ZH. A choice made through setLocalLanguage survives
        // because it also sets the game key.
        try {
            String language =ZTSharedPrefs.getString(application.getApplicationContext(), ZTConsts.SharePreferenceParams.EVVENIA_GAME_LANGUAGE);
            if(TextUtils.isEmpty(language)){
                ZTSharedPrefs.putPair(application.getApplicationContext(),ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE,"");
            }
        } catch (Throwable e){

        }

        return mInstanceLib != null;
    }

    /**
     * Runs applicationOnCreate lazily when the Application did not. Each later step sits in its
     * own try block, so a missing payment or HpStub module does not stop the others.
     */
    public static boolean newInstance(Activity activity) {
        Log.i(TAG, "IZTLibBase:newInstance start");
        if(mInstanceLib==null){
            Log.d("giant", "mInstanceLib has no exist! call applicationOnCreate");
            applicationOnCreate(activity.getApplication());
        }
        // If config.sdk.class could not be loaded, the activities are not recorded, but the
        // payment and HpStub modules are still initialised with this activity.
        if (IZTLibBase.mInstanceLib != null) {
            IZTLibBase.mInstanceLib.mActivity = activity;
            IZTLibBase.mInstanceLib.mGameActivity = activity;
        }
        try {
            // getMethod finds only public methods, inherited ones included. A subclass without a
            // public onCreateGame() throws here, which is caught and skipped.
            Method method = IZTLibBase.getInstance().getClass().getMethod("onCreateGame");
            if(method!=null){
                method.invoke(IZTLibBase.getInstance());
            }
        } catch (Throwable e) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onCreate",activity);
        } catch (Throwable e) {
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.gp.GpNBOUtil").method("getInstance").method("init",activity);
        } catch (Throwable e) {
        }
        try {
            HpStub.Initialize(activity);
        } catch (Throwable e) {

        }
        Log.i(TAG, "IZTLibBase:newInstance end");
        return IZTLibBase.mInstanceLib != null;
    }

    /**
     * Never creates an instance. It returns null until loadConfigProperties has made one.
     */
    public static IZTLibBase getInstance() {
        if (IZTLibBase.mInstanceLib == null) {
            synchronized (IZTLibBase.class) {
                return IZTLibBase.mInstanceLib;
            }
        }
        return IZTLibBase.mInstanceLib;
    }

    @SuppressWarnings("unchecked")
    private static void loadDefConfigProperties(Context context) {
        InputStream is = null;
        try {
            Properties configs = new Properties();
            is = context.getAssets().open("evvenia_default_config.properties");
            configs.load(is);
            mInstanceUserInfo.putAll(configs);
        } catch (Throwable e) {
            Log.i(TAG, "IZTLibBase:loadConfigDefaultProperties| Exception" + e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 加载配置文件
     * @param context
     */
    @SuppressWarnings("unchecked")
    private static void loadConfigProperties(Context context) {
        // Steps: a fresh user store, then ztsdk_config.properties or the default file, then the
        // manifest event switch, and last the instance. The subclass name must therefore come from
        // one of the two property files.
        Log.i(TAG, "IZTLibBase:loadConfigProperties");
        newUserInfoInstance();
        InputStream is = null;
        try {
            Properties configs = new Properties();
            is = context.getAssets().open("ztsdk_config.properties");
            configs.load(is);
            mInstanceUserInfo.putAll(configs);
        } catch (Throwable e) {
            // Any failure opening, reading or storing ztsdk_config.properties falls back to
            // evvenia_default_config.properties.
            loadDefConfigProperties(context);
            Log.i(TAG, "IZTLibBase:loadConfigProperties| Exception" + e.getMessage());
        } finally {
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
        }

        //清单中关闭了事件开关时，写入配置
        try {
            String eventSwitch = ManifestMetaData.getMetadata(context, "config.data.event.switch");
            // Only the exact manifest value "off" stores config.data.event.switch as "1". Any
            // other value leaves the key as the property files set it.
            if (!TextUtils.isEmpty(eventSwitch) && "off".equals(eventSwitch)) {
                IZTLibBase.getUserInfo().set("config.data.event.switch", "1");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        //通过反射，按配置的类名创建子类实例
        if (IZTLibBase.mInstanceLib == null ) {
            try {
                // If config.sdk.class is missing or is not an IZTLibBase subclass, mInstanceLib
                // stays null and every later getInstance returns null.
                Object obj = ReflectUtils.reflect(mInstanceUserInfo.get("config.sdk.class")).newInstance().get();
                if (obj instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) obj;
                }
            } catch (Throwable e) {
                Log.i(TAG, "IZTLibBase:loadConfigProperties|：" + e.getMessage());
            }
        }
    }

    /**
     * initEVVENIAFront always runs first and stores the listener, ids and game listener. The back
     * half of init then runs at once, or only after the privacy dialog is accepted.
     */
    public void initQuadaNia(final String gameId, final String appName,final boolean isLandScape, final IZTListener listener) {
        Log.i(TAG, "initQuadaNia");
        ZTBuriedPoint.setFunctionBuriedPoint(0);
        initEVVENIAFront(gameId,appName,isLandScape,listener);

        if(ZTGiantTools.isOverseas()){
            Log.i(TAG, "initQuadaNia isOverseas");
            initOverseasPrivacy(gameId,appName,isLandScape);
            return;
        }
        final String privateClose = getUserInfo().get("privacy_china");
        final boolean userHasAgree = ZTSharedPrefs.getBoolean(this.mActivity, "giant_user_agree_privacy");
        Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
        // Domestic rule: the dialog shows when the user has not agreed and privacy_china is empty
        // or "1". With "0" it is skipped. Once giant_user_agree_privacy is true, it is skipped
        // whatever the config says.
        boolean needShowPrivate = !userHasAgree && (TextUtils.isEmpty(privateClose) || "1".equals(privateClose));

        if (!needShowPrivate) {
            initPermission(gameId,appName,isLandScape);
            return;
        }

        try {
            // The dialog is built on the UI thread of the instance's activity, so init completes
            // asynchronously, after the user taps agree.
            IZTLibBase.getInstance().mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismisses a dialog left from an earlier initQuadaNia call, so repeated calls
                    // do not stack dialogs.
                    if (mGANewPrivateDialog != null) {
                        try {
                            mGANewPrivateDialog.dismiss();
                        } catch (Throwable throwable) {
                        }
                        mGANewPrivateDialog = null;
                    }
                    mGANewPrivateDialog = new GAPrivacyDialog();
                    mGANewPrivateDialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
                        @Override
                        public void agree() {
                            initPermission(gameId, appName, isLandScape);
                        }

                        @Override
                        public void disagree() {
                            try {
                                IZTLibBase.this.mActivity.finish();
                                ZTBaseApplication.getInstance().finishLifeCycleActivity();
                            } catch (Throwable throwable) {

                            }
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    mGANewPrivateDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");
                }
            });
        } catch (Throwable e) {
            // Only a failure while posting the Runnable lands here, and init then continues
            // without the dialog. Exceptions inside run() happen later and are not caught by this
            // block.
            e.printStackTrace();
            initPermission(gameId,appName,isLandScape);
        }
    }

    /**
     * Overseas rule: the dialog shows only when privacy_china is exactly "1" and the user has not
     * agreed. Unlike the domestic path, an empty value means no dialog.
     */
    private void initOverseasPrivacy(String gameId, String appName, boolean isLandScape) {
        final String privateClose = getUserInfo().get("privacy_china");

        final boolean userHasAgree = ZTSharedPrefs.getBoolean(this.mActivity, "giant_user_agree_privacy");
        Log.i(TAG, "initQuadaNia:privateClose-" + privateClose + "-userHasAgree-" + userHasAgree);
        boolean needShowPrivate = !userHasAgree && ("1".equals(privateClose));

        if (!needShowPrivate ) {
            initPermission(gameId,appName,isLandScape);
            return;
        }

        try {
            IZTLibBase.getInstance().mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mGAOverseasPrivacyDialog != null) {
                        try {
                            mGAOverseasPrivacyDialog.dismiss();
                        } catch (Throwable throwable) {
                        }
                        mGAOverseasPrivacyDialog = null;
                    }
                    mGAOverseasPrivacyDialog = new GAOverseasPrivacyDialog();

                    mGAOverseasPrivacyDialog.registerLoginCallback(new GAOverseasPrivacyDialog.GAPrivacyResultCallBack() {
                        @Override
                        public void agree() {
                            initPermission(gameId,appName,isLandScape);
                        }

                        @Override
                        public void disagree() {
                            try {
                                IZTLibBase.this.mActivity.finish();
                            } catch (Throwable throwable) {
                            }
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                    mGAOverseasPrivacyDialog.onFramentShow(IZTLibBase.getInstance().getActivity().getFragmentManager(), "privateDialog");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            initPermission(gameId,appName,isLandScape);
        }
    }

    /**
     * Marks step 1 and runs the back half of init. A thrown exception is only printed, and nothing
     * in this method sends a result to the listener.
     */
    private void initPermission(String gameId, String appName, boolean isLandScape) {
        try {
            ZTBuriedPoint.setFunctionBuriedPoint(1);
            initEVVENIABack(gameId,appName,isLandScape);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Kept as fields so that a later init call can dismiss a dialog that is still showing.
     */
    private GAPrivacyDialog mGANewPrivateDialog;
    private GAOverseasPrivacyDialog mGAOverseasPrivacyDialog;

    private void initEVVENIAFront(final String gameId, final String appName, final boolean isLandScape, final IZTListener listener) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIAFront" + "|gameId:" + gameId + ",appName:" + appName + ",isLandScape:" + isLandScape);
        // Any non-empty config.log value turns on both log flags, like enableDebugMode.
        if (!TextUtils.isEmpty(getUserInfo().get("config.log"))) {
            this.isPrintLog = true;
            this.isPrintLogGame = true;
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|Start Log Server");
        }
        if (this.isPrintLog) {
            try {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|PackageName|Sign--" + this.mActivity.getPackageName() + "|" + Md5Util.getSignMd5Str());
            } catch (Throwable e) {
                GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia " + e.getMessage());
            }
        }
        this.mAppName = appName;
        this.mIsLandScape = isLandScape;
        // From here on the handler delivers messages. Anything sent earlier was dropped because
        // the listener was null.
        this.mListener = listener;
        IZTLibBase.getUserInfo().set("game_id", gameId);
        ZTSharedPrefs.putPair(this.mActivity, "game_id", gameId);
        ZTSharedPrefs.putPair(this.mActivity, "channel_id", String.valueOf(getPlatform()));

        // Game ids 5008 and 5010 get factory instance 3, and every other id gets 4. The choice
        // holds until initQuadaNia is called again.
        if ("5008".equals(gameId) || "5010".equals(gameId)) {
            this.mGameListener = QuadaNiaFactory.getInstance(3);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: " + 3);
        } else {
            this.mGameListener = QuadaNiaFactory.getInstance(4);
            GiantSDKLog.getInstance().i("IZTLibBase:initQuadaNia|接入的版本是: " + 4);
        }
    }

    /**
     * Device info, startup and plugins run before the subclass hook initEVVENIAChannelBack, so the
     * hook can rely on them. The elapsed time of all four steps is logged.
     */
    private void initEVVENIABack(final String gameId, final String appName, final boolean isLandScape) {
        GiantSDKLog.getInstance().v(TAG, "IZTLibBase:initEVVENIABack" + "|gameId:" + gameId + ",appName:" + appName + ",isLandScape:" + isLandScape);
        long startTime = System.currentTimeMillis();
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia| Start");
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:initQuadaNia|Version：" + getFrameworkVersion() + " Channel's SDK Version:" + getChannelSDKVersion());
        ZTDeviceUtil.initDeviceInfo(this.mActivity);
        ZTBaseUtils.startup(gameId, IZTLibBase.getInstance().getActivity());
        PluginUtils.doPlugin(this.mActivity, gameId,isLandScape);
        initEVVENIAChannelBack(gameId,appName,isLandScape);
        long endTime = System.currentTimeMillis();
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:initQuadaNia|initQuadaNia Time:" + (endTime - startTime) + " ms");
    }

    /**
     * Empty by default. It is the last step of initEVVENIABack.
     */
    public void initEVVENIAChannelBack(String gameId, String appName, boolean isLandScape) {
    }

    /**
     * 登录接口
     *
     * @param from          区id
     * @param s             区名
     * @param isAutoLogin   是否自动登录
     */
    public void loginQuadaNia(final String from, final String s, final boolean isAutoLogin) {
        // This base version only logs, marks step 3 and stores the current time under
        // last_login_time. It sends no message.
        Log.i(TAG,"loginQuadaNia"+String.format("IZTLibBase:loginQuadaNia|zoneId:%s,zoneName:%s,isAutoLogin:%b", from, s, isAutoLogin));
        ZTBuriedPoint.setFunctionBuriedPoint(3);
        ZTSharedPrefs.putPair(this.mActivity, "last_login_time", String.valueOf(System.currentTimeMillis()));
        GiantSDKLog.getInstance().d("loginQuadaNia", "开始调用登陆方法  ,线程id: " + Thread.currentThread().getId());
    }


    /**
     * 进入游戏，记录角色与区服信息
     *
     * @param zoneId    区id
     * @param zoneName  区名
     * @param extraData 扩展参数
     */
    public void loginOkQuadaNia(final String playerId, final String name, final String level, final String zoneId, final String zoneName, final Map<String, Object> extraData) {
        // Writes the role and zone under charid, charname, charlevel, zoneId and zoneName.
        // covertPayParams later reads four of these keys to fill empty payment fields.
        try {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap");
            IZTLibBase.getUserInfo().set("charid", playerId);
            IZTLibBase.getUserInfo().set("charname", name);
            IZTLibBase.getUserInfo().set("charlevel", level);
            IZTLibBase.getUserInfo().set("zoneId", zoneId);
            IZTLibBase.getUserInfo().set("zoneName", zoneName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:loginOkQuadaNiaWithMap|Exception：" + throwable.getMessage());
        }
    }

    /**
     * 进入游戏
     */
    public void loginOkQuadaNia(final String playerId, final String name, final String level, final String zoneId, final String zoneName) {
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:loginOkQuadaNia|roleId:" + playerId+",roleName:" + name + ",roleLevel:" + level);
        // Delegates with a null extra map to the Map overload, which a subclass may override.
        loginOkQuadaNia(playerId, name, level, zoneId, zoneName, null);
    }


    /**
     * 创建角色，记录角色与区服信息
     *
     * @param zoneId    区id
     * @param zoneName  区名
     * @param extraData 扩展参数
     */
    public void createRoleQuadaNia(final String accid, final String name, final String level, final String zoneId, final String zoneName, final Map<String, Object> extraData) {
        // Uses the same keys as loginOkQuadaNia, so creating a role replaces the current role
        // values in the same way.
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:createRoleQuadaNiaWithMap" + "|roleId:" + accid+",roleName:" + name + ",roleLevel:" + level);
            IZTLibBase.getUserInfo().set("charid", accid);
            IZTLibBase.getUserInfo().set("charname", name);
            IZTLibBase.getUserInfo().set("charlevel", level);
            IZTLibBase.getUserInfo().set("zoneId", zoneId);
            IZTLibBase.getUserInfo().set("zoneName", zoneName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:createRoleQuadaNiaWithMap|：" + throwable.getMessage());
        }
    }

    /**
     * 创建角色
     */
    public void createRoleQuadaNia(final String accid, final String name, final String level, final String zoneId, final String zoneName) {
        GiantSDKLog.getInstance().i(TAG, "IZTLibBase:createRoleQuadaNia|roleId:" + accid+",roleName:" + name + ",roleLevel:" + level);
        createRoleQuadaNia(accid, name, level, zoneId, zoneName, null);
    }


    /**
     * 角色升级，记录角色等级与区服信息
     *
     * @param zoneId    区id
     * @param zoneName  区名
     * @param extraData 扩展参数
     */
    public void roleLevelUpQuadaNia(final String accid, final String name, final String zoneId, final String zoneName, final String level, final Map<String, Object> extraData) {
        // Note the parameter order: zoneId and zoneName come before level here, unlike
        // loginOkQuadaNia and createRoleQuadaNia.
        try {
            GiantSDKLog.getInstance().i(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap" + "|roleId:" + accid+",roleName:" + name+",level:" + level);
            IZTLibBase.getUserInfo().set("charid", accid);
            IZTLibBase.getUserInfo().set("charname", name);
            IZTLibBase.getUserInfo().set("charlevel", level);
            IZTLibBase.getUserInfo().set("zoneId", zoneId);
            IZTLibBase.getUserInfo().set("zoneName", zoneName);
        } catch (Throwable throwable) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNiaWithMap|：" + throwable.getMessage());
        }
    }


    /**
     * 角色升级
     */
    public void roleLevelUpQuadaNia(final String accid, final String name, final String zoneId, final String zoneName, final int level) {
        try {
            GiantSDKLog.getInstance().d(TAG, "IZTLibBase:roleLevelUpQuadaNia" +"|roleId:" + accid+",roleName:" + name+",level:" + level);
            // The int level becomes text, so 12 is stored as "12".
            roleLevelUpQuadaNia(accid, name, zoneId, zoneName, String.valueOf(level), null);
        } catch (final Exception e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:roleLevelUpQuadaNia| ：" + e.getMessage());
        }
    }

    /**
     * Logged in means accid is non-null, and logoutQuadania sets it to null. Every call also sends
     * an 8001 report, including calls from getLoginUserInfo and openBBSZTGame.
     */
    public boolean isLogined() {
        boolean isLogin = getUserInfo().get("accid") != null;
        try {
            JSONObject json = new JSONObject();
            json.put("isLogin", isLogin + "");
            ZTBuriedPoint.clientBuriedPoint8001(1, "2", 0, json.toString());
        } catch (JSONException e) {
            GiantSDKLog.getInstance().v(TAG, "IZTLibBase:isLogined，8001 upload error|" + e.getMessage());
        }
        return isLogin;
    }

    /**
     * 留着兼容旧版本
     * @param zoneId
     */
    @Deprecated
    public void setZoneId(final String zoneId) {
        // The write is queued on the UI thread, so a getUserInfo read straight after this call can
        // still see the old zone.
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IZTLibBase.getUserInfo().set("zoneId", zoneId);
                GiantSDKLog.getInstance().d(TAG,"设置区id,  zoneId : " + zoneId);
            }
        });
    }

    /**
     * 按账号读取缓存的支付页配置，没有时返回page_type为2的默认配置
     * @param openid
     * @return
     */
    private JSONObject getMpayRecomm(String openid){
        // The pref holds one JSON object keyed by openid. A stored entry for that openid is
        // returned as it is. A missing pref, a missing key or a parse error gives a new object
        // with page_type "2".
        try {
            String mpayrecommInfo = ZTSharedPrefs.getString(this.mActivity, "mpayrecomm_page_result");
            if(!TextUtils.isEmpty(mpayrecommInfo)){
                JSONObject mpayrecommObj = new JSONObject(mpayrecommInfo);
                if(mpayrecommObj.has(openid)){
                    return mpayrecommObj.getJSONObject(openid);
                }
            }
        } catch (Throwable e){

        }
        JSONObject mpayrecomm = new JSONObject();
        try {
            mpayrecomm.put("page_type","2");
        } catch ( Throwable e){

        }
        return mpayrecomm;
    }
    /**
     * 支付
     *
     * @param payInfo
     */
    public boolean payQuadaNia(final ZTPayInfo payInfo) {
        // Reported before any check, for both order paths.
        ZTBuriedPoint.clientBuriedPoint8001(1, "25", 0, String.format("payQuadaNia|param:%s", payInfo.toString()));
        GiantSDKLog.getInstance().d(TAG, "payQuadaNia(ZTPayInfo payInfo)开始调用支付方法");

        try {
            // mpayrecomm is attached only when config.payment.method is "0". The caller's openid
            // is used, or the logged-in accid when it is empty.
            if("0".equals(getUserInfo().get("config.payment.method"))) {
                if (TextUtils.isEmpty(payInfo.getOpenid())) {
                    payInfo.setMpayrecomm(getMpayRecomm(getUserInfo().get("accid")).toString());
                } else {
                    payInfo.setMpayrecomm(getMpayRecomm(payInfo.getOpenid()).toString());
                }
            }
        } catch (Throwable e){
            GiantSDKLog.getInstance().i(TAG, "setMpayrecomm" + e.getMessage());
        }

        // Game-created order: a non-empty order id skips the payIng guard entirely and always
        // returns true, so clearPaying is not needed for this path.
        if (!TextUtils.isEmpty(payInfo.getOrderId())) {
            GiantSDKLog.getInstance().d(TAG, "payQuadaNia 接入方下单,提供订单号.start");
            IZTLibBase.mInstancePayInfo = payInfo;
            try {
                if (payInfo.getJsonExtra() != null) {
                    IZTLibBase.mInstancePayInfo.setJsonExtra(payInfo.getJsonExtra());
                    ZTGiantCommonUtils.ZTLog.d("payQuadaNia", "订单参数： " + payInfo.getJsonExtra() + "order_id" + payInfo.getOrderId());
                }
                final String order_id = payInfo.getOrderId();
                if (order_id == null || order_id.length() == 0) {
                    ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10001", "创建订单失败：订单号不能为空");
                    ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "创建订单失败：订单号不能为空");
                    ZTMessage message = new ZTMessage();
                    message.errcode = 5;
                    message.put("error", "创建订单失败");
                    sendMessage(3, message);
                } else {
                    IZTLibBase.mInstancePayInfo.setOrderId(order_id);
                    // Game 5078 shows a loading dialog and continues after a random delay.
                    // nextInt(300) gives 0 to 299, so the delay is 200 to 499 ms, for example 150
                    // + 200 = 350 ms.
                    if ("5078".equals(payInfo.getGameId())) {
                        if (gaPayLoadingDialog == null) {
                            gaPayLoadingDialog = new GAPayLoadingDialog(mActivity);
                        }
                        if (!gaPayLoadingDialog.isShowing()) {
                            gaPayLoadingDialog.show();
                        }
                        libBaseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // sendMessage only queues what 19, so postPayQuadaNia below runs
                                // before the listener receives the order id.
                                ZTMessage message = new ZTMessage();
                                message.errcode = 0;
                                message.put("order_id", order_id);
                                sendMessage(19, message);
                                // The dialog is dismissed and dropped on the main thread before
                                // postPayQuadaNia runs.
                                if (gaPayLoadingDialog != null && gaPayLoadingDialog.isShowing()) {
                                    gaPayLoadingDialog.dismiss();
                                }
                                gaPayLoadingDialog = null;
                                postPayQuadaNia();
                            }
                        }, new Random().nextInt(300) + 200);
                    } else {
                        // Other games continue on the next turn of the main queue, after
                        // payQuadaNia has returned.
                        libBaseHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ZTMessage message = new ZTMessage();
                                message.errcode = 0;
                                message.put("order_id", order_id);
                                sendMessage(19, message);
                                postPayQuadaNia();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Reports errcode 5 as what 3. The handler then adds order fields from
                // mInstancePayInfo, which already holds this payInfo.
                e.printStackTrace();
                ZTGiantCommonUtils.ZTLog.i("payQuadaNia", "支付异常：" + e.getMessage());
                ZTBuriedPoint.clientErrorBuriedPoint(getUserInfo().get("game_id"), "10002", "创建订单失败：订单号不能为空");
                ZTMessage message = new ZTMessage();
                message.errcode = 5;
                message.put("error", "创建订单失败");
                sendMessage(3, message);
            }
            GiantSDKLog.getInstance().d("payOrderQuadaNia", "接入方下单,提供订单号 。。。end");
            return true;
        }

        // SDK下单
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:payQuadaNia sdk下单...     start");
        // SDK-side order: while an earlier payment holds the flag, the call returns false with no
        // message and no report of its own.
        if (isPaying()) {
            return false;
        }
        // Stored before covertPayParams, which reads from payInfo but writes its defaults into
        // this field.
        IZTLibBase.mInstancePayInfo = payInfo;

        // 参数赋值转换
        covertPayParams(payInfo);

        // QuadaNiaListener打通与支付模块的联系
        mGameListener.payQuadaNia(mActivity, mInstancePayInfo, this, new ZTPayIntf() {
            @Override
            public void payStart() {
            }

            @Override
            public void payEnd(int result) {
                if (result == 0) {
                    postPayQuadaNia();
                }
            }
        });

        return true;
    }

    /**
     * 接入方下单, 提供订单号
     * 由具体的渠道去实现该方法
     *
     * @param payInfo
     */
    public void payOrderQuadaNia(ZTPayInfo payInfo) {

    }

    // 支付结束
    protected abstract void postPayQuadaNia();

    /**
     * Only logs in this class. It shows nothing.
     */
    public void toolBarQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "show toolbar quadania");
    }

    public void hideToolBar() {
        GiantSDKLog.getInstance().d(TAG, "hide toolbar quadania");
    }

    /**
     * Reports no quit dialog. quitQuadaNia here also confirms at once.
     */
    public boolean isHasQuitDialog() {
        GiantSDKLog.getInstance().d(TAG, "isHasQuitDialog是否有第三方渠道的退出确认弹出框接口被调用。。。");
        return false;
    }

    /**
     * Each of these capability checks sends its own 8001 report and then answers false.
     */
    public boolean isHasSwitchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasSwitchAccountZTGame是否有切换账号接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "5", 0, "");
        return false;
    }

    public boolean isHasCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "isHasCenterZTGame是否有用户中心接口被调用。。。");
        ZTBuriedPoint.clientBuriedPoint8001(1, "7", 0, "");
        return false;
    }

    /**
     * 是否有离线登录
     *
     * @return
     */
    public boolean isHasOfflineLogin() {
        // No offline login in this class. offlineLogin below only reports.
        return false;
    }


    /**
     * Clears anti-addiction state and reports. The stored accid is kept and no message is sent.
     */
    public void switchAccountQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "switchAccountZTGame开始切换账号  ");
        ZTBuriedPoint.clientBuriedPoint8001(1, "3", 0, "");
        GAAntiAddictionApi.getInstance().clear();
    }

    @Deprecated
    public void antiAddictionQueryQuadaNia() {

    }

    @Deprecated
    public void bindMobileQuadaNia() {

    }

    public void enterCenterQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "enterCenterZTGame开始调用用户中心方法");
        ZTBuriedPoint.clientBuriedPoint8001(1, "6", 0, "");
    }

    /**
     * Sends what 4 with errcode 0 straight away, so the listener is told without any confirmation
     * step.
     */
    public void quitQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "退出方法 quitQuadaNia 被调用");
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        sendMessage(4, msg);
    }

    /**
     * Order: anti-addiction state is cleared, then accid is set to null so isLogined turns false,
     * then covert_accid is emptied, and last what 7 is sent.
     */
    public void logoutQuadania() {
        GAAntiAddictionApi.getInstance().clear();
        GiantSDKLog.getInstance().d(TAG, "logoutZtgame注销接口被调用 。。。");
        IZTLibBase.getUserInfo().set("accid", null);
        ZTSharedPrefs.putPair(this.mActivity, "covert_accid", "");
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        sendMessage(7, ztMessage);
    }

    /**
     * Each lifecycle forwarder wraps its HpStub call so that a missing or failing module never
     * reaches the game's activity callback.
     */
    public void onPauseQuadaNia() {
        GiantSDKLog.getInstance().d("onPause", "生命周期方法 onPause 被调用");
        try {
            HpStub.OnPause();
        } catch (Throwable e) {

        }
    }

    public void onStopQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStop", "生命周期方法 onStop 被调用");
        try {
            // Stops screen recording when that module is present. When it is absent, the
            // reflective call throws and is ignored.
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordStop");
            Log.d("base", "ScreenRecordStop  record_plugin ");
        } catch (Throwable throwable) {
        }
        try {
            HpStub.OnStop();
        } catch (Throwable e) {

        }
    }

    public void onStartQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onStart", "生命周期方法 onStart 被调用");
        try {
            HpStub.OnStart();
        } catch (Throwable e) {

        }
    }

    public void onRestartQuadaNia() {
        GiantSDKLog.getInstance().d(TAG, "生命周期方法 onRestart 被调用");
        try {
            HpStub.OnRestart();
        } catch (Throwable e) {

        }
    }

    public void onResumeQuadaNia() {
        ZTGiantCommonUtils.ZTLog.out("onResume", "生命周期方法 onResume 被调用");

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordResume");
            Log.d("base", "ScreenRecordResume  record_plugin ");
        } catch (Throwable throwable) {
        }
        try {
            HpStub.OnResume();
        } catch (Throwable e) {

        }
    }

    @Deprecated
    public void onSaveInstanceStateQuadaNia(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceStateQuadaNia", "生命周期方法 onSaveInstanceStateQuadaNia 被调用");
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String permissions[], int[] grantResults) {
        ZTGiantCommonUtils.ZTLog.out("onRequestPermissionsResultQuadaNia", "生命周期方法 onRequestPermissionsResultQuadaNia 被调用");
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
        ZTGiantCommonUtils.ZTLog.out("onWindowFocusChangedQuadaNia", "生命周期方法 onWindowFocusChangedQuadaNia 被调用");
    }

    public void onSaveInstanceState(Bundle outState) {
        ZTGiantCommonUtils.ZTLog.out("onSaveInstanceState", "生命周期方法 onSaveInstanceState 被调用");
    }

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
        ZTGiantCommonUtils.ZTLog.out("giant", "onConfigurationChanged quadania");
    }


    /**
     * Releases each optional module in its own try block, so one failure does not skip the rest.
     * The instance and user info are kept, unlike with delInstance.
     */
    public void destroyQuadaNia() {

        ZTGiantCommonUtils.ZTLog.out("destroyQuadaNia", "生命周期方法 destroyQuadaNia 被调用  ");
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onDestroy");
        } catch ( Exception e) {
            e.printStackTrace();
        }

        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("ScreenRecordDestroy");
            Log.d("base", "ScreenRecordDestroy  record_plugin ");
        } catch (Throwable throwable) {
        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.barrage.BarrageSDKApi").method("BarrageDestroy");
            Log.d("base", "BarrageDestroy ");
        } catch (Throwable throwable) {
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate").method("getInstance").method("onDestroy");
            Log.d("base","share release ");
        } catch (Throwable e) {

        }
        try {
            GAAntiAddictionApi.getInstance().cancelActive();
        } catch (Throwable e) {

        }
        try {
            HpStub.OnDestroy();
        } catch (Throwable e) {

        }
        // After this, isInit(Map) reports false until the next what 8 message reaches a listener.
        isInit = false;
        try {
            Log.d("base", "athena release ");
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("onDestroy");
        } catch (Throwable e) {

        }
        try {
            GAAntiAddictionApi mAntiAddictionApi = GAAntiAddictionApi.getInstance();
            // Closes a real-name dialog that is still showing, so it does not outlive the
            // activity.
            if (mAntiAddictionApi != null && mAntiAddictionApi.mGARealNameDialog != null) {
                mAntiAddictionApi.mGARealNameDialog.dismiss();
                Log.d(TAG, "关闭已经显示的框 ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
                Log.d(TAG, "Clear ArrayList: ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards every result, whatever its request code, to the share, record, payment and scan
     * modules in turn. Each module sits in its own try block.
     */
    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        ZTGiantCommonUtils.ZTLog.out("onActivityResult", " 方法 onActivityResult 被调用");
        try {
            //如果没有引入分享模块走该异常捕获
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  share_plugin ");
        } catch (Exception e) {
        }
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord").method("onRecordActivityResult", requestCode, resultCode, data);
            Log.d("base", "onActivityResultQuadaNia  record_plugin ");
        } catch (Throwable throwable) {

        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        //扫二维码的结果回调
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager").method("onActivityResult", requestCode, resultCode, data);
        } catch (Throwable e) {

        }
    }

    public void onNewIntentQuadaNia(Intent intent) {
        ZTGiantCommonUtils.ZTLog.out("onNewIntent", " 方法 onNewIntent 被调用");

        try {
            //如果没有引入分享模块走该异常捕获
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", 0, 0, intent);
            Log.d(TAG, "onActivityResultQuadaNia  Share's Plugin HandleResult");
        } catch (Exception e) {
        }
        try {
            ReflectUtils.reflect("com.evvenia.gup.payment.api.PayPlatformSdk").method("getInstance").method("onNewIntent", intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a public method of the runtime class that takes one JSONObject. A missing name or a
     * failure inside it is only printed.
     */
    @Deprecated
    public void callMethodByName(String methodname, JSONObject jsonObj) {
        try {
            Method method = IZTLibBase.getInstance().getClass().getMethod(methodname, JSONObject.class);
            method.invoke(IZTLibBase.getInstance(), jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否加入QQ群
     *
     * @return
     */
    public boolean isHasJoinQQGroup() {
        // True whenever ZTBaseUtils returns a non-empty string.
        return !TextUtils.isEmpty(ZTBaseUtils.isHasJoinQQGroup());
    }

    /**
     * 加入QQ群
     */
    public void joinQQGroup() {
        ZTBaseUtils.joinQQGroup(this.mActivity);
    }

    /**
     * 打开论坛
     *
     * @param url      论坛地址
     * @param charName 角色名称
     */
    @Deprecated
    public void openBBSZTGame(String url, String charName) {
        // isLogined here also sends its 8001 report.
        ZTBaseUtils.openBBSZTGame(this.mActivity, url, charName, isLogined());
    }

    /**
     * 获取是否有外挂
     *
     * @param url
     * @param delay
     */
    @Deprecated
    public void isHasWaiGua(String url, int delay) {
        ZTBaseUtils.isHasWaiGua(this.mActivity, url, delay);
    }


    /**
     * 扫码登录入口
     */
    public void scanCodeLogin() {
        // This base version sends what 25 at once with errcode -1.
        ZTMessage msg = new ZTMessage();
        msg.errcode = -1;
        getInstance().sendMessage(25, msg);
    }


    /**
     * @return
     * @deprecated 请使用IZTLibBase.getUserInfo()获取数据
     */
    @Deprecated
    public GiantUserInfo getLoginUserInfo() {
        // When not logged in, an empty GiantUserInfo is returned and no report is sent.
        GiantUserInfo user = new GiantUserInfo();
        if (isLogined()) {
            try {
                user.setAccid(getUserInfo().get("accid"));
                user.setChannel(getPlatform());
                user.setSign(getUserInfo().get("sign"));
                user.setToken(getUserInfo().get("token"));
                user.setEntity(getUserInfo().get("entity"));
                user.setExtraData(getUserInfo().get("extra_data"));
                user.setGaplaySign(getUserInfo().get("gaplaySign"));
                ZTBuriedPoint.clientBuriedPoint8001(1, "4", 0, user.toString());
            } catch (Exception e) {
            }
        }
        return user;
    }

    /**
     * Reads from req but writes to mInstancePayInfo; payQuadaNia passes the same object for both.
     * Only empty fields are filled, from the stored login and role values.
     */
    public void covertPayParams(ZTPayInfo req) {
        if (TextUtils.isEmpty(req.getAdapter())) {
            mInstancePayInfo.setAdapter(getAdapter());
        }
        if (TextUtils.isEmpty(req.getChannelId())) {
            mInstancePayInfo.setChannelId(getPlatform() + "");
        }
        if (TextUtils.isEmpty(req.getServerName())) {
            mInstancePayInfo.setServerName(IZTLibBase.getUserInfo().get("zoneName"));
        }
        if (TextUtils.isEmpty(req.getZoneId())) {
            mInstancePayInfo.setZoneId(IZTLibBase.getUserInfo().get("zoneId"));
        }
        if (TextUtils.isEmpty(req.getCharName())) {
            mInstancePayInfo.setCharName(IZTLibBase.getUserInfo().get("charname"));
        }
        if (TextUtils.isEmpty(req.getGameId())) {
            mInstancePayInfo.setGameId(IZTLibBase.getUserInfo().get("game_id"));
        }
        if (TextUtils.isEmpty(req.getOpenid())) {
            mInstancePayInfo.setOpenid(IZTLibBase.getUserInfo().get("accid"));
        }
        if (TextUtils.isEmpty(req.getCharId())) {
            mInstancePayInfo.setCharId(IZTLibBase.getUserInfo().get("charid"));
        }
        if (TextUtils.isEmpty(req.getAccount())) {
            // When the last login type is "network", networkaccount is used even if it is empty.
            // Otherwise the account pref is used only when it is non-empty, and failing both the
            // field stays empty.
            String login_type = ZTSharedPrefs.getString(this.mActivity, "lastlogintype");
            if ("network".equals(login_type)) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(this.mActivity, "networkaccount"));
            } else if (!TextUtils.isEmpty(ZTSharedPrefs.getString(this.mActivity, "account"))) {
                mInstancePayInfo.setAccount(ZTSharedPrefs.getString(this.mActivity, "account"));
            }
        }

        // Runs after the defaults above, so it replaces caller values too. For example, method "1"
        // always gives adapter google and channel 84, and "2" changes only the channel to 9. Other
        // values leave both fields alone.
        try{
            if("1".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("google");
                mInstancePayInfo.setChannelId("84");
            }else if("2".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setChannelId("9");
            }else if("4".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("onestore");
                mInstancePayInfo.setChannelId("169");
            }else if("5".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("nowgg");
                mInstancePayInfo.setChannelId("184");
            }else if("6".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("catappult");
                mInstancePayInfo.setChannelId("185");
            }else if("7".equals(getUserInfo().get("config.payment.method"))){
                mInstancePayInfo.setAdapter("taptapoverseas");
                mInstancePayInfo.setChannelId("207");
            }
        }catch ( Throwable e){

        }
        ZTGiantCommonUtils.ZTLog.out("covertPayParams", "covertPayParams...     end");
    }

    /**
     * 断线登陆
     */
    public void offlineLogin() {
        // Only reports in this class. No reconnect happens here.
        ZTGiantCommonUtils.ZTLog.out("offlineLogin", "断线重连操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "10", 0, "");
    }

    /**
     * 实名认证
     */
    public void realNameAuth() {
        ZTGiantCommonUtils.ZTLog.out("realNameAuth", "实名认证操作");
        ZTBuriedPoint.clientBuriedPoint8001(1, "8", 0, "");
    }

    /**
     * 是否有实名认证
     * @return
     */
    public boolean isHasRealNameAuth() {
        ZTBuriedPoint.clientBuriedPoint8001(1, "9", 0, "");
        return false;
    }

    /**
     * 上报事件
     *
     * @param p_gameId         游戏id
     * @param p_eventType      事件类型
     * @param p_eventData      事件内容
     * @param p_policyType     上传数据的策略
     * @param p_isCollectBaseData 是否收集基础数据
     */
    public void onGAEvent(final String p_gameId, final String p_eventType, final String p_eventData, final int p_policyType, final boolean p_isCollectBaseData) {
        String info = "onGAEvent|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s";
        info = String.format(info, p_gameId, p_eventType, p_eventData, p_policyType,
                p_isCollectBaseData);
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.datasdk.api.GADCSDKApi").method("instance", mActivity).method("event", p_eventType,p_eventData,p_policyType,p_isCollectBaseData);
            GiantSDKLog.getInstance().d(TAG, "eventType = " + p_eventType + ",policyType=" + p_policyType + ",eventData=" + p_eventData
                    + ",isCollectBaseData=" + p_isCollectBaseData);
            // Event types starting with "pt." are forwarded but not reported. For example,
            // "pt.login" is silent, while "level_up" or an empty type is reported.
            if (TextUtils.isEmpty(p_eventType) || !p_eventType.startsWith("pt.")) {
                ZTBuriedPoint.clientBuriedPoint8001(1, "17", 0, info);
            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, "onGAEvent|Exception:" + e.getMessage());
            e.printStackTrace();
            if (TextUtils.isEmpty(p_eventType) || !p_eventType.startsWith("pt.")) {
                info = "onGAEvent exception|gameId:%s, eventType:%s,eventdata:%s,policyType:%s,isCollectBasedata:%s,exception:%s";
                info = String.format(info, p_gameId, p_eventType, p_eventData, p_policyType,
                        p_isCollectBaseData, e.getMessage());
                ZTBuriedPoint.clientBuriedPoint8001(1, "17", -1, info);
            }
        }
    }


    /**
     * 支付适配器名称，默认为null
     *
     * @return
     */
    public String getAdapter() {
        // Null by default, so covertPayParams stores a null adapter when the caller left it empty,
        // unless config.payment.method sets one.
        return null;
    }

    @Deprecated
    public void getZoneIdforServices(String zoneId, String zoneName, ZTNetCallBack callBack) {

    }

    public interface ZTNetCallBack {
        void callBack(Bundle bundle);
    }

    @Deprecated
    public void saveZoneId(final String from, final String zoneId, final String zoneName) {
    }

    @Deprecated
    public boolean isDisplayGameDialog() {
        return false;
    }

    /**
     * 特定渠道登陆时的，三方登陆调用
     * @param channelType
     * @param params
     */
    public void login(int channelType, Map<String, String> params) {
        // Only reports the channel type and params. No login is started here.
        ZTBuriedPoint.clientBuriedPoint8001(1, "11", 0, String.format("login|type:%s,param:%s", channelType, params));
    }

    /**
     * 激活充值接口
     *
     * @param p_gameId
     * @param p_userId
     * @param p_account
     */
    public void checkActived(final String p_gameId, final String p_userId, final String p_account) {
        // Only an Exception is caught. The success report is sent only after the reflective call
        // returns.
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("checkActived", p_gameId, p_userId, p_account);
            String info = "checkActived|userId:%s,channelID:%s,account:%s";
            info = String.format(info, p_gameId, p_userId, p_account);
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", 0, info);
        } catch (Exception e) {
            String info = "checkActived exception|userId:%s,channelID:%s,account:%s,exception:%s";
            info = String.format(info, p_gameId, p_userId, p_account, e.getMessage());
            ZTBuriedPoint.clientBuriedPoint8001(1, "18", -1, info);
            GiantSDKLog.getInstance().v(TAG, "checkActived:" + e.getMessage());
        }
    }

    /**
     * 显示激活控件【激活】
     */
    public void showActiveView() {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("showActiveView");
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", 0, "");
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "19", -1, "showActiveView exception|" + e.getMessage());
        }
    }

    /**
     * 关闭激活控件【激活】
     */
    public void closeActiveView() {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.activeplugin.ZTActive").method("getInstance").method("closeActiveView");
        } catch (Exception e) {
        }
    }

    /**
     * 获取渠道自己账号的列表
     * @return
     */
    public String getGaAccountList() {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:getGaAccountList");
        ZTBuriedPoint.clientBuriedPoint8001(1, "13", 0, "");
        return "";
    }

    /**
     * 发送短信验证码
     * @param from
     * @param map
     */
    public void sendMobileCode(String from, Map<String, String> map) {
        GiantSDKLog.getInstance().d(TAG, "IZTLibBase:sendMobileCode");
        ZTBuriedPoint.clientBuriedPoint8001(1, "12", 0, "");
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Routing: type "fromBase" goes straight to ZTService. Otherwise the singleton's runtime class
     * is tried first, with ZTService used only after a ReflectException. A non-Boolean result,
     * including void, yields true, and any other exception yields false.
     */
    public boolean callFunction(String functionName, Map<String, String> map) {
        boolean result = true;
        Object object;
        try {
            Log.d(TAG, "base callFunction " + functionName);
            if (map != null && map.size() > 0 && !TextUtils.isEmpty(map.get("type")) && "fromBase".equals(map.get("type"))) {
                object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();
                Log.d(TAG, "base callFunction " + object);
                if (object instanceof Boolean) {
                    result = (Boolean) object;
                }
                // The "fromBase" route returns without the 15 report sent by the other route.
                return result;
            }
            try {
                object = ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method(functionName, map).get();
            } catch (ReflectUtils.ReflectException exception) {
                //调用渠道自己的实现接口
                object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s", functionName, map));
            if (object instanceof Boolean) {
                result = (Boolean) object;
            }
            return result;
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", functionName, map,
                    e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:%s, Param:" +
                    "%s,Exception:%s ", functionName, map, e.getMessage()));
            return false;
        }
    }
    /**
     * Empty string when there is no top activity or the lookup throws.
     */
    public String getTopActivityName() {
        Activity activity = null;
        String activityName = "";
        try {
            activity = ActivityUtils.getTopActivity();
            if(activity!=null){
                activityName =activity.getLocalClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityName;

    }

    @Override
    public void bindLocalNotification(Map<String, String> map) {
        super.bindLocalNotification(map);
    }

    /**
     * Stops when entity or gaplaySign is missing and no one is logged in. A logged-in caller may
     * pass neither, and the stored entity and gaplaySign are used instead. All exceptions are
     * swallowed silently.
     */
    public void funLogin(Map<String, String> params) {
        GiantSDKLog.getInstance().d("GiantBase", "IZTLibBase:funLogin()");
        String funLoginClose = getUserInfo().get("funLogin_Close");
        try {
            String extra = "",zone_id = "",character = "",server_name = "",entity = "",sign = "",type = "",avatarid="";
            if(params != null){
                extra = params.get("extra");
                zone_id = params.get("zone_id");
                character = params.get("character");
                server_name = params.get("server_name");
                entity = params.get("entity");
                sign = params.get("gaplaySign");
                type = params.get("type");
                avatarid = params.get("avatarid");
            }
            if ((TextUtils.isEmpty(entity) || TextUtils.isEmpty(sign)) && !isLogined()) {
                Log.e("giant","entity或者gaplaySign为null且没有登录不能进行社区操作");
                return;
            }
            String lang =ZTSharedPrefs.getString(this.mActivity,ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // An empty saved base language is sent as "zh-CN".
            if (TextUtils.isEmpty(lang)){
                lang = "zh-CN";
            }
            // Type "ZT" opens the community page and ignores funLogin_Close. Other types stop when
            // funLogin_Close is "1". Parameter values are URL-encoded.
            if(!TextUtils.isEmpty(type) && type.equals("ZT")){
                StringBuffer sb = new StringBuffer();
                sb.append("entity=").append(Uri.encode(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity))
                        .append("&sign=").append(Uri.encode(TextUtils.isEmpty(sign) ? getUserInfo().get("gaplaySign") : sign))
                        .append("&gid=").append(StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")))
                        .append("&zone_id=").append(Uri.encode(StringUtils.getUnNullString(zone_id)))
                        .append("&character=").append(Uri.encode(StringUtils.getUnNullString(character)))
                        .append("&server_name=").append(Uri.encode(StringUtils.getUnNullString(server_name)))
                        .append("&extra=").append(Uri.encode(StringUtils.getUnNullString(extra)))
                        .append("&openid=").append(StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("accid")))
                        .append("&avatarid=").append(Uri.encode(StringUtils.getUnNullString(avatarid)))
                        .append("&time=").append(System.currentTimeMillis() + "")
                        .append("&lang=").append(lang);
                // This branch resolves the host through getActivity, which can fill in the top
                // activity. The other branch uses mActivity directly.
                Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://community.example/dist/?%s", sb.toString()));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")));
                IZTLibBase.getInstance().getActivity().startActivity(intent);
                IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
            }else {
                if("1".equals(funLoginClose)){
                    GiantSDKLog.getInstance().i("GiantBase", "IZTLibBase:funLogin -- The funlogin on-off is off");
                    return;
                }
                StringBuffer sb = new StringBuffer();
                sb.append("entity=").append(Uri.encode(TextUtils.isEmpty(entity) ? getUserInfo().get("entity") : entity))
                        .append("&gaplaySign=").append(Uri.encode(TextUtils.isEmpty(sign) ? getUserInfo().get("gaplaySign") : sign))
                        .append("&game_id=").append(StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")))
                        .append("&zone_id=").append(Uri.encode(StringUtils.getUnNullString(zone_id)))
                        .append("&character=").append(Uri.encode(StringUtils.getUnNullString(character)))
                        .append("&server_name=").append(Uri.encode(StringUtils.getUnNullString(server_name)))
                        .append("&extra=").append(Uri.encode(StringUtils.getUnNullString(extra)))
                        .append("&lang=").append(lang);
                Intent intent = new Intent(this.mActivity, ZTBaseWebActivity.class);
                intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")));
                intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
                intent.putExtra(ZTBaseWebActivity.WEB_URL, String.format("https://channel.sdk.example/game/fun/login?%s", sb.toString()));
                this.mActivity.startActivity(intent);
                this.mActivity.overridePendingTransition(0, 0);
            }

            // Reached only when a page was started. The early returns and exceptions send no
            // report.
            ZTBuriedPoint.clientBuriedPoint8001(1, "14", 0, String.format("funLogin|param:%s", params));
        } catch (Throwable e){
    }

    }

    /**
     * Accepts only the five listed codes, for example "en-US". "fr-FR" or an empty value leaves
     * both keys unchanged. The game key is written too, so the reset in applicationOnCreate keeps
     * the choice.
     */
    public void setLocalLanguage(String language) {
        try {
            if(TextUtils.isEmpty(language)||( !"zh-CN".equals(language) &&!"en-US".equals(language) && !"ja-JP".equals(language)&& !"zh-TW".equals(language)&& !"kr-KO".equals(language))){
                Log.d(TAG,"setLocalLanguage language not verification");
                return;
            }
            Log.d(TAG, "setLocalLanguage "+language);
            ZTSharedPrefs.putPair(this.mActivity, ZTConsts.SharePreferenceParams.EVVENIA_GAME_LANGUAGE, language);
            ZTSharedPrefs.putPair(this.mActivity,ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE,language);
        } catch (Exception e){
           e.printStackTrace();
        }
    }

    /**
     * url must be present and non-empty. hiddentab is taken from the map as it is, with "0" when
     * absent, and handed to the page.
     */
    public static void openBaseWeb(Map<String, String> params) {
        String url;
        url = params.containsKey("url") ? params.get("url") : "";
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }
        String hiddentab = params.containsKey("hiddentab")?params.get("hiddentab"):"0";
        try {
            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB,hiddentab);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
            IZTLibBase.getInstance().getActivity().overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1, String.format("openBaseWeb exception| url:%s,Exception:%s ", url,
                    e.getMessage()));
        }
    }

    /**
     * Derives hiddentab from the URL text. A URL containing "hiddenclienttab=1" gives "1", and so
     * does "hiddenclienttab=10", because it is a substring match.
     */
    public void openBaseWeb(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openWeb:  url is null ");
            return;
        }
        try {
            Intent intent = new Intent(this.mActivity, GAWebActivity.class);
            intent.putExtra(ZTBaseWebActivity.WEB_GAMEID, StringUtils.getUnNullString(IZTLibBase.getUserInfo().get("game_id")));
            intent.putExtra(ZTBaseWebActivity.WEB_ISLANDSCAPE, IZTLibBase.getInstance().isLandscape());
            intent.putExtra(ZTBaseWebActivity.WEB_URL, url);
            String hiddentab ="0";
            if(url.contains("hiddenclienttab=1")){
                hiddentab ="1";
            }
            intent.putExtra(ZTBaseWebActivity.WEB_HIDDENTAB,hiddentab);
            this.mActivity.startActivity(intent);
            this.mActivity.overridePendingTransition(0, 0);
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", 0, "openBaseWeb，url:" + url);
        } catch (Exception e) {
            ZTBuriedPoint.clientBuriedPoint8001(1, "16", -1, String.format("openBaseWeb exception| url:%s,Exception:%s ", url,
                    e.getMessage()));
        }
    }

    /**
     * Reflective call to the Athena module. A missing module is reported with -1 instead of being
     * thrown.
     */
    public void openAthenaBrowser(String url, String animType) {
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", url, animType);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());
        }

    }

    /**
     * Same as the overload above, with an explicit host activity and tag passed through.
     */
    public void openAthenaBrowser(Activity activity, String url, String animType, String tag){
        try {
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("openAthenaWeb", activity, url, animType, tag);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", 0, "openAthenaBrowser");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5000", -1, "openAthenaBrowser exception|" + e.getMessage());
        }
    }

    public void setDataToAthena(String s) {
        try {
            //如果没有引入athena模块走该异常捕获
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter").method("getInstance").method("setDataToAthena", s);
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", 0, "setDataToAthena");
        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1, "5005", -1, "setDataToAthena exception|" + e.getMessage());
        }
    }
    /**
     * Same routing as callFunction but for text results. A non-String result, or any failure,
     * returns an empty string.
     */
    public String CallFuncWithSync(String functionName, Map<String, String> map) {
        Object object;
        try {
            if (map != null && map.size() > 0 && !TextUtils.isEmpty(map.get("type")) && "fromBase".equals(map.get("type"))) {
                object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();
                Log.d(TAG, "base callFunction " + object);
                return  object instanceof String ?(String) object:"";
            }
            try {
                object = ReflectUtils.reflect(IZTLibBase.getInstance().getClass()).method(functionName, map).get();
            } catch (ReflectUtils.ReflectException exception) {
                //调用渠道自己的实现接口
                object = ReflectUtils.reflect("com.quadania.mobileappsdk.common.ZTService").method(functionName, map).get();
            }
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", 0, String.format("callFunction| FunctionName:%s, Param:%s", functionName, map));
            return object instanceof String? (String)object:"";
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, String.format("callFunction| FunctionName:%s, Param:%s,Exception:%s ", functionName, map, e.getMessage()));
            ZTBuriedPoint.clientBuriedPoint8001(1, "15", -1, String.format("callFunction exception| FunctionName:" + "%s, Param:%s,Exception:%s ", functionName, map, e.getMessage()));
        }
        return "";
    }

    private void channelRealNameCallBack(JSONObject object){
        GiantSDKLog.getInstance().d(TAG, "IZTBase:channelRealNameCallBack- " + object.toString());
    }

    /**
     * The map is not read. The result is true from the first what 8 message handled with a
     * listener present until destroyQuadaNia or delInstance.
     */
    public static boolean isInit(Map<String, String> map) {
        return isInit;
    }
    /**
     * Passed to the share module. A missing module only prints the stack trace.
     */
    public static void getThirdInfo(Map<String, String> thirdInfo){
        try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getThirdInfo",thirdInfo);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public static void openScanCode(Map<String, String> features){
        try {
            // Requires a logged-in user, and the isLogined check sends its own report. A null
            // instance throws, which is caught and printed.
            if(getInstance().isLogined()){
                ReflectUtils.reflect("com.quadania.mobileappsdk.sdk.zxing.ZTScanCodeManager").method("openScanCode",getInstance().getActivity(),true,features);
            }else {
                Log.e(TAG,"openScanCode: 没有登录");
            }
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
