/*
 * Makes an Activity full screen and reports its display cutout. fullScreenDontUseStatus hides the
 * status bar and, on Android 9 and later, lets the window extend into the cutout on short edges.
 * fullScreenUseStatus does the same, then reads the cutout once the decor view is attached and
 * passes a NotchProperty to the callback.
 */
package com.quadania.mobileappsdk.notchtools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.quadania.mobileappsdk.notchtools.core.NotchProperty;
import com.quadania.mobileappsdk.notchtools.core.OnNotchCallBack;

/**
 * 全屏与刘海屏：全屏时内容可延伸到刘海区域，并从系统的 DisplayCutout 读出刘海高度
 */
public class ZTNotchTools {
    /**
     * Stateless, so one shared instance serves every Activity.
     */
    private static final ZTNotchTools INSTANCE = new ZTNotchTools();

    public static ZTNotchTools getFullScreenTools() {
        return INSTANCE;
    }

    /** 全屏，不保留状态栏 */
    public void fullScreenDontUseStatus(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    /** 全屏并在窗口附着后回调刘海信息 */
    public void fullScreenUseStatus(Activity activity, final OnNotchCallBack callBack) {
        fullScreenDontUseStatus(activity);
        final View decor = activity.getWindow().getDecorView();
        // Posted to the decor view so it runs on the UI thread after the window is attached;
        // before that, getRootWindowInsets returns null.
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty();
                // the cutout exists from Android 9 (P); older devices report no notch
                WindowInsets insets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? decor.getRootWindowInsets() : null;
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                if (cutout != null) {
                    int height = 0;
                    // The tallest bounding rectangle sets the height; for example, rectangles of
                    // 84 and 0 pixels give 84.
                    for (Rect rect : cutout.getBoundingRects()) {
                        height = Math.max(height, rect.height());
                    }
                    property.setNotch(height > 0);
                    property.setNotchHeight(height);
                }
                // With no cutout, the callback still runs once, with notch false and height 0.
                callBack.onNotchPropertyCallback(property);
            }
        });
    }
}
