/*
 * Bridges Firebase Crashlytics to React Native JavaScript: each @ReactMethod wraps one call on a
 * single FirebaseCrashlytics instance and settles its Promise with true or a module-specific error
 * code. Before touching Crashlytics, log, setUserId, setCustomKey and recordError pass a resource
 * gate of hasSufficientMemory and hasAcceptableThreadCount. When the gate fails they still resolve
 * true, so JS cannot tell a skipped call from a completed one. Strings headed to Crashlytics are
 * cut by truncate to the limits in the companion object. recordError turns a JS error description
 * into an Exception plus custom keys before recording it.
 */
package com.quadania.vibeme.firebase

import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.google.firebase.crashlytics.FirebaseCrashlytics

class FirebaseCrashlyticsModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  private val crashlytics: FirebaseCrashlytics = run {
    Log.w(TAG, ">>> FirebaseCrashlyticsModule initializing...")
    FirebaseCrashlytics.getInstance()
  }

  private val activityManager: ActivityManager =
    reactContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

  /**
   * This runs after the property initializers above, which execute in declaration order, so
   * crashlytics is already assigned when it is logged.
   */
  init {
    Log.w(TAG, ">>> FirebaseCrashlytics instance obtained: $crashlytics")
  }

  /**
   * Check if device has sufficient memory to perform Crashlytics operations
   */
  private fun hasSufficientMemory(): Boolean {
    val memInfo = ActivityManager.MemoryInfo()
    activityManager.getMemoryInfo(memInfo)
    // This is the integer percentage of free RAM, computed in Long before narrowing. For example,
    // 300 MB free of 2000 MB gives 30000/2000 = 15, which meets MIN_MEMORY_PERCENT exactly and
    // passes, while 299 MB gives 14 and fails.
    val availablePercent = (memInfo.availMem * 100 / memInfo.totalMem).toInt()
    val hasEnough = availablePercent >= MIN_MEMORY_PERCENT
    if (!hasEnough) {
      Log.w(TAG, "Skipping Crashlytics operation - low memory: ${availablePercent}% available")
    }
    return hasEnough
  }

  /**
   * Check if thread count is acceptable (at most MAX_THREAD_COUNT threads)
   */
  private fun hasAcceptableThreadCount(): Boolean {
    return try {
      // Get thread count using standard Java API
      val threadCount = Thread.getAllStackTraces().size

      // The count covers every live thread in the process returned by getAllStackTraces. A count
      // of 201 or more skips the operation, while exactly 200 still passes.
      if (threadCount > MAX_THREAD_COUNT) {
        Log.w(TAG, "Skipping Crashlytics operation - high thread count: $threadCount (threshold: $MAX_THREAD_COUNT)")
        false
      } else true
    } catch (e: Exception) {
      Log.w(TAG, "Failed to get thread count, allowing operation", e)
      // If we can't check, allow the operation to proceed
      true
    }
  }

  /**
   * Truncate string to max length
   */
  private fun truncate(value: String, maxLength: Int): String {
    // The result can exceed maxLength by the 14-character suffix: a 5000-character message with
    // maxLength 4096 becomes 4096 + 14 = 4110 characters. A string of exactly maxLength is
    // returned unchanged.
    return if (value.length > maxLength) {
      value.substring(0, maxLength) + "...[truncated]"
    } else {
      value
    }
  }

  override fun getName(): String = NAME

  @ReactMethod
  fun log(message: String, promise: Promise) {
    // The || short-circuits, so the thread count is checked only when memory is sufficient. A
    // skipped call resolves true instead of rejecting.
    if (!hasSufficientMemory() || !hasAcceptableThreadCount()) {
      Log.w(TAG, "Skipping log due to low memory or high thread count")
      promise.resolve(true)
      return
    }
    try {
      val truncatedMessage = truncate(message, MAX_LOG_LENGTH)
      crashlytics.log(truncatedMessage)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to log message", throwable)
      promise.reject(ERROR_LOG_FAILED, throwable)
    }
  }

  @ReactMethod
  fun setUserId(userId: String, promise: Promise) {
    if (!hasSufficientMemory() || !hasAcceptableThreadCount()) {
      Log.w(TAG, "Skipping setUserId due to low memory or high thread count")
      promise.resolve(true)
      return
    }
    try {
      crashlytics.setUserId(userId)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set user ID", throwable)
      promise.reject(ERROR_SET_USER_ID_FAILED, throwable)
    }
  }

  @ReactMethod
  fun setCustomKey(key: String, value: String, promise: Promise) {
    if (!hasSufficientMemory() || !hasAcceptableThreadCount()) {
      Log.w(TAG, "Skipping setCustomKey due to low memory or high thread count")
      promise.resolve(true)
      return
    }
    try {
      val truncatedValue = truncate(value, MAX_KEY_VALUE_LENGTH)
      crashlytics.setCustomKey(key, truncatedValue)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set custom key", throwable)
      promise.reject(ERROR_SET_KEY_FAILED, throwable)
    }
  }

  @ReactMethod
  fun recordError(domain: String, code: Int, userInfo: ReadableMap?, promise: Promise) {
    if (!hasSufficientMemory() || !hasAcceptableThreadCount()) {
      Log.w(TAG, "Skipping recordError due to low memory or high thread count")
      promise.resolve(true)
      return
    }
    try {
      // A missing userInfo or message falls back to "Unknown error". A missing stack becomes an
      // empty string, which leaves the exception message ending in a newline.
      val message = userInfo?.getString("message") ?: "Unknown error"
      val stackTrace = userInfo?.getString("stack") ?: ""

      // Truncate message and stack
      val truncatedMessage = truncate(message, MAX_KEY_VALUE_LENGTH)
      val truncatedStack = truncate(stackTrace, MAX_STACK_LENGTH)

      // The message and stack are packed into one Exception message as "domain: message\nstack".
      // The Exception's own stack trace points at this native call site, not at the JS error.
      val exception = Exception("$domain: $truncatedMessage\n$truncatedStack")

      // Add custom keys from userInfo with truncation
      userInfo?.toHashMap()?.forEach { (key, value) ->
        if (key != "message" && key != "stack" && value is String) {
          // Every other string entry of userInfo is set as a custom key on the shared instance
          // before recordException, so the report carries it. Numbers, booleans and nested values
          // are skipped.
          val truncatedValue = truncate(value, MAX_KEY_VALUE_LENGTH)
          crashlytics.setCustomKey(key, truncatedValue)
        }
      }

      crashlytics.recordException(exception)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to record error", throwable)
      promise.reject(ERROR_RECORD_ERROR_FAILED, throwable)
    }
  }

  @ReactMethod
  fun crash() {
    // This method takes no promise and catches nothing, so the exception propagates out of the
    // bridge call uncaught.
    throw RuntimeException("This is a test crash caused by FirebaseCrashlytics.crash()")
  }

  @ReactMethod
  fun setCrashlyticsCollectionEnabled(enabled: Boolean, promise: Promise) {
    try {
      // Unlike the gated methods, this one and didCrashDuringPreviousExecution skip the memory and
      // thread checks, so they reach Crashlytics under resource pressure too.
      crashlytics.setCrashlyticsCollectionEnabled(enabled)
      promise.resolve(true)
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to set collection enabled", throwable)
      promise.reject(ERROR_SET_COLLECTION_FAILED, throwable)
    }
  }

  @ReactMethod
  fun didCrashDuringPreviousExecution(promise: Promise) {
    try {
      // This resolves with the boolean that Crashlytics reports rather than with true.
      promise.resolve(crashlytics.didCrashOnPreviousExecution())
    } catch (throwable: Throwable) {
      Log.e(TAG, "Failed to check previous crash status", throwable)
      promise.reject(ERROR_STATUS_FAILED, throwable)
    }
  }

  companion object {
    private const val NAME = "FirebaseCrashlytics"
    private const val TAG = "VibemeCrashlytics"
    /**
     * Each code is the first argument to promise.reject, so JS sees it as the rejection's code.
     */
    private const val ERROR_LOG_FAILED = "CRASHLYTICS_LOG_FAILED"
    private const val ERROR_SET_USER_ID_FAILED = "CRASHLYTICS_SET_USER_ID_FAILED"
    private const val ERROR_SET_KEY_FAILED = "CRASHLYTICS_SET_KEY_FAILED"
    private const val ERROR_RECORD_ERROR_FAILED = "CRASHLYTICS_RECORD_ERROR_FAILED"
    private const val ERROR_SET_COLLECTION_FAILED = "CRASHLYTICS_SET_COLLECTION_FAILED"
    private const val ERROR_STATUS_FAILED = "CRASHLYTICS_STATUS_FAILED"

    // Memory and thread management thresholds
    private const val MIN_MEMORY_PERCENT = 15 // Minimum 15% available memory
    private const val MAX_THREAD_COUNT = 200 // Maximum 200 threads before skipping
    private const val MAX_LOG_LENGTH = 4096 // Max characters for crashlytics.log()
    private const val MAX_KEY_VALUE_LENGTH = 1024 // Max characters for custom key values
    private const val MAX_STACK_LENGTH = 8192 // Max characters for stack traces
  }
}
