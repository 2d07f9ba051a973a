/*
 * Extra key names for a payment page's pay type and pay status.
 */
package com.evvenia.gup.payment.utils;

/**
 * 支付页面的参数名
 */
public class ConstantsUtil {
    public static final String GIANT_PAY_TYPE = "giant_pay_type";
    public static final String GIANT_PAY_STATUS = "giant_pay_status";
}
