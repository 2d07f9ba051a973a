/*
 * React Native host activity that forwards each lifecycle, result, intent, permission and
 * configuration event to the SDK singleton after the framework's own handling. The ?. call skips
 * forwarding whenever getInstance returns null, so events that arrive before the SDK exists are
 * dropped, not queued.
 */
package com.quadania.vibeme

import android.content.Intent
import android.content.res.Configuration
import com.facebook.react.ReactActivity
import com.quadania.mobileappsdk.common.IZTLibBase

/**
 * 启动页：React Native 的当前 Activity
 * 生命周期转交给 SDK（EvveniaGooglePay.initialize 创建 SDK 之后才转交）
 */
class MainActivity : ReactActivity() {

    override fun onStart() {
        // Every override calls super first, so React Native sees each event before the SDK does.
        super.onStart()
        IZTLibBase.getInstance()?.onStartQuadaNia()
    }

    override fun onRestart() {
        super.onRestart()
        IZTLibBase.getInstance()?.onRestartQuadaNia()
    }

    override fun onResume() {
        super.onResume()
        IZTLibBase.getInstance()?.onResumeQuadaNia()
    }

    override fun onPause() {
        super.onPause()
        IZTLibBase.getInstance()?.onPauseQuadaNia()
    }

    override fun onStop() {
        super.onStop()
        IZTLibBase.getInstance()?.onStopQuadaNia()
    }

    override fun onDestroy() {
        super.onDestroy()
        IZTLibBase.getInstance()?.destroyQuadaNia()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        IZTLibBase.getInstance()?.onActivityResultQuadaNia(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        IZTLibBase.getInstance()?.onNewIntentQuadaNia(intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        IZTLibBase.getInstance()?.onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        IZTLibBase.getInstance()?.onConfigurationChangedQuadaNia(newConfig)
    }
}
