/*
 * Twitter login and share through TwitterCore; login uses the app id from
 * getMarsPlatform(MARS_APPID). A login success passes {id, token} to userInner, and a share
 * success sends the returned id as data. In both flows cancel maps to sendCancelMsg and error to
 * sendErrorMsg with SHARE_ERROR.
 */
package com.evvenia.gup.sharesdk.tt;

import android.app.Activity;

import com.evvenia.gup.sharesdk.controller.MAccountPlatform;
import com.twitter.sdk.android.core.TwitterCore;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

/**
 * Twitter：登录与分享，经 Twitter SDK
 */
public class MPlatformTT extends MAccountPlatform {

    public MPlatformTT() {
        // This name is what ShareUIDelegate matches against GAShareType share names, and it is
        // shown there with the MPlatform prefix removed, as "TT".
        super("MPlatformTT", GAShareType.ACTION_TWITTER_LOGIN, GAShareType.ACTION_TWITTER_SHARE);
    }

    @Override
    public void loginInner(Activity activity) {
        TwitterCore.getInstance().logIn(activity, getMarsPlatform(MARS_APPID), new TwitterCore.Callback() {
            @Override
            public void onSuccess(String id, String token) {
                userInner(new String[]{id, token});
            }

            @Override
            public void onCancel() {
                sendCancelMsg();
            }

            @Override
            public void onError(String message) {
                sendErrorMsg(SHARE_ERROR, message);
            }
        });
    }

    @Override
    public void logout() {
        TwitterCore.getInstance().logOut();
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int shareType) {
        // Only the target URL of params is shared; shareType and the other share fields are not
        // used.
        TwitterCore.getInstance().share(activity, params.getTargetUrl(), new TwitterCore.Callback() {
            @Override
            public void onSuccess(String id, String token) {
                sendSuccessMsg(id);
            }

            @Override
            public void onCancel() {
                sendCancelMsg();
            }

            @Override
            public void onError(String message) {
                sendErrorMsg(SHARE_ERROR, message);
            }
        });
    }
}
