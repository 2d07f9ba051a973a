package com.quadania.mobileappsdk.sdk;

/**
 * SDK 下单步骤的开始与结束（0 为成功）
 */
public interface ZTPayIntf {
    void payStart();

    void payEnd(int result);
}
