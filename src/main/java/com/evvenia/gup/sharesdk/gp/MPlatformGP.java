/*
 * Google sign-in only: loginInner passes the sign-in result straight to userInner. A failure whose
 * message equals SIGN_IN_CANCELLED becomes a cancel, and any other failure becomes an error.
 */
package com.evvenia.gup.sharesdk.gp;

import android.app.Activity;

import com.evvenia.gup.sharesdk.controller.MAccountPlatform;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

/**
 * Google：仅登录，经 Google Sign-In
 */
public class MPlatformGP extends MAccountPlatform {

    public MPlatformGP() {
        // Both action ids are the login one; shareInner only reports an error.
        super("MPlatformGP", GAShareType.ACTION_GP_LOGIN, GAShareType.ACTION_GP_LOGIN);
    }

    @Override
    public void loginInner(Activity activity) {
        // userInner casts the success result to String[], so the sign-in result has to be an id
        // and token pair.
        GoogleSignIn.signIn(activity, getMarsPlatform(MARS_APPID))
                .addOnSuccessListener(this::userInner)
                .addOnFailureListener(e -> {
                    if (GoogleSignIn.SIGN_IN_CANCELLED.equals(e.getMessage())) {
                        sendCancelMsg();
                    } else {
                        sendErrorMsg(SHARE_ERROR, e.getMessage());
                    }
                });
    }

    @Override
    public void logout() {
    }

    /** Google 不提供分享 */
    @Override
    public void shareInner(Activity activity, GAShareParams params, int shareType) {
        sendErrorMsg(SHARE_ERROR, "share is not supported");
    }
}
