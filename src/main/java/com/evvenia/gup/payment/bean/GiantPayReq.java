/*
 * Holds one payment request: the game's ZTPayInfo plus string fields for web payment parameters,
 * each with a getter and a setter. Product id, order number and key are derived from payInfo when
 * read. Setting a new payInfo therefore changes them, except the order number once order3rd has
 * been set explicitly. The other fields are plain values that stay null until set.
 */
package com.evvenia.gup.payment.bean;

import com.quadania.mobileappsdk.common.ZTPayInfo;

/**
 * 一次支付请求：游戏的支付信息（商品、SDK 订单号），以及网页支付的参数
 */
public class GiantPayReq {
    /**
     * May be null. Each derived getter checks it before reading from it.
     */
    private ZTPayInfo payInfo;
    private String productType;
    private String order3rd;
    private String pid;
    private String appid;
    private String timestamp;
    private String uid;
    private String fee;
    private String viewtype;
    private String version;
    private String sign;
    private String subject;
    private String paypeople;
    private String notify;

    public ZTPayInfo getPayInfo() { return payInfo; }
    public void setPayInfo(ZTPayInfo payInfo) { this.payInfo = payInfo; }

    /** 商品 id 来自支付信息 */
    public String getProductId() { return payInfo == null ? null : payInfo.getProductId(); }

    /** 没有单独设置时，即 SDK 的订单号 */
    public String getOrder3rd() { return order3rd != null || payInfo == null ? order3rd : payInfo.getOrderId(); }
    /**
     * Setting null brings back the fallback. For example, with order3rd null and a pay info order
     * id A1, getOrder3rd returns A1; with order3rd "" it returns "".
     */
    public void setOrder3rd(String order3rd) { this.order3rd = order3rd; }

    /** 签名密钥：支付信息附加参数中的 key，没有时为空 */
    public String getKey() {
        // Returns "" when there is no payInfo or no extra JSON. optString also returns "" for a
        // missing key, so callers never get null here.
        return payInfo == null || payInfo.getJsonExtra() == null ? "" : payInfo.getJsonExtra().optString("key");
    }

    public String getProductType() { return productType; }
    public void setProductType(String productType) { this.productType = productType; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getAppid() { return appid; }
    public void setAppid(String appid) { this.appid = appid; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getFee() { return fee; }
    public void setFee(String fee) { this.fee = fee; }
    public String getViewtype() { return viewtype; }
    public void setViewType(String viewtype) { this.viewtype = viewtype; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getPaypeople() { return paypeople; }
    public void setPaypeople(String paypeople) { this.paypeople = paypeople; }
    public String getNotify() { return notify; }
    public void setNotify(String notify) { this.notify = notify; }
}
