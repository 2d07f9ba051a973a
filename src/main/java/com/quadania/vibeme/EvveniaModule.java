/*
 * Every JavaScript call lands in a @ReactMethod that checks the current activity and the
 * isInitialized flag. Only the SDK's init callback sets that flag, so initialize must succeed
 * before any other SDK call is accepted. One listener, created in initialize, receives every SDK
 * callback and routes it by its what code. Login and pay replies become device events, and
 * callFunction replies settle the pending product-query promise of the matching kind. Each query
 * kind keeps one pending promise and one 30-second main-thread timeout. Whichever of callback or
 * timeout runs first settles the promise and clears both.
 */
package com.quadania.vibeme;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridges the EVVENIA and AppsFlyer to JavaScript. Login and pay promises settle as soon as the
 * request is handed to the SDK. Their outcome arrives later as the EVVENIA_LOGIN or EVVENIA_PAY device
 * event, and scan login only writes to the log. Product queries resolve with a { success, message,
 * products } map even on failure; they reject only when the SDK is not initialized.
 */
public class EvveniaModule extends ReactContextBaseJavaModule {
    private static final String TAG = "EvveniaModule";
    /**
     * Kept so that emitEvent can reach the JavaScript device event emitter; the constructor sets
     * it from the context React Native passes in, and emitEvent drops events while it is null.
     */
    private ReactApplicationContext reactContext;
    /**
     * Handed to initQuadaNia; the SDK reports init, pay, login, scan login and callFunction
     * results through this one object, and the field keeps it referenced after initialize returns.
     */
    private IZTListener globalListener;
    private boolean isInitialized = false;
    
    // Callback handling for product queries
    private Promise pendingConsumableQueryPromise = null;
    /**
     * Set just before callFunction and cleared to null by whichever of the callback handler or the
     * timeout settles it. A non-null value makes the next subscription query resolve at once with
     * queryInProgress, and the consumable field above follows the same rule.
     */
    private Promise pendingSubscriptionQueryPromise = null;
    
    // Handler and timeout protection
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    /**
     * These are the pending consumable and subscription query timeouts; each is null when none is
     * pending.
     */
    private Runnable timeoutRunnable = null;
    /**
     * Each runnable sets its own field to null when it runs, and the callback handlers null it
     * after removeCallbacks, so a non-null value means that timeout is still queued on
     * timeoutHandler.
     */
    private Runnable subscriptionTimeoutRunnable = null;
    
    // Gson instance for JSON serialization
    public static final Gson gson = new Gson();

