package com.quadania.vibeme

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toast工具类，提供简便的Toast显示方法
 */
object ToastUtils {
    
    /**
     * 显示短时间Toast
     * @param context 上下文
     * @param message 要显示的消息
     */
    fun showShort(context: Context, message: String) {
        showToast(context, message, Toast.LENGTH_SHORT)
    }
    
    /**
     * 显示长时间Toast
     * @param context 上下文
     * @param message 要显示的消息
     */
    fun showLong(context: Context, message: String) {
        showToast(context, message, Toast.LENGTH_LONG)
    }
    
    /**
     * 显示Toast，可指定时长
     * @param context 上下文
     * @param message 要显示的消息
     * @param duration Toast显示时长，Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    fun show(context: Context, message: String, duration: Int = Toast.LENGTH_SHORT) {
        // The duration is passed through unchecked.
        showToast(context, message, duration)
    }
    
    /**
     * 显示Toast的内部实现
     * 确保在主线程中显示
     */
    private fun showToast(context: Context, message: String, duration: Int) {
        // 确保在主线程中执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, duration).show()
        } else {
            // 如果不在主线程，切换到主线程
            Handler(Looper.getMainLooper()).post {
                // Toast.makeText needs a Looper thread, so the toast is posted to the main looper.
                // The caller returns before it is shown.
                Toast.makeText(context, message, duration).show()
            }
        }
    }
    
    /**
     * 显示格式化Toast
     * @param context 上下文
     * @param format 格式字符串
     * @param args 格式化参数
     */
    fun showFormatted(context: Context, format: String, vararg args: Any) {
        // Mismatched specifiers or arguments throw here, before any toast is shown. Unlike
        // ToastModule.showFormatted, nothing catches this.
        val message = String.format(format, *args)
        showShort(context, message)
    }
}
