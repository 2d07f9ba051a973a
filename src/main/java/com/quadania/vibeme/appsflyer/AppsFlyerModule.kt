/*
 * Exposes AppsFlyer SDK calls to React Native JavaScript. Each bridged method first calls
 * ensureInitialized and then makes one call on the shared AppsFlyerLib instance. It resolves its
 * promise with true or the SDK's value, or rejects with its own error code if anything in the
 * block throws. Because ensureInitialized runs on every bridged call, init is repeated each time
 * rather than done once. Event parameters go through convertReadableMapToEventValues before they
 * are logged.
 */
package com.quadania.vibeme.appsflyer

import android.util.Log
import com.appsflyer.AppsFlyerLib
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

class AppsFlyerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  companion object {
    private const val NAME = "AppsFlyer"
    private const val TAG = "AppsFlyerModule"

    private const val ERROR_START_FAILED = "APPSFLYER_START_FAILED"
    private const val ERROR_SET_CUSTOMER_USER_ID_FAILED = "APPSFLYER_SET_CUSTOMER_USER_ID_FAILED"
    private const val ERROR_LOG_EVENT_FAILED = "APPSFLYER_LOG_EVENT_FAILED"
    private const val ERROR_GET_UID_FAILED = "APPSFLYER_GET_UID_FAILED"
  }

  override fun getName(): String = NAME

  private fun maskKey(value: String): String {
    val trimmed = value.trim()
    // Values of six characters or fewer are hidden entirely. Longer values keep only their first
    // and last characters around a fixed run of twenty asterisks, so "abcdefgh" becomes "a", the
    // asterisks, then "h", and the output length does not reveal the input length.
    if (trimmed.length <= 6) return "***"
    return trimmed.take(1) + "********************" + trimmed.takeLast(1)
  }

  /**
   * Turns SDK debug logging off and then calls init. A blank key, or any exception from the SDK,
   * only logs a warning and never throws, so callers go on to use the SDK whether or not init
   * succeeded.
   */
  private fun ensureInitialized() {
    val key = "YOUR_APPSFLYER_DEV_KEY"
    if (key.isBlank()) {
      Log.w(TAG, "AppsFlyer ensureInitialized skipped - missing dev key")
      return
    }
    
    runCatching {
      AppsFlyerLib.getInstance().setDebugLog(false)

      AppsFlyerLib.getInstance().init(key, null, reactApplicationContext)
    }.onFailure { e ->
      Log.w(TAG, "AppsFlyer ensureInitialized failed", e)
    }
  }

  /**
   * Start the AppsFlyer SDK.
   */
  @ReactMethod
  fun start(promise: Promise) {
    // ensureInitialized runs before start so that init comes before the session begins. The
    // promise resolves true only if neither call throws.
    runCatching {
      // 确保已初始化
      ensureInitialized()
      
      // 调用 start() 开始跟踪会话
      AppsFlyerLib.getInstance().start(reactApplicationContext)
      
      promise.resolve(true)
    }.onFailure { e ->
      Log.w(TAG, "Failed to start AppsFlyer SDK", e)
      promise.reject(ERROR_START_FAILED, e)
    }
  }

  /**
   * Set the customer user ID for AppsFlyer. 
   */
  @ReactMethod
  fun setCustomerUserId(userId: String, promise: Promise) {
    runCatching {
      // 确保已初始化
      ensureInitialized()
      
      AppsFlyerLib.getInstance().setCustomerUserId(userId)
      promise.resolve(true)
    }.onFailure { e ->
      Log.w(TAG, "Failed to set AppsFlyer customer user id", e)
      promise.reject(ERROR_SET_CUSTOMER_USER_ID_FAILED, e)
    }
  }

  /**
   * Log an in-app event to AppsFlyer.
   */
  @ReactMethod
  fun logEvent(eventName: String, parameters: ReadableMap?, promise: Promise) {
    runCatching {
      // 确保已初始化
      ensureInitialized()
      
      // A null parameter map yields an empty map, so the event is still logged with no values.
      val eventValues = convertReadableMapToEventValues(parameters)
      
      AppsFlyerLib.getInstance().logEvent(reactApplicationContext, eventName, eventValues)
      
      promise.resolve(true)
    }.onFailure { e ->
      Log.w(TAG, "Failed to log AppsFlyer event: $eventName", e)
      promise.reject(ERROR_LOG_EVENT_FAILED, e)
    }
  }

  @ReactMethod
  fun getAppsFlyerUID(promise: Promise) {
    runCatching {
      // 确保已初始化
      ensureInitialized()
      
      // Resolves JavaScript with the UID exactly as the SDK returns it.
      val uid = AppsFlyerLib.getInstance().getAppsFlyerUID(reactApplicationContext)
      promise.resolve(uid)
    }.onFailure { e ->
      Log.w(TAG, "Failed to get AppsFlyer UID", e)
      promise.reject(ERROR_GET_UID_FAILED, e)
    }
  }

  /**
   * Copies only string, number and boolean entries and drops nested maps and arrays. Every number
   * becomes a Double, so {count: 3, ok: true, tags: [...]} becomes {count=3.0, ok=true}.
   */
  private fun convertReadableMapToEventValues(readableMap: ReadableMap?): Map<String, Any> {
    val eventValues = mutableMapOf<String, Any>()
    
    if (readableMap == null) return eventValues
    
    val iterator = readableMap.keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      // Null entries are skipped before the type switch because the result map holds non-nullable
      // values.
      if (readableMap.isNull(key)) continue
      
      when (readableMap.getType(key)) {
        com.facebook.react.bridge.ReadableType.String -> {
          readableMap.getString(key)?.let { eventValues[key] = it }
        }
        com.facebook.react.bridge.ReadableType.Number -> {
          eventValues[key] = readableMap.getDouble(key)
        }
        com.facebook.react.bridge.ReadableType.Boolean -> {
          eventValues[key] = readableMap.getBoolean(key)
        }
        else -> {
          // 其他类型跳过
        }
      }
    }
    
    return eventValues
  }
}
