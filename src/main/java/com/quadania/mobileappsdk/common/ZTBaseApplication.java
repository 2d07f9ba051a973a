/*
 * Application subclass that stores itself as a static instance in onCreate and starts the SDK
 * there. It also offers helpers that finish the activities listed by ActivityUtils.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.app.Application;

import com.quadania.mobileappsdk.utils.ActivityUtils;

import java.util.List;
import java.util.Map;

/**
 * 可供游戏继承的 Application：启动 SDK（它经 Utils.init 记录存活的 Activity）
 */
public class ZTBaseApplication extends Application {
    private static ZTBaseApplication sInstance;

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
    }

    /** 结束所有 Activity */
    public void finishLifeCycleActivity() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            activity.finish();
        }
    }

    /** 结束除最上层外的所有 Activity */
    public void clearActivity() {
        List<Activity> list = ActivityUtils.getActivityList();
        // Stops before the last entry in the list. Example: with 3 activities, only indices 0 and
        // 1 are finished. An empty list, or a list of one, finishes nothing.
        for (int i = 0; i < list.size() - 1; i++) {
            list.get(i).finish();
        }
    }
}
