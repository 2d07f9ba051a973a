/*
 * Holds one logged-in user's fields as plain get/set pairs with no validation; channel is an int,
 * and every other field is a string that stays null until set.
 */
package com.quadania.mobileappsdk.sdk;

/**
 * 登录用户信息
 */
public class GiantUserInfo {
    private String accid;
    private int channel;
    private String sign;
    private String token;
    private String entity;
    private String extraData;
    private String gaplaySign;

    public String getAccid() { return accid; }
    public void setAccid(String accid) { this.accid = accid; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getEntity() { return entity; }
    public void setEntity(String entity) { this.entity = entity; }
    public String getExtraData() { return extraData; }
    public void setExtraData(String extraData) { this.extraData = extraData; }
    public String getGaplaySign() { return gaplaySign; }
    public void setGaplaySign(String gaplaySign) { this.gaplaySign = gaplaySign; }

    @Override
    public String toString() {
        // Leaves out sign and gaplaySign, so printing or logging this object never shows them;
        // accid, channel, token, entity and extraData do appear.
        return "GiantUserInfo{accid=" + accid + ", channel=" + channel + ", token=" + token + ", entity=" + entity
                + ", extraData=" + extraData + "}";
    }
}
