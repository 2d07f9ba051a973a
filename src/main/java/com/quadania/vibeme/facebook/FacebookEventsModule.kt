/*
 * Bridges Facebook app-event logging and device identifier lookups to React Native JavaScript. One
 * AppEventsLogger, created with the module, serves both logEvent and logPurchase, and
 * convertReadableMapToBundle turns their parameters into a Bundle first. Each bridged method
 * settles its promise once: it resolves on success or rejects with its own error code when
 * anything in the block throws. Advertising info is read on a separate new thread, and that thread
 * settles its promise.
 */
package com.quadania.vibeme.facebook

import android.os.Bundle
import android.util.Log
import com.facebook.appevents.AppEventsLogger
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Currency

class FacebookEventsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
  companion object {
    private const val NAME = "FacebookEvents"
    private const val TAG = "FacebookEventsModule"

    private const val ERROR_LOG_EVENT_FAILED = "FACEBOOK_LOG_EVENT_FAILED"
    private const val ERROR_LOG_PURCHASE_FAILED = "FACEBOOK_LOG_PURCHASE_FAILED"
    private const val ERROR_GET_ANONYMOUS_ID = "FACEBOOK_GET_ANONYMOUS_ID_FAILED"
    private const val ERROR_GET_ADVERTISING_INFO = "FACEBOOK_GET_ADVERTISING_INFO_FAILED"
  }

  /**
   * Created once per module instance and reused by every logging call rather than built per event.
   */
  private val logger = AppEventsLogger.newLogger(reactContext)

  override fun getName(): String = NAME

  @ReactMethod
  fun logEvent(eventName: String, parameters: ReadableMap?, promise: Promise) {
    runCatching {
      val bundle = convertReadableMapToBundle(parameters)

      logger.logEvent(eventName, bundle)
      
      promise.resolve(true)
    }.onFailure { e ->
      Log.w(TAG, "Failed to log Facebook event: $eventName", e)
      promise.reject(ERROR_LOG_EVENT_FAILED, e)
    }
  }

  @ReactMethod
  fun logPurchase(amount: Double, currency: String, parameters: ReadableMap?, promise: Promise) {
    runCatching {
      val currencyTrimmed = currency.trim()
      // Only an empty string after trimming is rejected here, so " USD " is trimmed to "USD" and
      // passes on. A code that Currency.getInstance does not recognise makes that call throw,
      // which also rejects the promise.
      if (currencyTrimmed.length <= 0) {
        throw IllegalArgumentException("Invalid currency")
      }
      val bundle = convertReadableMapToBundle(parameters)

      val currencyInstance = Currency.getInstance(currencyTrimmed)
      // BigDecimal.valueOf goes through the Double's string form, so 9.99 becomes exactly 9.99
      // rather than its binary expansion.
      logger.logPurchase(java.math.BigDecimal.valueOf(amount), currencyInstance, bundle)
      
      promise.resolve(true)
    }.onFailure { e ->
      Log.w(TAG, "Failed to log Facebook purchase", e)
      promise.reject(ERROR_LOG_PURCHASE_FAILED, e)
    }
  }

  /**
   * Applies the same filtering as the event-value conversion: null entries, nested maps and arrays
   * are dropped. Numbers are stored with putDouble, so an integer 2 arrives as 2.0.
   */
  private fun convertReadableMapToBundle(readableMap: ReadableMap?): Bundle {
    val bundle = Bundle()
    
    if (readableMap == null) return bundle
    
    val iterator = readableMap.keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      if (readableMap.isNull(key)) continue
      
      when (readableMap.getType(key)) {
        com.facebook.react.bridge.ReadableType.String -> {
          readableMap.getString(key)?.let { bundle.putString(key, it) }
        }
        com.facebook.react.bridge.ReadableType.Number -> {
          bundle.putDouble(key, readableMap.getDouble(key))
        }
        com.facebook.react.bridge.ReadableType.Boolean -> {
          bundle.putBoolean(key, readableMap.getBoolean(key))
        }
        else -> {
          // 其他类型跳过
        }
      }
    }
    
    return bundle
  }

  @ReactMethod
  fun getAnonymousId(promise: Promise) {
    runCatching {
      val anonymousId = AppEventsLogger.getAnonymousAppDeviceGUID(reactApplicationContext)
      // A null GUID resolves as an empty string, so JavaScript always receives a string on
      // success.
      promise.resolve(anonymousId ?: "")
    }.onFailure { e ->
      Log.w(TAG, "Failed to get anonymous ID", e)
      promise.reject(ERROR_GET_ANONYMOUS_ID, e)
    }
  }

  /**
   * Each call starts a new thread, and the promise is settled from that thread after this method
   * has already returned.
   */
  @ReactMethod
  fun getAdvertisingInfo(promise: Promise) {
    // Android advertising info must be fetched from a background thread.
    Thread {
      runCatching {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(reactApplicationContext)
        val isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled
        // When limit-ad-tracking is on, madid is an empty string and advertiser_tracking_enabled
        // is 0. Otherwise madid is the ID, or an empty string if the ID is null, and the flag is
        // 1.
        val advertiserId = if (!isLimitAdTrackingEnabled) info.id ?: "" else ""
        val advertiserTrackingEnabled = if (!isLimitAdTrackingEnabled) 1 else 0

        val result = Arguments.createMap().apply {
          putString("madid", advertiserId)
          putInt("advertiser_tracking_enabled", advertiserTrackingEnabled)
        }
        promise.resolve(result)
      }.onFailure { e ->
        Log.w(TAG, "Failed to get advertising info", e)
        promise.reject(ERROR_GET_ADVERTISING_INFO, e)
      }
    }.start()
  }
}