    /**
     * Stores the context in its own field as well as passing it to the superclass; no SDK object
     * exists until initialize runs.
     */
    public EvveniaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * JavaScript finds this module by the returned string, so changing it breaks every caller that
     * looks the module up by that name.
     */
    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.EvveniaGooglePay.
        return "EvveniaGooglePay";
    }

    /**
     * Initialize EVVENIA with the configured Game ID
     * Uses the current activity context
     */
    @ReactMethod
    public void initialize(Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] initialize() called");
        try {
            // The SDK is created from an Activity, so a missing activity rejects with NO_ACTIVITY
            // even when the SDK is already initialized.
            Activity currentActivity = getCurrentActivity();
            Log.d(TAG, "\ud83d\udccb [Native] Current activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
            
            if (currentActivity == null) {
                Log.e(TAG, "\u274c [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            // isInitialized is set only inside the init callback, so this early resolve covers
            // calls after a successful init; a second call made before the first callback arrives
            // passes this check and runs the whole setup again.
            if (isInitialized) {
                Log.d(TAG, "\ud83d\udd04 [Native] Already initialized, returning cached result");
                promise.resolve("Already initialized");
                return;
            }

            // Initialize EVVENIA
            Log.d(TAG, "\ud83d\ude80 [Native] Creating GASDK instance");
            // Creates the SDK object with the current activity; every getInstance call in this
            // module, starting with the next one, works on the object made here.
            IZTLibBase.newInstance(currentActivity);
            
            // Enable debug mode
            Log.d(TAG, "\ud83d\udd27 [Native] Enabling debug mode");
            IZTLibBase.getInstance().enableDebugMode();
            
            // Set log level
            Log.d(TAG, "\ud83d\udd27 [Native] Setting log level to true");
            // Writes the boolean pair log_all into the SDK's shared preferences through the
            // activity, before init starts.
            ZTSharedPrefs.putPair(currentActivity, "log_all", true);
            
            // Set login button list configuration
            Log.d(TAG, "\ud83d\udd27 [Native] Setting login button list configuration");
            // The list goes in as one pipe-separated string and is stored before initQuadaNia is
            // called below.
            IZTLibBase.getUserInfo().set("config.login_button_list", "0|1|2");
            
            // Create global listener for SDK callbacks
            Log.d(TAG, "\ud83d\udd27 [Native] Creating global listener");
            // The anonymous listener captures this call's promise, so only its code 8 branch
            // settles initialize; all other callback kinds reuse the same object for the rest of
            // the module's life.
            globalListener = new IZTListener() {
                @Override
                public void onFinished(int what, int errcode, JSONObject json_obj) {
                    Log.d(TAG, "\ud83d\udce5 [Native] EVVENIA callback received: what=" + what + ", errcode=" + errcode + ", json=" + (json_obj != null ? json_obj.toString() : "null"));
                    
                    // Code 8 is the branch that settles the initialize promise. On errcode 0 the
                    // flag is raised before AppsFlyer is started and before the promise resolves,
                    // so JavaScript awaiting initialize can call any gated method as soon as it
                    // resumes.
                    if (what == 8) {
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing QUADANIA_INIT callback");
                        if (errcode == 0) {
                            isInitialized = true;
                            Log.d(TAG, "\u2705 [Native] EVVENIA initialized successfully");
                            // reassertAppsFlyerDevKey catches its own exceptions, so an AppsFlyer
                            // failure cannot stop the resolve on the next line.
                            reassertAppsFlyerDevKey();
                            promise.resolve("EVVENIA initialized successfully");
                        } else {
                            Log.e(TAG, "\u274c [Native] EVVENIA initialization failed with errcode: " + errcode);
                            // A nonzero errcode leaves isInitialized false, so a later initialize
                            // call runs the whole setup again with a new SDK instance.
                            promise.reject("INIT_FAILED", "EVVENIA init failed with errcode: " + errcode);
                        }
                    } else if (what == 3) {
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing QUADANIA_PAY callback");
                        // Code 3 goes to handlePaymentCallback, which emits an EVVENIA_PAY event;
                        // no promise is settled on this path.
                        handlePaymentCallback(errcode, json_obj);
                    } else if (what == 1) {
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing QUADANIA_LOGIN callback");
                        // Code 1 becomes an EVVENIA_LOGIN event through handleLoginCallback, for
                        // login and guestLogin alike.
                        handleLoginCallback(errcode, json_obj);
                    } else if (what == 25) {
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing QUADANIA_SCANCODE_LOGIN callback");
                        // Code 25 reaches only the log; no event or promise is touched for a scan
                        // login.
                        handleScanLoginCallback(errcode, json_obj);
                    } else if (what == 81) {
                        // Handle product query callbacks from SDK via callFunction
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing QUADANIA_CALLFUNCTION_CODE callback");
                        // Consumable and subscription queries share code 81 and carry no request
                        // id, so handleCallFunctionCallback tells them apart by the keys inside
                        // the reply.
                        handleCallFunctionCallback(errcode, json_obj);
                    } else {
                        // Any other code is logged and otherwise ignored.
                        Log.d(TAG, "\ud83d\udd27 [Native] Processing unknown callback: what=" + what);
                    }
                }
            };

            // Initialize EVVENIA with game parameters
            Log.d(TAG, "\ud83d\udce4 [Native] Calling IZTLibBase.getInstance().initQuadaNia() with params: gameId=YOUR_GAME_ID, appName=Vibeme, isLandscape=false");
            // The promise is not settled here; it waits for the listener's code 8 branch, on
            // whatever thread the SDK delivers that callback.
            IZTLibBase.getInstance().initQuadaNia(
                "YOUR_GAME_ID", // gameid
                "Vibeme", // appname
                false, // portrait
                globalListener
            );
            Log.d(TAG, "\u2705 [Native] EVVENIA initialization started");

        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] EVVENIA initialization error", e);
            // Only exceptions thrown during the setup above land here; a failure the SDK reports
            // through its callback rejects with INIT_FAILED instead.
            promise.reject("INIT_ERROR", e.getMessage());
        }
    }

    @ReactMethod
    public void onGAEvent(String gameId, String eventType, String eventdata, int policyType, boolean isCollectBasedata, Promise promise) {
        try {
            // This method checks the flag but not the activity; a missing activity only changes
            // which thread runs the SDK call below.
            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Each string must be non-null and non-empty, checked in the order gameId, eventType,
            // eventdata; the first one that fails is named in the INVALID_PARAMS message.
            if (gameId == null || gameId.isEmpty()) {
                promise.reject("INVALID_PARAMS", "gameId is required");
                return;
            }
            if (eventType == null || eventType.isEmpty()) {
                promise.reject("INVALID_PARAMS", "eventType is required");
                return;
            }
            if (eventdata == null || eventdata.isEmpty()) {
                promise.reject("INVALID_PARAMS", "eventdata is required");
                return;
            }

            // Validate JSON object string
            try {
                // Parses only to validate; the parsed object is dropped and the original string is
                // forwarded. For example "{}" passes, while "[1]" or "abc" rejects with
                // INVALID_JSON.
                new JSONObject(eventdata);
            } catch (Throwable t) {
                Log.e(TAG, "\u274c [Native] eventdata must be a JSON object string", t);
                promise.reject("INVALID_JSON", "eventdata must be a JSON object string");
                return;
            }

            Activity activity = getCurrentActivity();
            // The promise is settled inside the task, so with an activity it resolves or rejects
            // only after the UI thread gets to run it, not when this method returns.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    try {
                        IZTLibBase.getInstance().onGAEvent(gameId, eventType, eventdata, policyType, isCollectBasedata);
                        promise.resolve(true);
                    } catch (Throwable e) {
                        Log.e(TAG, "\u274c [Native] onGAEvent failed", e);
                        promise.reject("GA_EVENT_FAILED", e);
                    }
                }
            };
            // Both branches run the same task exactly once, so the promise is settled once
            // whichever thread runs it.
            if (activity != null) {
                activity.runOnUiThread(task);
            } else {
                // No activity: run on the current thread
                task.run();
            }
        } catch (Throwable e) {
            // Catches failures in the checks above; errors inside the task are caught by the task
            // itself and reported as GA_EVENT_FAILED.
            Log.e(TAG, "\u274c [Native] onGAEvent error", e);
            promise.reject("GA_EVENT_ERROR", e);
        }
    }

    /**
     * Start payment process with EVVENIA
     * Uses the ZTPayInfo object to specify payment details
     */
    @ReactMethod
    public void pay(ReadableMap payParams, Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] pay() called with params: " + (payParams != null ? payParams.toString() : "null"));
        try {
            Activity currentActivity = getCurrentActivity();
            Log.d(TAG, "\ud83d\udccb [Native] Current activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
            
            if (currentActivity == null) {
                Log.e(TAG, "\u274c [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            // The activity is checked before the flag, so when both are missing the caller sees
            // NO_ACTIVITY.
            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Extract payment parameters from ReadableMap
            if (payParams == null) {
                Log.e(TAG, "\u274c [Native] PayParams is null");
                promise.reject("INVALID_PARAMS", "PayParams cannot be null");
                return;
            }

            // Validate required fields
            if (!payParams.hasKey("productName") || payParams.getString("productName") == null || payParams.getString("productName").isEmpty()) {
                // Required strings are checked in a fixed order and the first missing or empty one
                // rejects; for example, a map lacking both moneyName and zoneId reports moneyName.
                Log.e(TAG, "\u274c [Native] productName is required");
                promise.reject("INVALID_PARAMS", "productName is required");
                return;
            }
            if (!payParams.hasKey("moneyName") || payParams.getString("moneyName") == null || payParams.getString("moneyName").isEmpty()) {
                Log.e(TAG, "\u274c [Native] moneyName is required");
                promise.reject("INVALID_PARAMS", "moneyName is required");
                return;
            }
            if (!payParams.hasKey("productId") || payParams.getString("productId") == null || payParams.getString("productId").isEmpty()) {
                Log.e(TAG, "\u274c [Native] productId is required");
                promise.reject("INVALID_PARAMS", "productId is required");
                return;
            }
            if (!payParams.hasKey("zoneId") || payParams.getString("zoneId") == null || payParams.getString("zoneId").isEmpty()) {
                Log.e(TAG, "\u274c [Native] zoneId is required");
                promise.reject("INVALID_PARAMS", "zoneId is required");
                return;
            }
            // extra is the only required string allowed to be empty: a missing or null value
            // fails, while "" passes.
            if (!payParams.hasKey("extra") || payParams.getString("extra") == null) {
                Log.e(TAG, "\u274c [Native] extra is required");
                promise.reject("INVALID_PARAMS", "extra is required");
                return;
            }
            if (!payParams.hasKey("currency") || payParams.getString("currency") == null || payParams.getString("currency").isEmpty()) {
                Log.e(TAG, "\u274c [Native] currency is required");
                promise.reject("INVALID_PARAMS", "currency is required");
                return;
            }
            if (!payParams.hasKey("openid") || payParams.getString("openid") == null || payParams.getString("openid").isEmpty()) {
                Log.e(TAG, "\u274c [Native] openid is required");
                promise.reject("INVALID_PARAMS", "openid is required");
                return;
            }

            // Extract fields from ReadableMap
            String productName = payParams.getString("productName");
            String moneyName = payParams.getString("moneyName");
            // exchangeRatio and amount are not among the checks above; when either key is missing,
            // getInt throws and the outer catch rejects with PAYMENT_ERROR.
            int exchangeRatio = payParams.getInt("exchangeRatio");
            String productId = payParams.getString("productId");
            int amount = payParams.getInt("amount");
            String zoneId = payParams.getString("zoneId");
            String extra = payParams.getString("extra");
            String currency = payParams.getString("currency");
            String openid = payParams.getString("openid");
            
            // Optional fields with null handling
            String charName = null;
            String charId = null;
            String tradeInfo = null;
            String orderType = null;
            
            // Check for optional fields - don't include if null or not provided
            if (payParams.hasKey("charName") && !payParams.isNull("charName")) {
                // Each optional field stays null both when the key is absent and when JavaScript
                // sent null, and a null field never reaches its ZTPayInfo setter below.
                charName = payParams.getString("charName");
            }
            if (payParams.hasKey("charId") && !payParams.isNull("charId")) {
                charId = payParams.getString("charId");
            }
            if (payParams.hasKey("tradeInfo") && !payParams.isNull("tradeInfo")) {
                try {
                    // Check if tradeInfo is an object (ReadableMap) and convert to JSON string
                    ReadableMap tradeInfoMap = payParams.getType("tradeInfo") == ReadableType.Map ? payParams.getMap("tradeInfo") : null;
                    // An object tradeInfo is rebuilt from the five period keys only, each read as
                    // a string. For example { period_type: "month", note: "x" } becomes
                    // {"period_type":"month"}, and an empty object becomes "{}". A string
                    // tradeInfo is passed through as it is.
                    if (tradeInfoMap != null) {
                        // Convert ReadableMap to JSON string
                        JSONObject tradeInfoJson = new JSONObject();
                        if (tradeInfoMap.hasKey("period_scene") && !tradeInfoMap.isNull("period_scene")) {
                            tradeInfoJson.put("period_scene", tradeInfoMap.getString("period_scene"));
                        }
                        if (tradeInfoMap.hasKey("period_type") && !tradeInfoMap.isNull("period_type")) {
                            tradeInfoJson.put("period_type", tradeInfoMap.getString("period_type"));
                        }
                        if (tradeInfoMap.hasKey("period_amount") && !tradeInfoMap.isNull("period_amount")) {
                            tradeInfoJson.put("period_amount", tradeInfoMap.getString("period_amount"));
                        }
                        if (tradeInfoMap.hasKey("offer_period") && !tradeInfoMap.isNull("offer_period")) {
                            tradeInfoJson.put("offer_period", tradeInfoMap.getString("offer_period"));
                        }
                        if (tradeInfoMap.hasKey("period") && !tradeInfoMap.isNull("period")) {
                            tradeInfoJson.put("period", tradeInfoMap.getString("period"));
                        }
                        tradeInfo = tradeInfoJson.toString();
                        Log.d(TAG, "\ud83d\udd27 [Native] tradeInfo parsed: " + tradeInfo);
                    } else {
                        // Fallback to string
                        tradeInfo = payParams.getString("tradeInfo");
                    }
                } catch (Exception e) {
                    // Any exception while reading tradeInfo, such as a period key holding a
                    // number, drops only that field; the payment still goes ahead without it.
                    Log.e(TAG, "\u274c [Native] Failed to parse tradeInfo", e);
                    // If we can't parse it, don't include tradeInfo
                    tradeInfo = null;
                }
            }
            if (payParams.hasKey("orderType") && !payParams.isNull("orderType")) {
                orderType = payParams.getString("orderType");
            }

            Log.d(TAG, "\ud83d\udd27 [Native] Extracted params: productName=" + productName + 
                  ", moneyName=" + moneyName + ", exchangeRatio=" + exchangeRatio + 
                  ", productId=" + productId + ", amount=" + amount + 
                  ", zoneId=" + zoneId + ", extra=" + extra + 
                  ", currency=" + currency + ", openid=" + openid + 
                  ", hasTradeInfo=" + (tradeInfo != null) + 
                  ", orderType=" + (orderType != null ? orderType : "null"));

            // Create ZTPayInfo with payment details
            Log.d(TAG, "\ud83d\udd27 [Native] Creating ZTPayInfo object");
            // Every required value is set unconditionally, while the setters for optional values
            // are simply not called when those values are null.
            ZTPayInfo payInfo = new ZTPayInfo();
            payInfo.setProductName(productName);
            payInfo.setMoneyName(moneyName);
            payInfo.setExchangeRatio(exchangeRatio);
            payInfo.setProductId(productId);
            payInfo.setAmount(amount);
            payInfo.setZoneId(zoneId);
            payInfo.setExtra(extra);
            payInfo.setCurrency(currency);
            payInfo.setOpenid(openid);
            // Set optional fields when they exist
            if (charName != null) {
                payInfo.setCharName(charName);
            }
            if (charId != null) {
                payInfo.setCharId(charId);
            }
            if (tradeInfo != null) {
                Log.d(TAG, "\ud83d\udd27 [Native] Setting tradeInfo: " + tradeInfo);
                payInfo.setTradeInfo(tradeInfo);
                Log.d(TAG, "\ud83d\udd27 [Native] tradeInfo set successfully");
            } else {
                Log.d(TAG, "\ud83d\udd27 [Native] No tradeInfo to set");
            }
            if (orderType != null) {
                payInfo.setOrderType(orderType);
            }

            Log.d(TAG, "\u2705 [Native] Payment started for product: " + payInfo.toString());

            // Call EVVENIA payment - this will trigger the payment flow
            Log.d(TAG, "\ud83d\udce4 [Native] Calling IZTLibBase.getInstance().payQuadaNia() with payInfo");
            Log.d(TAG, "\ud83d\udce4 [Native] payInfo: " + payInfo.toString());
            // gson serializes the ZTPayInfo's fields to JSON for this log line only; the SDK
            // receives the object itself.
            Log.d(TAG, "\ud83d\udce4 [Native] payInfo 121: " + gson.toJson(payInfo));
            // payQuadaNia runs on the thread that invoked pay; no thread switch is made, unlike
            // onGAEvent.
            IZTLibBase.getInstance().payQuadaNia(payInfo);
            Log.d(TAG, "\ud83d\udce4 [Native] pay() returning: Payment request sent - check logs for callback results");
            // Resolving here means only that the request was sent. Success or failure of the
            // purchase comes through the EVVENIA_PAY event.
            promise.resolve("Payment request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Payment error", e);
            // Catches anything thrown from the reads and calls above; an exception without a
            // message rejects with a null message.
            promise.reject("PAYMENT_ERROR", e.getMessage());
        }
    }

    /**
     * Check if user is currently logged in
     */
    @ReactMethod
    public void isLoggedIn(Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] isLoggedIn() called");
        try {
            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            Log.d(TAG, "\ud83d\udce4 [Native] Calling IZTLibBase.getInstance().isLogined()");
            // Reads the SDK state synchronously and resolves with a plain boolean; unlike login,
            // no listener callback is involved, and no activity is required.
            boolean isLoggined = IZTLibBase.getInstance().isLogined();
            Log.d(TAG, "\ud83d\udce5 [Native] isLogined() returned: " + isLoggined);
            Log.d(TAG, "\ud83d\udce4 [Native] isLoggedIn() returning: " + isLoggined);
            promise.resolve(isLoggined);

        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Login check error", e);
            promise.reject("LOGIN_CHECK_ERROR", e.getMessage());
        }
    }

    /**
     * Start login process
     * @param loginType login type passed to the SDK (0=Guest)
     */
    @ReactMethod
    public void login(int loginType, Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] login() called with loginType: " + loginType);
        try {
            Activity currentActivity = getCurrentActivity();
            Log.d(TAG, "\ud83d\udccb [Native] Current activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
            
            if (currentActivity == null) {
                Log.e(TAG, "\u274c [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            Log.d(TAG, "\ud83d\udce4 [Native] Calling IZTLibBase.getInstance().login() with loginType: " + loginType);
            // Call EVVENIA login with the specified login type
            IZTLibBase.getInstance().login(loginType, null);
            Log.d(TAG, "\u2705 [Native] Login started with loginType: " + loginType);
            Log.d(TAG, "\ud83d\udce4 [Native] login() returning: Login request sent - check logs for callback results");
            promise.resolve("Login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Login error", e);
            promise.reject("LOGIN_ERROR", e.getMessage());
        }
    }

    /**
     * Start guest login process
     */
    @ReactMethod
    public void guestLogin(Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] guestLogin() called");
        try {
            Activity currentActivity = getCurrentActivity();
            Log.d(TAG, "\ud83d\udccb [Native] Current activity: " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
            
            if (currentActivity == null) {
                Log.e(TAG, "\u274c [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            Log.d(TAG, "\ud83d\udce4 [Native] Calling IZTLibBase.getInstance().login() with loginType: 0 (Guest)");
            // Call ZT login with loginType 0 (Guest)
            IZTLibBase.getInstance().login(0, null); // 0 = Guest login
            Log.d(TAG, "\u2705 [Native] Guest login started");
            Log.d(TAG, "\ud83d\udce4 [Native] guestLogin() returning: Guest login request sent - check logs for callback results");
            promise.resolve("Guest login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Guest login error", e);
            promise.reject("GUEST_LOGIN_ERROR", e.getMessage());
        }
    }

    /**
     * Start scan code QR login process
     */
    @ReactMethod
    public void scanCodeLogin(Promise promise) {
        try {
            Activity currentActivity = getCurrentActivity();
            // Same gate order as login, activity first and then initialization, but without any
            // log line before the SDK call.
            if (currentActivity == null) {
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Call EVVENIA scan code login
            IZTLibBase.getInstance().scanCodeLogin();
            Log.d(TAG, "Scan code login started");
            // Resolves right after the SDK call returns, so this promise cannot tell a completed
            // scan from a started one.
            promise.resolve("Scan login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "Scan login error", e);
            promise.reject("SCAN_LOGIN_ERROR", e.getMessage());
        }
    }

    /**
     * Exit the application
     */
    @ReactMethod
    public void exitApp() {
        Log.d(TAG, "exitApp called - terminating application");
        
        // Terminate the entire application process on main thread
        try {
            // No promise is taken, so JavaScript gets no reply. With an activity the shutdown is
            // queued on the UI thread and this method returns before it runs.
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                // Run on main thread
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Finish the current activity first
                        currentActivity.moveTaskToBack(true);
                        currentActivity.finish();
                        
                        // Force process termination
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
            } else {
                // If no activity, just exit
                Log.w(TAG, "No current activity available for exitApp");
                // Without an activity the process is ended at once on the calling thread.
                System.exit(0);
            }
        } catch (Exception e) {
            // Any exception from the steps above still ends in System.exit(0), so this method does
            // not return after an error.
            Log.e(TAG, "Error during app exit", e);
            // Force exit as last resort
            System.exit(0);
        }
    }

    /**
     * Query consumable products from Google Play
     * @param skuList Array of product SKUs to query
     * @param promise Promise to resolve with product details or reject with error
     */
    @ReactMethod
    public void queryConsumableProducts(ReadableArray skuList, Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] queryConsumableProducts() called");
        try {
            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Only one consumable query may be outstanding. A second call resolves at once with
            // queryInProgress and sends nothing to the SDK, while the first call's promise keeps
            // waiting for its own reply or timeout.
            if (pendingConsumableQueryPromise != null) {
                promise.resolve(queryInProgress());
                return;
            }
            // Cancel previous timeout
            if (timeoutRunnable != null) {
                // Removes any timeout still queued, so at most one consumable timeout sits on the
                // handler before the new one is posted.
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }

            // Convert ReadableArray to JSON string
            JSONArray skusJsonArray = new JSONArray();
            // Each SKU is read as a string and serialized, so ["gem_10","gem_50"] becomes the text
            // ["gem_10","gem_50"]. An empty list sends "[]" and still calls the SDK, and a null
            // skuList throws here and is answered by the catch with success false.
            for (int i = 0; i < skuList.size(); i++) {
                skusJsonArray.put(skuList.getString(i));
            }
            String skusJson = skusJsonArray.toString();
            Log.d(TAG, "\ud83d\udd27 [Native] SKUs JSON: " + skusJson);
            
            // Use SDK's callFunction API to query products
            String functionName = "querySkuDetailsAsync";
            // All three values are strings, so productType is the text "0" here and "2" in the
            // subscription query. The reply is routed by its skus key, not by this value.
            Map<String, String> params = new HashMap<>();
            params.put("type", "fromBase");
            params.put("skus", skusJson); // SKU list as JSON string
            params.put("productType", "0"); // 0 for non-subscription products
            
            Log.d(TAG, "\ud83d\udd27 [Native] Calling SDK querySkuDetailsAsync for consumable products");
            Log.i(TAG, "\ud83d\udd27 [Native] Querying consumable products: SKU count=" + skuList.size());
            
            // Save promise for callback handling
            pendingConsumableQueryPromise = promise;
            
            // Call SDK function - results will be in callback
            IZTLibBase.getInstance().callFunction(functionName, params);
            // The promise was stored before callFunction, so a reply delivered during that call
            // still finds it; in that case the timeout posted below later finds no pending promise
            // and only clears its own field.
            Log.d(TAG, "\u2705 [Native] SDK callFunction called, waiting for callback...");
            
            // Set up timeout protection (30 seconds)
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // The timeout resolves rather than rejects, with the same success, message and
                    // products keys that the callback handler uses.
                    if (pendingConsumableQueryPromise != null) {
                        Log.e(TAG, "\u274c [Native] Query timeout! No callback received within 30 seconds");
                        WritableMap errorResult = Arguments.createMap();
                        errorResult.putBoolean("success", false);
                        errorResult.putString("message", "Query timeout: No SDK callback received within 30 seconds");
                        errorResult.putArray("products", Arguments.createArray());
                        
                        pendingConsumableQueryPromise.resolve(errorResult);
                        pendingConsumableQueryPromise = null;
                    }
                    timeoutRunnable = null;
                }
            };
            // timeoutHandler uses the main looper, so this runnable runs on the main thread 30000
            // ms (30 s) after posting unless the callback handler removes it first.
            timeoutHandler.postDelayed(timeoutRunnable, 30000);
            Log.d(TAG, "\ud83d\udd27 [Native] Timeout protection set (30 seconds)");
            
        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Query consumable products error", e);
            WritableMap errorResult = Arguments.createMap();
            errorResult.putBoolean("success", false);
            errorResult.putString("message", "Query failed: " + e.getMessage());
            errorResult.putArray("products", Arguments.createArray());
            // Errors before or during the SDK call also resolve with success false instead of
            // rejecting, so only the NOT_INITIALIZED case rejects.
            promise.resolve(errorResult);
        }
    }

    /**
     * Query subscription products from Google Play
     * @param skuList Array of subscription product SKUs to query
     * @param promise Promise to resolve with subscription product details or reject with error
     */
    @ReactMethod
    public void querySubscriptionProducts(ReadableArray skuList, Promise promise) {
        Log.d(TAG, "\ud83d\udd27 [Native] querySubscriptionProducts() called");
        try {
            if (!isInitialized) {
                Log.e(TAG, "\u274c [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Same single-query rule as for consumables, but tracked in separate fields, so one
            // consumable and one subscription query can be outstanding at the same time.
            if (pendingSubscriptionQueryPromise != null) {
                promise.resolve(queryInProgress());
                return;
            }
            // Cancel previous timeout
            if (subscriptionTimeoutRunnable != null) {
                // Removes only the subscription timeout; the consumable timeout on the same
                // handler is left queued.
                timeoutHandler.removeCallbacks(subscriptionTimeoutRunnable);
            }

            // Convert ReadableArray to JSON string
            JSONArray skusJsonArray = new JSONArray();
            for (int i = 0; i < skuList.size(); i++) {
                skusJsonArray.put(skuList.getString(i));
            }
            String skusJson = skusJsonArray.toString();
            Log.d(TAG, "\ud83d\udd27 [Native] SKUs JSON: " + skusJson);
            
            // Use SDK's callFunction API to query subscription products
            String functionName = "querySkuDetailsAsync";
            Map<String, String> params = new HashMap<>();
            params.put("type", "fromBase");
            params.put("skus", skusJson); // SKU list as JSON string
            // Apart from this value the request is identical to the consumable one, down to the
            // function name and the type entry.
            params.put("productType", "2"); // 2 for subscription products
            
            Log.d(TAG, "\ud83d\udd27 [Native] Calling SDK querySkuDetailsAsync for subscription products");
            Log.i(TAG, "\ud83d\udd27 [Native] Querying subscription products: SKU count=" + skuList.size());
            
            // Save promise for callback handling
            pendingSubscriptionQueryPromise = promise;
            
            // Call SDK function - results will be in callback
            IZTLibBase.getInstance().callFunction(functionName, params);
            Log.d(TAG, "\u2705 [Native] SDK callFunction called, waiting for callback...");
            
            // Set up timeout protection (30 seconds)
            subscriptionTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    if (pendingSubscriptionQueryPromise != null) {
                        Log.e(TAG, "\u274c [Native] Query timeout! No callback received within 30 seconds");
                        WritableMap errorResult = Arguments.createMap();
                        errorResult.putBoolean("success", false);
                        errorResult.putString("message", "Query timeout: No SDK callback received within 30 seconds");
                        errorResult.putArray("products", Arguments.createArray());
                        
                        pendingSubscriptionQueryPromise.resolve(errorResult);
                        pendingSubscriptionQueryPromise = null;
                    }
                    subscriptionTimeoutRunnable = null;
                }
            };
            // Posted on the same handler as the consumable timeout but held in its own field, so
            // cancelling one never removes the other.
            timeoutHandler.postDelayed(subscriptionTimeoutRunnable, 30000);
            Log.d(TAG, "\ud83d\udd27 [Native] Timeout protection set (30 seconds)");
            
        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Query subscription products error", e);
            WritableMap errorResult = Arguments.createMap();
            errorResult.putBoolean("success", false);
            errorResult.putString("message", "Query failed: " + e.getMessage());
            errorResult.putArray("products", Arguments.createArray());
            promise.resolve(errorResult);
        }
    }

    /**
     * A query of the same kind is still waiting for its callback, whose reply would be its own.
     */
    private WritableMap queryInProgress() {
        // The reply has the same three keys as a real result, with success false and an empty
        // products array, so callers can read both with one code path.
        WritableMap result = Arguments.createMap();
        result.putBoolean("success", false);
        result.putString("message", "Query already in progress");
        result.putArray("products", Arguments.createArray());
        return result;
    }

    /**
     * Helper method to emit events to JavaScript
     */
    private void emitEvent(String eventName, WritableMap params) {
        try {
            // When reactContext is null the event is dropped silently. Failures from getJSModule
            // or emit are logged and not passed on, so the callback handlers never see them.
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(eventName, params);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error emitting event: " + eventName, e);
        }
    }

    /**
     * Handle payment callback from EVVENIA
     */
    private void handlePaymentCallback(int errcode, JSONObject json_obj) {
        try {
            WritableMap event = Arguments.createMap();
            event.putInt("errcode", errcode);
            // raw keeps the SDK's JSON text as sent, or "{}" when nothing came; it is taken before
            // json_obj is replaced on the next line.
            event.putString("raw", json_obj != null ? json_obj.toString() : "{}");
            // Replacing null with an empty object lets the optString reads below fall back to
            // their defaults instead of throwing.
            if (json_obj == null) json_obj = new JSONObject();

            if (errcode == 0) {
                // Every field is read as a string with "" as fallback, so a reply
                // {"order_id":"A1","amount":100} gives order_id "A1", amount "100" and product_id
                // "".
                String orderId = json_obj.optString("order_id", "");
                String productId = json_obj.optString("product_id", "");
                String amount = json_obj.optString("amount", "");
                String purchaseToken = json_obj.optString("purchase_token", "");
                
                Log.d(TAG, "Payment successful - OrderId: " + orderId + ", ProductId: " + productId + ", Amount: " + amount);
                
                event.putBoolean("success", true);
                event.putString("order_id", orderId);
                event.putString("product_id", productId);
                event.putString("amount", amount);
                event.putString("purchase_token", purchaseToken);
            } else {
                // A failure without an error key emits error_msg "Payment failed"; errcode and raw
                // are in the event on both paths.
                String errorMsg = json_obj.optString("error", "Payment failed");
                Log.e(TAG, "Payment failed: " + errorMsg + ", errcode: " + errcode);
                
                event.putBoolean("success", false);
                event.putString("error_msg", errorMsg);
            }

            emitEvent("EVVENIA_PAY", event);
        } catch (Exception e) {
            Log.e(TAG, "Error handling payment callback", e);
        }
    }

    /**
     * Handle login callback from EVVENIA
     */
    private void handleLoginCallback(int errcode, JSONObject json_obj) {
        try {
            WritableMap event = Arguments.createMap();
            event.putInt("errcode", errcode);
            event.putString("raw", json_obj != null ? json_obj.toString() : "{}");
            // Same null handling as the payment handler: raw holds "{}" and the reads below get
            // their defaults.
            if (json_obj == null) json_obj = new JSONObject();

            if (errcode == 0) {
                // On success the event carries accid, sign and entity as strings, each "" when
                // missing; sign goes into the event but not into the log line.
                String accid = json_obj.optString("accid", "");
                String sign = json_obj.optString("sign", "");
                String entity = json_obj.optString("entity", "");
                
                Log.d(TAG, "Login successful - accid: " + accid + ", entity: " + entity);
                
                event.putBoolean("success", true);
                event.putString("accid", accid);
                event.putString("sign", sign);
                event.putString("entity", entity);
            } else {
                // A failure without an error key emits error_msg "Login failed" together with the
                // errcode.
                String errorMsg = json_obj.optString("error", "Login failed");
                Log.e(TAG, "Login failed: " + errorMsg + ", errcode: " + errcode);
                
                event.putBoolean("success", false);
                event.putString("error_msg", errorMsg);
            }

            emitEvent("EVVENIA_LOGIN", event);
        } catch (Exception e) {
            Log.e(TAG, "Error handling login callback", e);
        }
    }

    /**
     * Handle scan login callback from EVVENIA
     */
    private void handleScanLoginCallback(int errcode, JSONObject json_obj) {
        try {
            // json_obj is used as given here, unlike in the pay and login handlers; a null reply
            // makes the optString call throw, and the catch logs it.
            if (errcode == 0) {
                String accid = json_obj.optString("accid", "");
                String entity = json_obj.optString("entity", "");
                
                Log.d(TAG, "Scan login successful - accid: " + accid + ", entity: " + entity);
            } else {
                String errorMsg = json_obj.optString("error", "Scan login failed");
                Log.e(TAG, "Scan login failed: " + errorMsg + ", errcode: " + errcode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling scan login callback", e);
        }
    }

    /**
     * Handle callFunction callback from SDK (e.g., product queries)
     */
    private void handleCallFunctionCallback(int errcode, JSONObject json_obj) {
        Log.d(TAG, "\ud83d\udd27 [Native] handleCallFunctionCallback: errcode=" + errcode);
        try {
            // A null reply cannot be routed, so it is dropped; the pending query then settles only
            // through its timeout.
            if (json_obj == null) {
                Log.e(TAG, "\u274c [Native] handleCallFunctionCallback: json_obj is null");
                return;
            }
            
            // Get type and msg from json_obj
            String type = json_obj.optString("type", "");
            Log.d(TAG, "\ud83d\udd27 [Native] handleCallFunctionCallback: type=" + type);
            
            // The structure may come in two forms:
            // Case 1: json_obj.msg exists
            // Case 2: json_obj itself has skuDetailsList (flattened structure)
            JSONObject msg = json_obj.optJSONObject("msg");
            
            // If msg is null, type is empty and json_obj has skuDetailsList, use json_obj as msg
            if (msg == null) {
                // The flattened form is accepted only when type is empty and skuDetailsList is
                // present. For example {"type":"x","skus":[]} without msg is dropped here, while
                // {"skuDetailsList":[],"skus":[]} is treated as its own msg.
                if (type.isEmpty() && json_obj.has("skuDetailsList")) {
                    // The entire json_obj is actually the msg content
                    msg = json_obj;
                } else {
                    Log.w(TAG, "\u274c [Native] handleCallFunctionCallback: msg is null");
                    return;
                }
            }
            
            // Detect consumable vs subscription by checking skus/subs in msg
            if (msg.has("skus")) {
                // Consumable products response
                Log.d(TAG, "\ud83d\udd27 [Native] Detected consumable products callback");
                // skus is checked before subs, so a msg holding both is handled as consumable. The
                // whole json_obj is passed on, and each handler finds msg again by the same rule
                // without the type check.
                handleConsumableQueryCallback(errcode, json_obj);
            } else if (msg.has("subs")) {
                // Subscription products response
                Log.d(TAG, "\ud83d\udd27 [Native] Detected subscription products callback");
                handleSubscriptionQueryCallback(errcode, json_obj);
            } else {
                // With neither key no promise is settled here, and a pending query resolves only
                // when its 30-second timeout fires.
                Log.w(TAG, "\u274c [Native] handleCallFunctionCallback: Unknown product type");
            }
            
        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Error handling callFunction callback", e);
        }
    }
    
    /**
     * Handle consumable products query callback
     */
    private void handleConsumableQueryCallback(int errcode, JSONObject json_obj) {
        Log.d(TAG, "\ud83d\udd27 [Native] handleConsumableQueryCallback: errcode=" + errcode);
        
        // Cancel timeout protection
        if (timeoutRunnable != null) {
            // Removed first so the timeout cannot also settle the promise; every path below,
            // including the catch, settles it itself.
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        
        try {
            // Parse msg - handle flattened structure
            JSONObject msg = json_obj.optJSONObject("msg");
            if (msg == null && json_obj.has("skuDetailsList")) {
                msg = json_obj;
            }
            
            WritableMap result = Arguments.createMap();
            // success follows errcode alone: errcode 0 with no skus array gives success true with
            // an empty list, and a nonzero errcode still returns any products that came with it.
            result.putBoolean("success", errcode == 0);
            result.putString("message", errcode == 0 ? "Query succeeded" : "Query failed");
            
            // Starts empty, so the copy loop below yields an empty products array when msg or its
            // skus array is missing.
            WritableMap[] products = new WritableMap[0];
            
            if (msg != null && msg.has("skus")) {
                JSONArray skusArray = msg.optJSONArray("skus");
                if (skusArray != null) {
                    products = new WritableMap[skusArray.length()];
                    for (int i = 0; i < skusArray.length(); i++) {
                        // getJSONObject throws when an element is not an object, which discards
                        // all products and resolves through the catch with success false.
                        JSONObject product = skusArray.getJSONObject(i);
                        
                        WritableMap productMap = Arguments.createMap();
                        // Snake_case JSON keys become camelCase, so price_amount_micros "990000"
                        // becomes priceAmountMicros "990000", still a string. A missing currency
                        // code becomes "USD", missing micros "0", and other missing fields "".
                        productMap.putString("productId", product.optString("productId", ""));
                        productMap.putString("price", product.optString("price", ""));
                        productMap.putString("originalPrice", product.optString("original_price", ""));
                        productMap.putString("priceCurrencyCode", product.optString("price_currency_code", "USD"));
                        productMap.putString("priceAmountMicros", product.optString("price_amount_micros", "0"));
                        productMap.putString("localizedTitle", product.optString("localizedTitle", ""));
                        productMap.putString("localizedDescription", product.optString("localizedDescription", ""));
                        
                        products[i] = productMap;
                    }
                }
            }
            
            // Convert array to WritableArray
            WritableArray productsArray = Arguments.createArray();
            for (WritableMap product : products) {
                productsArray.pushMap(product);
            }
            result.putArray("products", productsArray);
            
            Log.d(TAG, "\u2705 [Native] Consumable query completed: " + products.length + " products");
            
            // Resolve pending promise
            if (pendingConsumableQueryPromise != null) {
                // When the timeout has already settled the promise, or no consumable query was
                // sent, the result is built and then dropped.
                pendingConsumableQueryPromise.resolve(result);
                pendingConsumableQueryPromise = null;
            }
            
        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Error handling consumable query callback", e);
            if (pendingConsumableQueryPromise != null) {
                WritableMap errorResult = Arguments.createMap();
                errorResult.putBoolean("success", false);
                errorResult.putString("message", "Failed to parse query result: " + e.getMessage());
                errorResult.putArray("products", Arguments.createArray());
                // Any parse failure discards the whole reply: the promise gets success false with
                // the exception text, even when errcode was 0.
                pendingConsumableQueryPromise.resolve(errorResult);
                pendingConsumableQueryPromise = null;
            }
        }
    }
    
    /**
     * Handle subscription products query callback
     */
    private void handleSubscriptionQueryCallback(int errcode, JSONObject json_obj) {
        Log.d(TAG, "\ud83d\udd27 [Native] handleSubscriptionQueryCallback: errcode=" + errcode);
        
        // Cancel timeout protection
        if (subscriptionTimeoutRunnable != null) {
            // Only the subscription timeout is removed; a pending consumable query keeps its own
            // timeout.
            timeoutHandler.removeCallbacks(subscriptionTimeoutRunnable);
            subscriptionTimeoutRunnable = null;
        }
        
        try {
            // Parse msg - handle flattened structure
            JSONObject msg = json_obj.optJSONObject("msg");
            if (msg == null && json_obj.has("skuDetailsList")) {
                msg = json_obj;
            }
            
            WritableMap result = Arguments.createMap();
            // As with consumables, success reflects errcode only, and products come from msg.subs
            // whatever the errcode.
            result.putBoolean("success", errcode == 0);
            result.putString("message", errcode == 0 ? "Query succeeded" : "Query failed");
            
            WritableMap[] products = new WritableMap[0];
            
            if (msg != null && msg.has("subs")) {
                JSONArray subsArray = msg.optJSONArray("subs");
                if (subsArray != null) {
                    products = new WritableMap[subsArray.length()];
                    for (int i = 0; i < subsArray.length(); i++) {
                        JSONObject product = subsArray.getJSONObject(i);
                        
                        WritableMap productMap = Arguments.createMap();
                        // Fields read with one-argument optString become "" when missing; in the
                        // pricing phases, currency and the two count fields get other defaults.
                        productMap.putString("productId", product.optString("productId", ""));
                        productMap.putString("localizedTitle", product.optString("localizedTitle", ""));
                        productMap.putString("localizedDescription", product.optString("localizedDescription", ""));
                        productMap.putString("groupId", product.optString("groupId"));
                        productMap.putString("type", product.optString("type"));
                        productMap.putString("name", product.optString("name"));
                        productMap.putString("offerIdToken", product.optString("offerIdToken"));
                        productMap.putString("basePlanId", product.optString("basePlanId"));
                        
                        // Parse pricingPhases
                        WritableArray pricingPhasesArray = Arguments.createArray();
                        JSONArray pricingPhases = product.optJSONArray("pricingPhases");
                        if (pricingPhases != null) {
                            for (int j = 0; j < pricingPhases.length(); j++) {
                                JSONObject phase = pricingPhases.getJSONObject(j);
                                
                                WritableMap phaseMap = Arguments.createMap();
                                phaseMap.putString("priceCurrencyCode", phase.optString("priceCurrencyCode", "USD"));
                                // billingCycleCount and priceAmountMicros stay strings, "0" when
                                // missing, while billingPeriod and recurrenceMode below become
                                // numbers.
                                phaseMap.putString("billingCycleCount", phase.optString("billingCycleCount", "0"));
                                phaseMap.putString("priceAmountMicros", phase.optString("priceAmountMicros", "0"));
                                // Read as longs and sent as JavaScript numbers; a value that is
                                // not numeric falls back to 0, so "P1M" gives 0 while 3 or "3"
                                // gives 3.
                                phaseMap.putDouble("billingPeriod", phase.optLong("billingPeriod", 0L));
                                phaseMap.putString("formattedPrice", phase.optString("formattedPrice"));
                                phaseMap.putDouble("recurrenceMode", phase.optLong("recurrenceMode", 0L));
                                
                                pricingPhasesArray.pushMap(phaseMap);
                            }
                        }
                        productMap.putArray("pricingPhases", pricingPhasesArray);
                        
                        // Parse offerTags
                        WritableArray offerTagsArray = Arguments.createArray();
                        // A missing offerTags array still yields an empty array under offerTags,
                        // so JavaScript always gets that key.
                        JSONArray offerTags = product.optJSONArray("offerTags");
                        if (offerTags != null) {
                            for (int j = 0; j < offerTags.length(); j++) {
                                // optString converts each element to text, so numeric tags also
                                // arrive as strings.
                                offerTagsArray.pushString(offerTags.optString(j));
                            }
                        }
                        productMap.putArray("offerTags", offerTagsArray);
                        
                        products[i] = productMap;
                    }
                }
            }
            
            // Convert array to WritableArray
            WritableArray productsArray = Arguments.createArray();
            for (WritableMap product : products) {
                productsArray.pushMap(product);
            }
            result.putArray("products", productsArray);
            
            Log.d(TAG, "\u2705 [Native] Subscription query completed: " + products.length + " products");
            
            // Resolve pending promise
            if (pendingSubscriptionQueryPromise != null) {
                // Dropped the same way as in the consumable handler when the timeout already
                // settled the promise.
                pendingSubscriptionQueryPromise.resolve(result);
                pendingSubscriptionQueryPromise = null;
            }
            
        } catch (Exception e) {
            Log.e(TAG, "\u274c [Native] Error handling subscription query callback", e);
            if (pendingSubscriptionQueryPromise != null) {
                WritableMap errorResult = Arguments.createMap();
                errorResult.putBoolean("success", false);
                errorResult.putString("message", "Failed to parse query result: " + e.getMessage());
                errorResult.putArray("products", Arguments.createArray());
                // A parse failure discards every subscription built so far and resolves with
                // success false and the exception text.
                pendingSubscriptionQueryPromise.resolve(errorResult);
                pendingSubscriptionQueryPromise = null;
            }
        }
    }

    /**
     * Called only from the init callback after a successful init. It sets up and starts AppsFlyer
     * with the application context, and every failure is logged and swallowed so that initialize
     * still resolves.
     */
    private void reassertAppsFlyerDevKey() {
        try {
            Context context = reactContext != null ? reactContext.getApplicationContext() : null;
            // Without a React context there is no application context to start AppsFlyer with, so
            // the method returns without a log line.
            if (context == null) {
                return;
            }

            String devKey = "YOUR_APPSFLYER_DEV_KEY";
            // A blank key, including one of spaces only, skips the AppsFlyer setup with a warning,
            // because trim turns "  " into "".
            if (devKey.trim().isEmpty()) {
                Log.w(TAG, "AppsFlyer reassert skipped - missing dev key");
                return;
            }

            // Debug logging is switched off before init and start are called.
            AppsFlyerLib.getInstance().setDebugLog(false);
            // The listener only writes conversion and attribution results to the log; none of them
            // reaches JavaScript.
            AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> data) {
                    Log.i(TAG, "[AppsFlyer] Conversion data success: " + data);
                }

                @Override
                public void onConversionDataFail(String error) {
                    Log.w(TAG, "[AppsFlyer] Conversion data failed: " + error);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    Log.i(TAG, "[AppsFlyer] App open attribution: " + attributionData);
                }

                @Override
                public void onAttributionFailure(String error) {
                    Log.w(TAG, "[AppsFlyer] Attribution failure: " + error);
                }
            };

            // init registers the key and listener and must come before start, which begins
            // reporting with the application context.
            AppsFlyerLib.getInstance().init(devKey, listener, context);
            AppsFlyerLib.getInstance().start(context);
            Log.i(TAG, "Reasserted AppsFlyer devKey after EVVENIA init");
        } catch (Exception e) {
            Log.w(TAG, "Failed to reassert AppsFlyer devKey", e);
        }
    }
}
