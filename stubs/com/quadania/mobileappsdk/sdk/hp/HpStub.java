// Stand-in for the anti-cheat plug-in that the SDK notifies of the game's lifecycle and logins: it
// records each notification in logcat (tag "HpStub") and protects nothing.
package com.quadania.mobileappsdk.sdk.hp;

import android.app.Activity;
import android.util.Log;

public class HpStub {
    private static final String TAG = "HpStub";

    public static void Initialize(Activity activity) {
        Log.i(TAG, "Initialize " + activity.getClass().getName());
    }

    public static void OnGiantUserLogin(String accid, String entity, String gaplaySign) {
        Log.i(TAG, "OnGiantUserLogin " + accid);
    }

    public static void OnGiantSdkFinishedInit(String version, String gameId, String channel) {
        Log.i(TAG, "OnGiantSdkFinishedInit " + version + " " + gameId + " " + channel);
    }

    public static void OnPause() {
        Log.i(TAG, "OnPause");
    }

    public static void OnStop() {
        Log.i(TAG, "OnStop");
    }

    public static void OnStart() {
        Log.i(TAG, "OnStart");
    }

    public static void OnRestart() {
        Log.i(TAG, "OnRestart");
    }

    public static void OnResume() {
        Log.i(TAG, "OnResume");
    }

    public static void OnDestroy() {
        Log.i(TAG, "OnDestroy");
    }
}
