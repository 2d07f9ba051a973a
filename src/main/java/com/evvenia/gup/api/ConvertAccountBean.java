/*
 * Holds the parsed reply of a channel login (account conversion): a result code, accid, openid,
 * sign, token and gaplaySign strings, and a nested account with display name and integer type.
 * There are no setters, and the fields are only read through getters.
 */
package com.evvenia.gup.api;

/**
 * 渠道登录（账号转换）返回的内容
 */
public class ConvertAccountBean {
    private int code;
    private String accid;
    private String openid;
    private String sign;
    private String token;
    private String gaplaySign;
    private Account account;

    public int getCode() { return code; }
    public String getAccid() { return accid; }
    public String getOpenid() { return openid; }
    public String getSign() { return sign; }
    public String getToken() { return token; }
    public String getGaplaySign() { return gaplaySign; }
    public Account getAccount() { return account; }

    public static class Account {
        private String view_name;
        private int type;

        public String getView_name() { return view_name; }
        public int getType() { return type; }
    }
}
