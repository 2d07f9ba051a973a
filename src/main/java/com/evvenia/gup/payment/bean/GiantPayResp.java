package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * 支付平台返回的结果
 */
public class GiantPayResp extends BasePayResq {
}
