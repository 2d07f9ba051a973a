/*
 * Receives the cutout result from ZTNotchTools.fullScreenUseStatus, on the UI thread.
 */
package com.quadania.mobileappsdk.notchtools.core;

/**
 * 刘海屏信息回调
 */
public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
