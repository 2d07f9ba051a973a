/*
 * Lets JavaScript show Android toasts: each method takes the React context's current activity and
 * passes the text to ToastUtils, which does the showing. showShort, showLong and showFormatted
 * silently skip when no activity is attached, whereas show reports that case and any exception
 * through its Promise.
 */
package com.quadania.vibeme

import android.widget.Toast
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableType

/**
 * Toast工具模块，提供Toast显示功能
 */
class ToastModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        // JavaScript callers look the module up by this exact string.
        return "ToastModule"
    }
    
    /**
     * 显示短时间Toast
     * @param message 要显示的消息
     */
    @ReactMethod
    fun showShort(message: String) {
        val activity = reactApplicationContext.currentActivity
        if (activity != null) {
            // Unlike showLong, the text gets a "[Android]" prefix, so "hi" is displayed as
            // "[Android]hi".
            ToastUtils.showShort(activity, "[Android]${message}")
        }
    }
    
    /**
     * 显示长时间Toast
     * @param message 要显示的消息
     */
    @ReactMethod
    fun showLong(message: String) {
        val activity = reactApplicationContext.currentActivity
        if (activity != null) {
            ToastUtils.showLong(activity, message)
        }
    }
    
    /**
     * 显示Toast，指定显示时长
     * @param message 要显示的消息
     * @param duration 显示时长: "short" 或 "long"
     * @param promise 成功/失败回调
     */
    @ReactMethod
    fun show(message: String, duration: String, promise: Promise) {
        try {
            val activity = reactApplicationContext.currentActivity
            if (activity != null) {
                // Matching ignores case and every value except "long" falls back to short, so
                // "LONG" gives LENGTH_LONG and "medium" gives LENGTH_SHORT.
                val toastDuration = when (duration.lowercase()) {
                    "long" -> Toast.LENGTH_LONG
                    "short" -> Toast.LENGTH_SHORT
                    else -> Toast.LENGTH_SHORT
                }
                
                ToastUtils.show(activity, message, toastDuration)
                // Resolves on hand-off to ToastUtils; when called off the main thread the toast is
                // only posted there, so it may not be on screen yet.
                promise.resolve("Toast shown successfully")
            } else {
                promise.reject("NO_ACTIVITY", "No current activity found")
            }
        } catch (e: Exception) {
            promise.reject("TOAST_ERROR", "Failed to show toast: ${e.message}", e)
        }
    }
    
    /**
     * 显示格式化Toast
     * @param format 格式字符串
     * @param args 格式化参数（作为ReadableArray传递）
     */
    @ReactMethod
    fun showFormatted(format: String, args: ReadableArray) {
        try {
            val activity = reactApplicationContext.currentActivity
            if (activity != null) {
                // 将参数转换为Java数组
                val javaArray = mutableListOf<Any>()
                val size = args.size()
                
                for (i in 0 until size) {
                    // Numbers are added as Double, so "%.1f" with [2] gives "2.0" while "%d"
                    // throws and reaches the catch below; null, map and array elements become
                    // empty strings.
                    when (args.getType(i)) {
                        ReadableType.String -> {
                            javaArray.add(args.getString(i) ?: "")
                        }
                        ReadableType.Number -> {
                            javaArray.add(args.getDouble(i))
                        }
                        ReadableType.Boolean -> {
                            javaArray.add(args.getBoolean(i))
                        }
                        else -> {
                            javaArray.add("")
                        }
                    }
                }
                
                // 使用String.format进行格式化
                val message = String.format(format, *javaArray.toTypedArray())
                // Formatted messages always use the short duration.
                ToastUtils.showShort(activity, message)
            }
        } catch (e: Exception) {
            // 如果格式化失败，显示原始字符串
            val activity = reactApplicationContext.currentActivity
            if (activity != null) {
                // Any failure above, such as a mismatch between the format and its arguments,
                // shows the raw format string instead.
                ToastUtils.showShort(activity, format)
            }
        }
    }
    
    /**
     * 导出常量供JavaScript使用
     */
    override fun getConstants(): Map<String, Any> {
        // JavaScript can pass these values as the duration argument of show.
        return hashMapOf(
            "SHORT" to "short",
            "LONG" to "long"
        )
    }
}
