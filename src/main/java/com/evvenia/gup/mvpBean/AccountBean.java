/*
 * Carries one passport account through plain getters and setters. It holds the server account
 * fields (uid, view name, mobile, account, nation code, type) together with a local token, a login
 * auth code and the channel info. The class is Serializable, but channel_info is transient: a
 * deserialized copy has null channel info until it is set again.
 */
package com.evvenia.gup.mvpBean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 账号：服务器 account 对象的字段，加上本地的令牌、登录凭证与渠道信息
 */
public class AccountBean implements Serializable {
    private String uid;
    private String view_name;
    private String mobile;
    private String account;
    private String nationcode;
    /**
     * Integer account type, the same kind of value as in ConvertAccountBean.Account.
     */
    private int type;
    private String token;
    /**
     * Local login credential kept beside the token. Neither value is part of the server account
     * object.
     */
    private String authCode;
    /**
     * JSONObject does not implement Serializable, so this field must stay transient or
     * serialization would fail.
     */
    private transient JSONObject channel_info;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getView_name() { return view_name; }
    public void setView_name(String view_name) { this.view_name = view_name; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getNationcode() { return nationcode; }
    public void setNationcode(String nationcode) { this.nationcode = nationcode; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public JSONObject getChannel_info() { return channel_info; }
    public void setChannel_info(JSONObject channel_info) { this.channel_info = channel_info; }
}
