// Stand-in for the TikTok Business SDK (ad measurement service): records each event in logcat (tag
// "TikTokBusinessSdk") and sends nothing.
package com.tiktok;

import android.util.Log;

public class TikTokBusinessSdk {
    public static void trackEvent(String event) {
        Log.i("TikTokBusinessSdk", "trackEvent " + event);
    }
}
