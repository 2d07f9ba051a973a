/*
 * Web payment. doPay ignores the request and calls the inherited startIntentPay with "2" and a
 * null second argument.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * 网页支付（方式 3）
 */
public class ZTHTPayStrategy extends BasePayStrategy {
    public ZTHTPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq req) {
        startIntentPay("2", null);
    }
}
