/*
 * Gives React Native the app's native modules, one new instance of each per
 * ReactApplicationContext: EvveniaModule, ToastModule, VideoDownloadModule and six third-party
 * event modules. React Native builds this list when it creates a context, so JavaScript cannot
 * reach a module that is missing from it.
 */
package com.quadania.vibeme

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.quadania.vibeme.adjust.AdjustEventsModule
import com.quadania.vibeme.appsflyer.AppsFlyerModule
import com.quadania.vibeme.facebook.FacebookEventsModule
import com.quadania.vibeme.firebase.FirebaseAnalyticsModule
import com.quadania.vibeme.firebase.FirebaseCrashlyticsModule
import com.quadania.vibeme.tiktok.TikTokMeasurementModule

/**
 * 注册应用的原生模块
 */
class VibemePackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = listOf(
        EvveniaModule(reactContext),
        ToastModule(reactContext),
        VideoDownloadModule(reactContext),
        AdjustEventsModule(reactContext),
        AppsFlyerModule(reactContext),
        FacebookEventsModule(reactContext),
        FirebaseAnalyticsModule(reactContext),
        FirebaseCrashlyticsModule(reactContext),
        TikTokMeasurementModule(reactContext)
    )
}
