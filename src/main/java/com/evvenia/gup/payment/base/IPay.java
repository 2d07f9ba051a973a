/*
 * One payment method, started by doPay with the request to pay.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

/**
 * 一种支付方式
 */
public interface IPay {
    void doPay(GiantPayReq req);
}
