/*
 * Single key, URL, naming the parameter that carries the payment page address.
 */
package com.evvenia.gup.payment.ui.web;

/**
 * 支付网页的参数名
 */
public enum RouteKeys {
    URL
}
