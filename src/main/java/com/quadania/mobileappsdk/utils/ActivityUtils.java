package com.quadania.mobileappsdk.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈查询与操作（栈由 Utils.init 记录）
 */
public class ActivityUtils {

    /** 存活的 Activity，最上层在最后 */
    public static List<Activity> getActivityList() {
        synchronized (Utils.ACTIVITY_LIST) {
            return new ArrayList<>(Utils.ACTIVITY_LIST);
        }
    }

    public static Activity getTopActivity() {
        synchronized (Utils.ACTIVITY_LIST) {
            for (int i = Utils.ACTIVITY_LIST.size() - 1; i >= 0; i--) {
                Activity activity = Utils.ACTIVITY_LIST.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clazz) {
        synchronized (Utils.ACTIVITY_LIST) {
            for (Activity activity : Utils.ACTIVITY_LIST) {
                if (activity.getClass() == clazz) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void finishActivity(Class<? extends Activity> clazz) {
        ArrayList<Activity> activities;
        synchronized (Utils.ACTIVITY_LIST) {
            activities = new ArrayList<>(Utils.ACTIVITY_LIST);
        }
        for (Activity activity : activities) {
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }

    public static void setRequestedOrientation(Activity activity, boolean landscape) {
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
