/*
 * Callback contract with a request code, a result code and a message string.
 */
package com.quadania.mobileappsdk.common;

/**
 * 插件（如支付宝授权）回调给 SDK 的通用监听
 */
public interface IGACommonListener {
    void onFinished(int requestCode, int resultCode, String msg);
}
