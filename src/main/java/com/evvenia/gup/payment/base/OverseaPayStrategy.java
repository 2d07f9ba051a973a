/*
 * Overseas web payment. doPay ignores the request and calls the inherited startIntentPay with "1"
 * and a null second argument.
 */
package com.evvenia.gup.payment.base;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * 海外网页支付（方式 2）
 */
public class OverseaPayStrategy extends BasePayStrategy {
    public OverseaPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq req) {
        startIntentPay("1", null);
    }
}
