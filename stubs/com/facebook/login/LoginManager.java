package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook login and share SDK (sign-in service, not rebuilt). Sign-in answers,
 * on the main thread as the SDK's result does, with the user id and an access token made for the
 * app id it is given (kept until logOut); a share answers success with a post id. A test's own call to
 * {@link #answerNext} makes the next answer a cancel (-1) or an error (any other code).
 */
public final class LoginManager {

    public interface Callback {
        void onSuccess(String id, String token);

        void onCancel();

        void onError(String message);
    }

    private static final LoginManager INSTANCE = new LoginManager();
    private static int nextAnswer = 0;
    private String currentToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static void answerNext(int code) {
        nextAnswer = code;
    }

    public void logIn(Activity activity, String appId, Callback callback) {
        String user = "fb-" + Integer.toHexString(activity.getPackageName().hashCode());
        currentToken = appId + "|" + UUID.randomUUID();
        answer(callback, user, currentToken);
    }

    public void logOut() {
        currentToken = null;
    }

    public String getCurrentToken() {
        return currentToken;
    }

    public void share(Activity activity, String link, Callback callback) {
        answer(callback, "post-" + Math.abs((link + System.nanoTime()).hashCode()), null);
    }

    private static void answer(final Callback callback, final String id, final String token) {
        final int code = nextAnswer;
        nextAnswer = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 0) {
                callback.onSuccess(id, token);
            } else if (code == -1) {
                callback.onCancel();
            } else {
                callback.onError("error " + code);
            }
        });
    }
}
