package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可供游戏继承的 Application：启动 SDK 并记录存活的 Activity
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication sInstance;
    private final List<Activity> activities = new ArrayList<>();

    public static ZTBaseApplication getInstance() {
        return sInstance;
    }

    public static Map<String, String> getZtProps() {
        return ZTUserInfo.getProps();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        IZTLibBase.applicationOnCreate(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                activities.remove(activity);
            }
        });
    }

    /** 结束所有 Activity */
    public void finishLifeCycleActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    /** 结束除最上层外的所有 Activity */
    public void clearActivity() {
        List<Activity> list = new ArrayList<>(activities);
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
