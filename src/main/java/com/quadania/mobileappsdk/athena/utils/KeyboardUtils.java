/*
 * Attaches a global-layout listener to a window's decor view and reports the keyboard height to a
 * callback each time that height changes. The listener is kept in a view tag, so
 * unregisterSoftInputChangedListener can find it and remove it.
 */
package com.quadania.mobileappsdk.athena.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * 软键盘高度变化监听：比较窗口可见区域与整个窗口的高度差
 */
public class KeyboardUtils {
    private static final int TAG_LISTENER = -8;

    public static void registerSoftInputChangedListener(Window window, final OnSoftInputChangedListener listener) {
        final View decor = window.getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout pass reports its height even when that height is 0.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                // The height is the gap between the root view's height and the bottom of the
                // visible frame, clamped at 0. Example: a root of 2400 and a visible bottom of
                // 1600 give 800.
                int height = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onSoftInputChanged(height);
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Only one listener is remembered per decor view. Registering twice overwrites the tag,
        // and unregistering then removes only the latest listener.
        decor.setTag(TAG_LISTENER, layoutListener);
    }

    public static void unregisterSoftInputChangedListener(Window window) {
        View decor = window.getDecorView();
        Object tag = decor.getTag(TAG_LISTENER);
        if (tag instanceof ViewTreeObserver.OnGlobalLayoutListener) {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) tag);
            decor.setTag(TAG_LISTENER, null);
        }
    }

    public interface OnSoftInputChangedListener {
        void onSoftInputChanged(int height);
    }
}
