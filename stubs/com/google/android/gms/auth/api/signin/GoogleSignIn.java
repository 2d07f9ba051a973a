package com.google.android.gms.auth.api.signin;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for Google Sign-In (sign-in service, not rebuilt): signing in gives a finished task with
 * the account id and an id token made for the client id it is given. A test's own call to
 * {@link #answerNext} makes the next sign-in fail: -1 as the user's cancel (status 12501), any other
 * code as that error.
 */
public final class GoogleSignIn {

    public static final String SIGN_IN_CANCELLED = "12501";
    private static int nextAnswer = 0;

    public static void answerNext(int code) {
        nextAnswer = code;
    }

    /** The signed-in account as {id, idToken}. */
    public static Task<String[]> signIn(Activity activity, String clientId) {
        int code = nextAnswer;
        nextAnswer = 0;
        if (code != 0) {
            return new Task<>(null, new Exception(code == -1 ? SIGN_IN_CANCELLED : String.valueOf(code)));
        }
        String id = String.valueOf(Math.abs((long) activity.getPackageName().hashCode()));
        return new Task<>(new String[]{id, clientId + "." + UUID.randomUUID()}, null);
    }
}
