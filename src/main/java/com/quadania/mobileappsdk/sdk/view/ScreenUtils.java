/*
 * Computes scale factors that map a fixed design resolution onto the device's real screen. A
 * lazily created singleton reads the orientation from IZTLibBase once, picks the design size for
 * it (751 by 1626, swapped in landscape) and records the real display size. Each scale getter then
 * divides a real dimension by a design dimension. Orientation and sizes are frozen when the
 * singleton is first created, so getInstance must run before any getter and later rotations are
 * not seen.
 */
package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class ScreenUtils {

    private float standardWidth;
    private float standardHeight;
    private float mDisplayWidth;
    private float mDisplayHeight;

    private float minScale;

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; when it is not found the id
        // is 0 and the method returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private ScreenUtils(Context context) {
        IZTLibBase baseInstance = IZTLibBase.getInstance();
        if (baseInstance == null) {
            Log.d("ScreenUtils", "ScreenUtils:IZTLibBase is null");
            // Returning here leaves all four sizes at zero, so every scale getter computes 0/0 and
            // returns NaN.
            return;
        }
        if (IZTLibBase.getInstance().isLandscape()) {
            Log.d("ScreenUtils", "ORIENTATION_LANDSCAPE");
            standardHeight = 751;
            standardWidth = 1626;
        } else {
            Log.d("ScreenUtils", "ORIENTATION_PORTRAIT");
            standardHeight = 1626;
            standardWidth = 751;
        }

        if (mDisplayWidth == 0 || mDisplayHeight == 0) {
            //获取实际屏幕宽高
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Point point = new Point();
                Display display = manager.getDefaultDisplay();
                display.getRealSize(point);

                //横向游戏,getRealSize为横向尺寸
                if (point.x > point.y){
                    mDisplayHeight = point.y;
                    mDisplayWidth = point.x;
                }
                else{
                    // Only in portrait is the status bar removed from the height, e.g. a 1080x2400
                    // screen with an 80 px bar becomes 1080x2320; landscape keeps the full real
                    // size.
                    mDisplayWidth = point.x;
                    mDisplayHeight = point.y - getStatusBarHeight(context);
                }
            }
        }
    }

    private static ScreenUtils utils;

    public static ScreenUtils getInstance(Context context) {
        if (utils == null) {
            // Only the first call's context is used; later calls return the same instance whatever
            // context they pass.
            utils = new ScreenUtils(context.getApplicationContext());
        }
        return utils;
    }

    /**
     * 获取当前手机宽转换到基准手机的宽比率
     *
     * @return 横向比率
     */
    public float getHorizontalScale() {
        return mDisplayWidth / standardWidth;
    }

    /**
     * 获取当前手机高转换到基准手机的高比率
     *
     * @return 纵向比率
     */
    public float getVerticalScale() {
        return mDisplayHeight / standardHeight;
    }

    /**
     * 获取最小缩放比，有一边完全拉伸，一边存在黑边，撑满屏幕
     *
     * @return 最小缩放因子
     */
    public float getMinScale() {
        // k1 is the long side over the short side, so it is at least 1. For 1080x2320, k1 is about
        // 2.15, so the short sides are used: 1080/751 ≈ 1.438. For 1536x2048, k1 is about 1.33, so
        // the long sides are used: 2048/1626 ≈ 1.26.
        float k1 = Math.max(mDisplayHeight, mDisplayWidth) / Math.min(mDisplayHeight, mDisplayWidth);

        if (k1 < 1.61) {
            return Math.max(mDisplayHeight, mDisplayWidth) / Math.max(standardHeight, standardWidth);
        } else {
            return Math.min(mDisplayHeight, mDisplayWidth) / Math.min(standardHeight, standardWidth);
        }
    }

    /**
     * 获取最大缩放比，满足全部控件放下，但是可能存在黑边
     *
     * @return 最大缩放因子
     */
    public float getMaxScale() {
        // Always compares the long sides, giving the same value as getMinScale whenever k1 is
        // below 1.61.
        return Math.max(mDisplayHeight, mDisplayWidth) / Math.max(standardHeight, standardWidth);
    }
}
