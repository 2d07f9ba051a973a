// Stand-in for React Native (host framework): the context modules live in. It keeps the current
// activity and hands each event that a module emits to the listeners the host registered.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final List<DeviceEventManagerModule.RCTDeviceEventEmitter> mEventListeners =
            new CopyOnWriteArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        if (mNativeModules.containsKey(module.getName())) {
            throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                    + mNativeModules.get(module.getName()).getClass().getName());
        }
        mNativeModules.put(module.getName(), module);
    }

    @Nullable
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }

    public boolean hasActiveCatalystInstance() {
        // This stub counts any registered module as an active instance, whereas React Native
        // reports whether a live bridge instance exists.
        return !mNativeModules.isEmpty();
    }

    public void addDeviceEventListener(DeviceEventManagerModule.RCTDeviceEventEmitter listener) {
        mEventListeners.add(listener);
    }

    @SuppressWarnings("unchecked")
    public <T> T getJSModule(Class<T> jsInterface) {
        // Only the device event emitter exists here, routed to the host's listeners; React Native
        // serves any JavaScript module its bridge registered.
        if (jsInterface != DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("JS module not registered: " + jsInterface.getName());
        }
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    for (DeviceEventManagerModule.RCTDeviceEventEmitter listener : mEventListeners) {
                        listener.emit((String) args[0], args[1]);
                    }
                    return null;
                });
    }

    @Nullable
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostPause(Activity activity) {
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) {
            mCurrentActivity = null;
        }
    }
}
