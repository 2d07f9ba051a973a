package com.calrodor.vibemenative;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import org.json.JSONObject;

/**
 * React Native bridge module, registered under the name "EvveniaGooglePay", that wraps the SDK
 * singleton. Pay and login results reach JS only as device events (EVVENIA_PAY, EVVENIA_LOGIN). The
 * promises of those methods resolve as soon as the request is passed on.
 */
public class EvveniaModule extends ReactContextBaseJavaModule {
    private static final String TAG = "EvveniaModule";
    private IZTListener globalListener;
    private ReactApplicationContext reactContext;
    /**
     * Set to true only by an init callback with errcode 0, and never reset. Until then pay, login,
     * guestLogin, scanCodeLogin and isLoggedIn reject with NOT_INITIALIZED.
     */
    private boolean isInitialized = false;
    /**
     * Used here only to serialise ZTPayInfo into the pay log.
     */
    public static final Gson gson = new Gson();

    public EvveniaModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JS finds this module by this exact string, so changing it breaks the lookup on the JS
        // side.
        return "EvveniaGooglePay";
    }

    /**
     * Emit event to JavaScript side
     */
    private void emitEvent(String eventName, WritableMap data) {
        // Failures are logged and not rethrown, so a failed emit never propagates back into the
        // SDK callback that triggered it.
        try {
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error emitting event: " + eventName, e);
        }
    }

    /**
     * Handle Payment Callback
     * @param errcode Error code from SDK (0 = Success)
     * @param json JSONObject containing error (errcode != 0) or order_id, product_id, amount (errcode = 0)
     */
    private void handlePaymentCallback(int errcode, JSONObject json) {
        try {
            // "raw" always carries the whole callback payload, or "{}" when the SDK passes null.
            // This lets JS read fields that are not copied out below.
            WritableMap params = Arguments.createMap();
            params.putInt("errcode", errcode);
            params.putString("raw", json != null ? json.toString() : "{}");
            if (json == null) json = new JSONObject();

            // Only errcode 0 counts as success; every other value takes the failure branch.
            // Missing keys become empty strings rather than null, so JS always receives every key
            // of the chosen branch.
            if (errcode == 0) {
                // Payment Success - Log order_id, product_id, amount
                String orderId = json.optString("order_id", "");
                String productId = json.optString("product_id", "");
                String amount = json.optString("amount", "");
                String purchaseToken = json.optString("purchase_token", "");

                Log.d(TAG, "Payment successful - OrderId: " + orderId + ", ProductId: " + productId + ", Amount: " + amount);

                params.putBoolean("success", true);
                params.putString("order_id", orderId);
                params.putString("product_id", productId);
                params.putString("amount", amount);
                params.putString("purchase_token", purchaseToken);
            } else {
                // Payment Failed - Log error
                String errorMsg = json.optString("error", "Payment failed");
                Log.e(TAG, "Payment failed: " + errorMsg + ", errcode: " + errcode);

                params.putBoolean("success", false);
                params.putString("error_msg", errorMsg);
            }

            // Emitted for both outcomes. JS tells them apart by "success" and "errcode".
            emitEvent("EVVENIA_PAY", params);

        } catch (Exception e) {
            Log.e(TAG, "Error handling payment callback", e);
        }
    }

    /**
     * Handle Login Callback
     * @param errcode Error code from SDK (0 = Success)
     * @param json JSONObject containing error (errcode != 0) or accid, sign, entity (errcode = 0)
     */
    private void handleLoginCallback(int errcode, JSONObject json) {
        try {
            WritableMap params = Arguments.createMap();
            params.putInt("errcode", errcode);
            params.putString("raw", json != null ? json.toString() : "{}");
            if (json == null) json = new JSONObject();

            // Same success rule and empty-string defaults as the payment handler.
            if (errcode == 0) {
                // Login Success - Log accid, entity (sign is masked)
                String accid = json.optString("accid", "");
                String sign = json.optString("sign", "");
                String entity = json.optString("entity", "");

                // The sign is kept out of the log line but is still forwarded to JS, both in
                // "sign" and inside "raw".
                Log.d(TAG, "Login successful - accid: " + accid + ", sign: " + (sign.isEmpty() ? "" : "<redacted>") + ", entity: " + entity);

                params.putBoolean("success", true);
                params.putString("accid", accid);
                params.putString("sign", sign);
                params.putString("entity", entity);
            } else {
                // Login Failed - Log error
                String errorMsg = json.optString("error", "Login failed");
                Log.e(TAG, "Login failed: " + errorMsg + ", errcode: " + errcode);

                params.putBoolean("success", false);
                params.putString("error_msg", errorMsg);
            }

            // Emitted for both outcomes. Listeners must check "success".
            emitEvent("EVVENIA_LOGIN", params);

        } catch (Exception e) {
            Log.e(TAG, "Error handling login callback", e);
        }
    }

    /**
     * Handle Scan Login Callback
     * @param errcode Error code from SDK (0 = Success)
     * @param json JSONObject containing error (errcode != 0) or accid, sign, entity (errcode = 0)
     */
    private void handleScanLoginCallback(int errcode, JSONObject json) {
        // The scan-login result is only logged. No event is emitted, so JS never hears how a scan
        // login ended.
        try {
            if (errcode == 0) {
                // Scan Login Success - Log accid, entity (sign is masked)
                String accid = json.optString("accid", "");
                String sign = json.optString("sign", "");
                String entity = json.optString("entity", "");

                Log.d(TAG, "Scan login successful - accid: " + accid + ", sign: " + (sign.isEmpty() ? "" : "<redacted>") + ", entity: " + entity);
            } else {
                // Scan Login Failed - Log error
                String errorMsg = json.optString("error", "Scan login failed");
                Log.e(TAG, "Scan login failed: " + errorMsg + ", errcode: " + errcode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error handling scan login callback", e);
        }
    }

    /**
     * Initialize EVVENIA with global listener
     * Callback logic:
     * - QUADANIA_INIT: if errcode != 0 --> Lỗi. if errcode == 0 --> Chuẩn bị thành công
     */
    @ReactMethod
    public void initialize(Promise promise) {
        Log.d(TAG, "🔧 [Native] initialize() called");
        try {
            // An activity is required because the SDK instance is created against it.
            Activity activity = getCurrentActivity();
            Log.d(TAG, "📋 [Native] Current activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if (activity == null) {
                Log.e(TAG, "❌ [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            // The flag turns true only inside the init callback. A call that arrives after a
            // successful init resolves at once without touching the SDK. A call that arrives while
            // the first init is still pending is not caught by this check and runs the whole setup
            // below again.
            if (isInitialized) {
                Log.d(TAG, "🔄 [Native] Already initialized, returning cached result");
                promise.resolve("Already initialized");
                return;
            }

            Log.d(TAG, "🚀 [Native] Creating EVVENIA instance");
            // Initialize EVVENIA using IZTLibBase
            IZTLibBase.newInstance(activity);
            
            // Enable debug mode
            Log.d(TAG, "🔧 [Native] Enabling debug mode");
            // This and every later SDK call go through the instance created just above.
            IZTLibBase.getInstance().enableDebugMode();
            
            // Set log level
            Log.d(TAG, "🔧 [Native] Setting log level to true");
            ZTSharedPrefs.putPair(activity, "log_all", true);
            
            // Set login button list configuration
            Log.d(TAG, "🔧 [Native] Setting login button list configuration");
            // The value is a pipe-separated list and is set before initQuadaNia is called.
            IZTLibBase.getUserInfo().set("config.login_button_list", "0|1|2");

            // Global listener for all EVVENIA callbacks
            // Callback logic for QUADANIA_INIT:
            // - if errcode != 0 --> Lỗi
            // - if errcode == 0 --> Chuẩn bị thành công
            Log.d(TAG, "🔧 [Native] Creating global listener");
            // The listener keeps a reference to this call's promise, and only its init branch
            // settles it. It is stored in a field because the SDK keeps calling this same object
            // later for pay, login and scan results, long after initialize() has returned.
            globalListener = new IZTListener() {
                @Override
                public void onFinished(int what, int errcode, JSONObject js) {
                    Log.d(TAG, "📥 [Native] EVVENIA callback received: what=" + what + ", errcode=" + errcode + ", json=" + (js != null ? js.toString() : "null"));
                    
                    // The log lines next to each branch name these what codes (init, pay, login,
                    // scan login). Any other code is logged and otherwise dropped.
                    if (what == 8) {
                        Log.d(TAG, "🔧 [Native] Processing QUADANIA_INIT callback");
                        // Initialization Success - only errcode == 0 means success
                        // errcode != 0 means error
                        if (errcode == 0) {
                            // The flag is set before resolving, so JS code that calls pay() or
                            // login() as soon as the promise settles already sees it.
                            isInitialized = true;
                            Log.d(TAG, "✅ [Native] EVVENIA initialized successfully");
                            promise.resolve("EVVENIA initialized successfully");
                        } else {
                            Log.e(TAG, "❌ [Native] EVVENIA initialization failed with errcode: " + errcode);
                            promise.reject("INIT_FAILED", "EVVENIA init failed with errcode: " + errcode);
                        }
                    } else if (what == 3) {
                        Log.d(TAG, "🔧 [Native] Processing QUADANIA_PAY callback");
                        // Payment Callback
                        handlePaymentCallback(errcode, js);
                    } else if (what == 1) {
                        Log.d(TAG, "🔧 [Native] Processing QUADANIA_LOGIN callback");
                        // Login Callback
                        handleLoginCallback(errcode, js);
                    } else if (what == 25) {
                        Log.d(TAG, "🔧 [Native] Processing QUADANIA_SCANCODE_LOGIN callback");
                        // Scan Login Callback
                        handleScanLoginCallback(errcode, js);
                    } else {
                        Log.d(TAG, "🔧 [Native] Processing unknown callback: what=" + what);
                    }
                }
            };

            // Initialize EVVENIA
            // Parameters: gameId, appName, isLandscape, listener
            Log.d(TAG, "📤 [Native] Calling IZTLibBase.getInstance().initQuadaNia() with params: gameId=5318, appName=Vibeme, isLandscape=false");
            // On the success path this method does not settle the promise itself. The outcome
            // arrives asynchronously through the what == 8 branch of globalListener. Only
            // exceptions thrown synchronously before that point reject here, with INIT_ERROR.
            IZTLibBase.getInstance().initQuadaNia("5318", "Vibeme", false, globalListener);
            
            Log.d(TAG, "✅ [Native] EVVENIA initialization started");

        } catch (Exception e) {
            Log.e(TAG, "❌ [Native] EVVENIA initialization error", e);
            promise.reject("INIT_ERROR", e.getMessage());
        }
    }

    /**
     * Start payment with detailed ZTPayInfo
     * @param payParams ReadableMap containing payment information
     */
    @ReactMethod
    public void pay(ReadableMap payParams, Promise promise) {
        Log.d(TAG, "🔧 [Native] pay() called with params: " + (payParams != null ? payParams.toString() : "null"));
        try {
            Activity activity = getCurrentActivity();
            Log.d(TAG, "📋 [Native] Current activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if (activity == null) {
                Log.e(TAG, "❌ [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                Log.e(TAG, "❌ [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // The checks run in a fixed order: activity, init state, null map, then each required
            // string field. The first failure rejects with its own code, and nothing is sent to
            // the SDK.
            if (payParams == null) {
                Log.e(TAG, "❌ [Native] PayParams is null");
                promise.reject("INVALID_PARAMS", "PayParams cannot be null");
                return;
            }

            // Validate required fields
            if (!payParams.hasKey("productName") || payParams.getString("productName") == null || payParams.getString("productName").isEmpty()) {
                Log.e(TAG, "❌ [Native] productName is required");
                promise.reject("INVALID_PARAMS", "productName is required");
                return;
            }
            if (!payParams.hasKey("moneyName") || payParams.getString("moneyName") == null || payParams.getString("moneyName").isEmpty()) {
                Log.e(TAG, "❌ [Native] moneyName is required");
                promise.reject("INVALID_PARAMS", "moneyName is required");
                return;
            }
            if (!payParams.hasKey("productId") || payParams.getString("productId") == null || payParams.getString("productId").isEmpty()) {
                Log.e(TAG, "❌ [Native] productId is required");
                promise.reject("INVALID_PARAMS", "productId is required");
                return;
            }
            if (!payParams.hasKey("zoneId") || payParams.getString("zoneId") == null || payParams.getString("zoneId").isEmpty()) {
                Log.e(TAG, "❌ [Native] zoneId is required");
                promise.reject("INVALID_PARAMS", "zoneId is required");
                return;
            }
            // extra must be present and non-null, but unlike the other required strings it may be
            // empty.
            if (!payParams.hasKey("extra") || payParams.getString("extra") == null) {
                Log.e(TAG, "❌ [Native] extra is required");
                promise.reject("INVALID_PARAMS", "extra is required");
                return;
            }
            if (!payParams.hasKey("currency") || payParams.getString("currency") == null || payParams.getString("currency").isEmpty()) {
                Log.e(TAG, "❌ [Native] currency is required");
                promise.reject("INVALID_PARAMS", "currency is required");
                return;
            }
            if (!payParams.hasKey("openid") || payParams.getString("openid") == null || payParams.getString("openid").isEmpty()) {
                Log.e(TAG, "❌ [Native] openid is required");
                promise.reject("INVALID_PARAMS", "openid is required");
                return;
            }

            // Extract payment parameters from JS
            String productName = payParams.getString("productName");
            String moneyName = payParams.getString("moneyName");
            // exchangeRatio and amount are not among the validated keys. If either is missing, the
            // read throws and the whole call rejects with PAYMENT_ERROR.
            int exchangeRatio = payParams.getInt("exchangeRatio");
            String productId = payParams.getString("productId");
            int amount = payParams.getInt("amount");
            String zoneId = payParams.getString("zoneId");
            String extra = payParams.getString("extra");
            String currency = payParams.getString("currency");
            String openid = payParams.getString("openid");
            // An absent key and a JS null both become Java null. Null optional fields are not
            // passed to payInfo, so its own values stay as they are.
            String charName = payParams.hasKey("charName") && !payParams.isNull("charName") ? payParams.getString("charName") : null;
            String charId = payParams.hasKey("charId") && !payParams.isNull("charId") ? payParams.getString("charId") : null;
            String orderType = payParams.hasKey("orderType") && !payParams.isNull("orderType") ? payParams.getString("orderType") : null;
            
            // Handle tradeInfo - convert from ReadableMap to JSON string
            String tradeInfo = null;
            // Only the five period keys below are copied, each read as a string. Any other key is
            // dropped. For example, {period_type: "month", foo: 1} becomes
            // {"period_type":"month"}.
            if (payParams.hasKey("tradeInfo") && !payParams.isNull("tradeInfo")) {
                // Any exception while reading tradeInfo is logged and swallowed. tradeInfo then
                // stays null and the payment still goes ahead without it.
                try {
                    ReadableMap tradeInfoMap = payParams.getType("tradeInfo") == ReadableType.Map ? payParams.getMap("tradeInfo") : null;
                    if (tradeInfoMap != null) {
                        // Convert ReadableMap to JSONObject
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
                        Log.d(TAG, "🔧 [Native] tradeInfo parsed: " + tradeInfo);
                    } else {
                        // If it's a string, use directly
                        tradeInfo = payParams.getString("tradeInfo");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "❌ [Native] Failed to parse tradeInfo", e);
                }
            }

            Log.d(TAG, "🔧 [Native] Extracted params: productName=" + productName + ", moneyName=" + moneyName + ", exchangeRatio=" + exchangeRatio + ", productId=" + productId + ", amount=" + amount + ", zoneId=" + zoneId + ", extra=" + extra + ", currency=" + currency + ", openid=" + openid + ", hasTradeInfo=" + (tradeInfo != null) + ", orderType=" + (orderType != null ? orderType : "null"));
            Log.d(TAG, "🔧 [Native] Creating ZTPayInfo object");
            // Create ZTPayInfo object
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

            // Set optional fields if they exist
            if (charName != null) {
                payInfo.setCharName(charName);
            }
            if (charId != null) {
                payInfo.setCharId(charId);
            }
            if (tradeInfo != null) {
                Log.d(TAG, "🔧 [Native] Setting tradeInfo: " + tradeInfo);
                payInfo.setTradeInfo(tradeInfo);
                Log.d(TAG, "🔧 [Native] tradeInfo set successfully");
            } else {
                Log.d(TAG, "🔧 [Native] No tradeInfo to set");
            }
            if (orderType != null) {
                payInfo.setOrderType(orderType);
            }

            Log.d(TAG, "✅ [Native] Payment started for product: " + payInfo.toString());
            // Call IZTLibBase.payQuadaNia()
            Log.d(TAG, "📤 [Native] Calling IZTLibBase.getInstance().payQuadaNia() with payInfo");
            Log.d(TAG, "📤 [Native] payInfo: " + payInfo.toString()); 
            Log.d(TAG, "📤 [Native] payInfo 121: " + gson.toJson(payInfo)  );
            // The payment outcome reaches JS later as a EVVENIA_PAY event via the what == 3 branch.
            // The promise resolved below only confirms that the request was handed to the SDK.
            IZTLibBase.getInstance().payQuadaNia(payInfo);
            
            Log.d(TAG, "📤 [Native] pay() returning: Payment request sent - check logs for callback results");
            promise.resolve("Payment request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "❌ [Native] Payment error", e);
            promise.reject("PAYMENT_ERROR", e.getMessage());
        }
    }

    /**
     * Check if user is logged in
     */
    @ReactMethod
    public void isLoggedIn(Promise promise) {
        Log.d(TAG, "🔧 [Native] isLoggedIn() called");
        try {
            if (!isInitialized) {
                Log.e(TAG, "❌ [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            Log.d(TAG, "📤 [Native] Calling IZTLibBase.getInstance().isLogined()");
            // This reads SDK state synchronously, and unlike the other calls it needs no current
            // activity.
            boolean isLoggedIn = IZTLibBase.getInstance().isLogined();
            Log.d(TAG, "📥 [Native] isLogined() returned: " + isLoggedIn);
            Log.d(TAG, "📤 [Native] isLoggedIn() returning: " + isLoggedIn);
            promise.resolve(isLoggedIn);
        } catch (Exception e) {
            Log.e(TAG, "❌ [Native] Login check error", e);
            promise.reject("LOGIN_CHECK_ERROR", e.getMessage());
        }
    }

    /**
     * Start login with specific login type
     * @param loginType Login type passed to the SDK (0 = Guest)
     */
    @ReactMethod
    public void login(int loginType, Promise promise) {
        Log.d(TAG, "🔧 [Native] login() called with loginType: " + loginType);
        try {
            Activity activity = getCurrentActivity();
            Log.d(TAG, "📋 [Native] Current activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if (activity == null) {
                Log.e(TAG, "❌ [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                Log.e(TAG, "❌ [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Call IZTLibBase.login() with loginType parameter
            Log.d(TAG, "📤 [Native] Calling IZTLibBase.getInstance().login() with loginType: " + loginType);
            // The second argument is null. The login result arrives later as a EVVENIA_LOGIN event,
            // not through this promise.
            IZTLibBase.getInstance().login(loginType, null);
            
            Log.d(TAG, "✅ [Native] Login started with loginType: " + loginType);
            Log.d(TAG, "📤 [Native] login() returning: Login request sent - check logs for callback results");
            promise.resolve("Login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "❌ [Native] Login error", e);
            promise.reject("LOGIN_ERROR", e.getMessage());
        }
    }

    /**
     * Start guest login
     */
    @ReactMethod
    public void guestLogin(Promise promise) {
        Log.d(TAG, "🔧 [Native] guestLogin() called");
        try {
            Activity activity = getCurrentActivity();
            Log.d(TAG, "📋 [Native] Current activity: " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if (activity == null) {
                Log.e(TAG, "❌ [Native] No current activity");
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                Log.e(TAG, "❌ [Native] EVVENIA not initialized");
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Call IZTLibBase.login() with loginType = 0 for guest
            Log.d(TAG, "📤 [Native] Calling IZTLibBase.getInstance().login() with loginType: 0 (Guest)");
            // This behaves the same as login(0): same checks, and the same EVVENIA_LOGIN event
            // carries the result.
            IZTLibBase.getInstance().login(0, null);
            
            Log.d(TAG, "✅ [Native] Guest login started");
            Log.d(TAG, "📤 [Native] guestLogin() returning: Guest login request sent - check logs for callback results");
            promise.resolve("Guest login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "❌ [Native] Guest login error", e);
            promise.reject("GUEST_LOGIN_ERROR", e.getMessage());
        }
    }

    /**
     * Start QR code scan login
     */
    @ReactMethod
    public void scanCodeLogin(Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                promise.reject("NO_ACTIVITY", "No current activity");
                return;
            }

            if (!isInitialized) {
                promise.reject("NOT_INITIALIZED", "EVVENIA not initialized");
                return;
            }

            // Call IZTLibBase.scanCodeLogin()
            IZTLibBase.getInstance().scanCodeLogin();
            
            Log.d(TAG, "Scan code login started");
            // Resolving here means only that the request was sent. The scan outcome is logged by
            // handleScanLoginCallback and never reaches JS.
            promise.resolve("Scan login request sent - check logs for callback results");

        } catch (Exception e) {
            Log.e(TAG, "Scan login error", e);
            promise.reject("SCAN_LOGIN_ERROR", e.getMessage());
        }
    }
}
