package com.quadania.vibeme

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.modules.network.OkHttpClientProvider

/**
 * 应用入口：React Native 宿主、网络客户端与内存管理
 */
class MainApplication : Application(), ReactApplication {

    private val reactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> = listOf(VibemePackage())
    }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun onCreate() {
        super.onCreate()
        OkHttpClientProvider.setOkHttpClientFactory(OkHttpConfig())
        // Registered before any activity resumes, so the cleanup manager sees the current activity.
        MemoryCleanupManager.register(this)
    }
}
