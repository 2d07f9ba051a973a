/*
 * Holds the application and keeps an ordered list of live activities by listening to activity
 * lifecycle callbacks. init stores the application context, clears the list and registers the
 * listener. After that, created or resumed activities move to the end and destroyed ones are
 * removed. Every change to the list, including the clear, synchronizes on the list itself.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.LinkedList;

/**
 * 保存应用上下文，并记录 Activity 栈（最上面的在末尾）
 */
public class Utils {
    private static Application sApplication;
    static final LinkedList<Activity> ACTIVITY_LIST = new LinkedList<>();

    public static void init(Context context) {
        // A repeat call with the same application returns here, so repeated init calls do not
        // register a second lifecycle listener.
        if (context == null || sApplication == context.getApplicationContext()) {
            return;
        }
        sApplication = (Application) context.getApplicationContext();
        synchronized (ACTIVITY_LIST) {
            ACTIVITY_LIST.clear();
        }
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                setTop(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTop(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (ACTIVITY_LIST) {
                    ACTIVITY_LIST.remove(activity);
                }
            }
        });
    }

    private static void setTop(Activity activity) {
        synchronized (ACTIVITY_LIST) {
            // Removing first keeps each activity in the list at most once; resuming A when the
            // list is [A, B] turns it into [B, A].
            ACTIVITY_LIST.remove(activity);
            ACTIVITY_LIST.addLast(activity);
        }
    }

    public static Application getApp() {
        return sApplication;
    }
}
