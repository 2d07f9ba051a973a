/*
 * Receives a payment's integer result code together with its result details.
 */
package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * 支付结果回调
 */
public interface IPayCallback {
    void onPayResp(int code, BasePayResq resq);
}
