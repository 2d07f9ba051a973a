/*
 * Immutable pair describing one payment result: an exception message and a third-party order
 * number. toString prints both, and a null shows as "null".
 */
package com.evvenia.gup.api;

/**
 * 支付结果：异常信息与第三方订单号
 */
public class UserPayRet {
    private final String exceptionMsg;
    private final String order3rd;

    public UserPayRet(String exceptionMsg, String order3rd) {
        this.exceptionMsg = exceptionMsg;
        this.order3rd = order3rd;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    @Override
    public String toString() {
        return "UserPayRet{exceptionMsg=" + exceptionMsg + ", order3rd=" + order3rd + "}";
    }
}
