/*
 * Mutable payment result with a third-party order number and an exception message, both null until
 * set. GiantPayResp extends it for platform results.
 */
package com.evvenia.gup.payment.base;

/**
 * 支付结果：异常信息与第三方订单号
 */
public class BasePayResq {
    private String order3rd;
    private String exceptionMsg;

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
