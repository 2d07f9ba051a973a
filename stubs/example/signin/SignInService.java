package example.signin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Shared part of the account-platform stand-ins (Facebook, LINE, Twitter: sign-in services, not
 * rebuilt). Sign-in answers, on the main thread as those SDKs' results do, with a user id made from
 * the app and an access token made for the app id it is given (kept until logOut); a share answers
 * success with a post id. A test's own call to {@link #answerNext} makes the next answer a cancel
 * (-1) or an error (any other code).
 */
public abstract class SignInService {

    public interface Callback {
        void onSuccess(String id, String token);

        void onCancel();

        void onError(String message);
    }

    private final String userPrefix;
    private final String postPrefix;
    private int nextAnswer = 0;
    private String currentToken;

    protected SignInService(String userPrefix, String postPrefix) {
        this.userPrefix = userPrefix;
        this.postPrefix = postPrefix;
    }

    public void answerNext(int code) {
        nextAnswer = code;
    }

    public void logIn(Activity activity, String appId, Callback callback) {
        String user = userPrefix + Integer.toHexString(activity.getPackageName().hashCode());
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
        answer(callback, postPrefix + Math.abs((link + System.nanoTime()).hashCode()), null);
    }

    private void answer(final Callback callback, final String id, final String token) {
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
