/*
 * Bridges Firebase Analytics to React Native JavaScript. Each @ReactMethod wraps one
 * FirebaseAnalytics call. On success it resolves its Promise with true, or with the instance ID.
 * If the call throws, it rejects the Promise with a module-specific error code. logEvent is the
 * only path that reshapes data: it runs the JS parameter map through convertReadableMapToBundle
 * before handing it to Firebase. All methods share one FirebaseAnalytics instance, which is
 * fetched when the module is constructed, so no setup call is needed first.
 */
package com.quadania.vibeme.firebase

import android.os.Bundle
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /**
   * This is resolved eagerly during construction, so a failure in getInstance surfaces when React
   * creates the module rather than on the first JS call.
   */
  private val firebaseAnalytics: FirebaseAnalytics = run {
    Log.w(TAG, ">>> FirebaseAnalyticsModule initializing...")
    FirebaseAnalytics.getInstance(reactContext).also {
      Log.w(TAG, ">>> FirebaseAnalytics instance obtained: $it")
    }
  }

  override fun getName(): String = NAME

  @ReactMethod
  fun logEvent(eventName: String, parameters: ReadableMap?, promise: Promise) {
    Log.w(TAG, ">>> logEvent called from JS <<<")
    Log.w(TAG, ">>> Event name: $eventName")
    Log.w(TAG, ">>> Parameters: $parameters")
    try {
      // A null parameters map yields an empty Bundle, so an event with no parameters is still
      // logged.
      val bundle = convertReadableMapToBundle(parameters)
      Log.w(TAG, ">>> Converted bundle: $bundle")
      Log.w(TAG, ">>> Bundle contents: ${bundle.keySet().map { "$it=${bundle.get(it)}" }}")
      firebaseAnalytics.logEvent(eventName, bundle)
      Log.w(TAG, ">>> ✅ Event logged successfully: $eventName")
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "❌ Failed to log event $eventName", throwable)
      promise.reject(ERROR_LOG_EVENT_FAILED, throwable)
    }
  }

  @ReactMethod
  fun setUserProperty(value: String, forName: String, promise: Promise) {
    try {
      Log.i(TAG, "Setting user property: $forName = $value")
      firebaseAnalytics.setUserProperty(forName, value)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set user property $forName", throwable)
      promise.reject(ERROR_SET_USER_PROPERTY_FAILED, throwable)
    }
  }

  @ReactMethod
  fun setUserId(userId: String, promise: Promise) {
    try {
      // A blank or whitespace-only ID becomes null, which Firebase treats as clearing the user ID:
      // " " clears it, while "u1" sets it.
      val id = if (userId.isBlank()) null else userId
      Log.i(TAG, "Setting user ID: $id")
      firebaseAnalytics.setUserId(id)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set user ID", throwable)
      promise.reject(ERROR_SET_USER_ID_FAILED, throwable)
    }
  }

  @ReactMethod
  fun setAnalyticsCollectionEnabled(enabled: Boolean, promise: Promise) {
    try {
      Log.i(TAG, "Setting analytics collection enabled: $enabled")
      firebaseAnalytics.setAnalyticsCollectionEnabled(enabled)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set analytics collection", throwable)
      promise.reject(ERROR_SET_COLLECTION_FAILED, throwable)
    }
  }

  @ReactMethod
  fun getAppInstanceId(promise: Promise) {
    try {
      // appInstanceId is an asynchronous Task, so one of the listeners settles the promise later.
      // The surrounding try only catches errors thrown while starting the request.
      firebaseAnalytics.appInstanceId
        .addOnSuccessListener { id ->
          if (id.isNullOrBlank()) {
            promise.reject(ERROR_APP_INSTANCE_ID_EMPTY, "Firebase Analytics App Instance ID is empty")
          } else {
            promise.resolve(id)
          }
        }
        .addOnFailureListener { error ->
          Log.e(TAG, "Failed to get app instance ID", error)
          promise.reject(ERROR_APP_INSTANCE_ID_FAILED, error)
        }
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to get app instance ID", throwable)
      promise.reject(ERROR_APP_INSTANCE_ID_FAILED, throwable)
    }
  }

  /**
   * Only flat primitive entries are kept. Booleans become the strings "true" or "false", every
   * number becomes a double, and strings pass through. Null, map and array values are dropped. For
   * example, {a: true, n: 3, s: "x", o: {}} gives a="true", n=3.0 and s="x".
   */
  private fun convertReadableMapToBundle(readableMap: ReadableMap?): Bundle {
    val bundle = Bundle()
    if (readableMap == null) {
      return bundle
    }
    val iterator = readableMap.keySetIterator()
    while (iterator.hasNextKey()) {
      val key = iterator.nextKey()
      when (readableMap.getType(key)) {
        ReadableType.Boolean -> bundle.putString(key, if (readableMap.getBoolean(key)) "true" else "false")
        ReadableType.Number -> bundle.putDouble(key, readableMap.getDouble(key))
        ReadableType.String -> bundle.putString(key, readableMap.getString(key))
        else -> {
          // Skip null and complex structures.
        }
      }
    }
    return bundle
  }

  /**
   * Each error code is the first argument to promise.reject, so JS sees it as the rejection's
   * code.
   */
  companion object {
    private const val NAME = "FirebaseAnalytics"
    private const val TAG = "VibemeFirebase"
    private const val ERROR_LOG_EVENT_FAILED = "FIREBASE_LOG_EVENT_FAILED"
    private const val ERROR_SET_USER_PROPERTY_FAILED = "FIREBASE_SET_USER_PROPERTY_FAILED"
    private const val ERROR_SET_USER_ID_FAILED = "FIREBASE_SET_USER_ID_FAILED"
    private const val ERROR_SET_COLLECTION_FAILED = "FIREBASE_SET_COLLECTION_FAILED"
    private const val ERROR_APP_INSTANCE_ID_FAILED = "FIREBASE_APP_INSTANCE_ID_FAILED"
    private const val ERROR_APP_INSTANCE_ID_EMPTY = "FIREBASE_APP_INSTANCE_ID_EMPTY"
  }
}
