/*
 * Base for platforms that log in with an account and may share. doLogin and doShare store the
 * action id and callback type, attach the caller's callback, then call the subclass's loginInner
 * or shareInner. A subclass reports a login by passing {id, token} to userInner, which sends them
 * as a uid/token JSON success message.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

/**
 * 以账号登录、可分享的平台：登录结果（用户 id 与 token）作为 login_data 交给服务器；
 * 子类经各自的 SDK 实现 loginInner、shareInner 与 logout
 */
public abstract class MAccountPlatform extends MPlatform {
    private final String mName;
    private final int mLoginAction;
    private final int mShareAction;

    protected MAccountPlatform(String name, int loginAction, int shareAction) {
        mName = name;
        mLoginAction = loginAction;
        mShareAction = shareAction;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public int getPlatformId() {
        // The id parsed from mars_share_sdk.xml by MPlatformValue; 0 when that entry is missing or
        // not a number.
        return getmPlatformValue().getmId();
    }

    @Override
    public String getPlatformName() {
        return mName;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback shareSDKCallback) {
        actionType = mLoginAction;
        mCallbackType = LOGIN_CALLBACK;
        setMarsCallback(shareSDKCallback);
        loginInner(activity);
    }

    /** 登录结果 {用户 id, token} */
    @Override
    public void userInner(Object object) {
        // object must be a String[] with the user id at index 0 and the token at index 1, e.g.
        // {"42", "abc"} gives {"uid":"42","token":"abc"}.
        String[] user = (String[]) object;
        try {
            sendSuccessMsg(new JSONObject().put("uid", user[0]).put("token", user[1]).toString());
        } catch (Exception e) {
            sendErrorMsg(SHARE_ERROR, e.getMessage());
        }
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback shareSDKCallback) {
        actionType = mShareAction;
        mCallbackType = SHARE_CALLBACK;
        setMarsCallback(shareSDKCallback);
        shareInner(activity, params, shareType);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
