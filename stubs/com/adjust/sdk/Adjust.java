// Stand-in for the Adjust SDK (ad attribution service): records each tracked event in logcat
// (tag "Adjust") and sends nothing.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void trackEvent(AdjustEvent event) {
        if (event.revenue == null) {
            Log.i(TAG, "trackEvent token=" + event.eventToken);
        } else {
            Log.i(TAG, "trackEvent token=" + event.eventToken + " revenue=" + event.revenue
                    + " currency=" + event.currency);
        }
    }
}
