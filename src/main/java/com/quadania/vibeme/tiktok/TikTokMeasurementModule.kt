/*
 * Bridges two JavaScript-callable promise methods to the TikTok Business SDK, each sending one
 * fixed event name. Each method rejects with the missing-ID code when the App ID is blank, and
 * otherwise resolves true or rejects with its own failure code.
 */
package com.quadania.vibeme.tiktok

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.tiktok.TikTokBusinessSdk

class TikTokMeasurementModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * JavaScript reaches this module under this name, which getName returns.
         */
        private const val NAME = "TikTokMeasurement"
        private const val EVENT_INSTALL = "InstallApp"
        private const val EVENT_LAUNCH = "LaunchAPP"
        private const val ERROR_MISSING_APP_ID = "TT_MEASUREMENT_NO_APP_ID"
        private const val ERROR_TRACK_INSTALL_FAILED = "TT_MEASUREMENT_TRACK_FAILED"
        private const val ERROR_TRACK_LAUNCH_FAILED = "TT_MEASUREMENT_LAUNCH_FAILED"
        private const val TAG = "TikTokMeasurement"

        // Comma-separated TikTok measurement App IDs
        private const val TIKTOK_MEASUREMENT_APP_ID = "YOUR_TIKTOK_APP_ID"
    }

    override fun getName(): String = NAME

    @ReactMethod
    fun trackInstall(promise: Promise) {
        // Checked before calling the SDK, so an unconfigured build fails with a distinct error
        // code instead of tracking.
        if (TIKTOK_MEASUREMENT_APP_ID.isBlank()) {
            promise.reject(
                ERROR_MISSING_APP_ID,
                "TikTok measurement App ID is not configured."
            )
            // Returning here keeps the promise from being settled a second time below.
            return
        }

        // An exception thrown by the SDK is caught here and turned into a rejection, so the
        // promise is always settled.
        runCatching {
            TikTokBusinessSdk.trackEvent(EVENT_INSTALL)
        }.onSuccess {
            promise.resolve(true)
        }.onFailure { error ->
            Log.w(TAG, "Failed to log TikTok install event", error)
            promise.reject(ERROR_TRACK_INSTALL_FAILED, error)
        }
    }

    @ReactMethod
    fun trackLaunch(promise: Promise) {
        if (TIKTOK_MEASUREMENT_APP_ID.isBlank()) {
            promise.reject(
                ERROR_MISSING_APP_ID,
                "TikTok measurement App ID is not configured."
            )
            return
        }

        // Same as trackInstall; only the event name, log text and failure code differ.
        runCatching {
            TikTokBusinessSdk.trackEvent(EVENT_LAUNCH)
        }.onSuccess {
            promise.resolve(true)
        }.onFailure { error ->
            Log.w(TAG, "Failed to log TikTok launch event", error)
            promise.reject(ERROR_TRACK_LAUNCH_FAILED, error)
        }
    }
}
