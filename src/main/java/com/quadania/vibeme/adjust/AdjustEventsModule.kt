/*
 * Lets JavaScript send analytics events to the Adjust SDK: trackEvent builds an AdjustEvent from a
 * token, attaches revenue only when both amount and currency are given, queues it, and reports the
 * outcome through a Promise.
 */
package com.quadania.vibeme.adjust

import android.util.Log
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * Adjust统计事件模块
 * 为React Native提供Adjust事件统计功能
 */
class AdjustEventsModule(reactContext: ReactApplicationContext) : 
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val NAME = "AdjustEvents"
        private const val TAG = "AdjustEvents"
        private const val ERROR_TRACK_EVENT_FAILED = "ADJUST_TRACK_EVENT_FAILED"
    }

    override fun getName(): String = NAME

    /**
     * 追踪自定义事件
     * @param eventToken Adjust事件令牌（在Adjust面板中配置）
     * @param options 可选参数对象，支持：
     *   - revenue: 金额（数字）
     *   - currency: 币种（字符串，如 "USD"）
     * @param promise 用于返回成功/失败状态
     */
    @ReactMethod
    fun trackEvent(
        eventToken: String,
        options: ReadableMap?,
        promise: Promise
    ) {
        // runCatching routes any exception thrown in this block to onFailure, so the promise is
        // rejected rather than left pending.
        runCatching {
            Log.i(TAG, "Tracking event with token: $eventToken")
            
            // 创建 Adjust 事件
            val adjustEvent = AdjustEvent(eventToken)

            // Revenue is set only when both keys exist and are non-null; a revenue with no
            // currency, or the reverse, is ignored and the event is still sent.
            options?.let {
                // 设置金额和币种（如果提供）
                if (it.hasKey("revenue") && !it.isNull("revenue") && 
                    it.hasKey("currency") && !it.isNull("currency")) {
                    val revenue = it.getDouble("revenue")
                    // Currency is upper-cased, so "usd" is sent as "USD"; a blank currency skips
                    // revenue.
                    val currency = it.getString("currency")?.uppercase()
                    
                    if (!currency.isNullOrBlank()) {
                        adjustEvent.setRevenue(revenue, currency)
                    }
                }
            }

            // 发送追踪
            Adjust.trackEvent(adjustEvent)
            Log.i(TAG, "Event queued for tracking: $eventToken")
            // Resolves true once the event is handed to the SDK, not once it reaches Adjust.
            promise.resolve(true)
        }.onFailure { error ->
            Log.w(TAG, "Failed to track Adjust event: $eventToken", error)
            promise.reject(ERROR_TRACK_EVENT_FAILED, error)
        }
    }
}
