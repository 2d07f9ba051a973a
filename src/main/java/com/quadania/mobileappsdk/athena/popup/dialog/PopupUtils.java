/*
 * Keeps the system bars hidden and handles a few small popup chores. A listener on the decor view
 * hides the bars again whenever their visibility changes. getId looks up resource ids by name.
 * isInvalidClick uses getId to find the tag key under which it stores a view's last accepted click
 * time. getAthenaJs reads a bundled script asset into a string.
 */
package com.quadania.mobileappsdk.athena.popup.dialog;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.common.IZTLibBase;

import java.io.IOException;
import java.io.InputStream;

public class PopupUtils {

    private static final String TAG = "PopupUtils";

    /**
     * Installs a listener on decorView that calls systemUiHide on every visibility change, so bars
     * the system brings back are hidden again at once. Android keeps one such listener per view,
     * so this replaces any listener set on the view before.
     */
    public static void  systemVisbleChange(final View decorView){
        Log.d(TAG, "systemVisbleChange: " );
        decorView.setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        //系统UI可见性变化时重新隐藏
                        systemUiHide(decorView);
                    }
                });
    }

    /**
     * 隐藏系统虚拟键
     * @param window
     */
    public static void hideBottomUIMenu(View window){
        systemUiHide(window);
    }
    /**
     * Goes from the window to its decor view and then through hideBottomUIMenu to systemUiHide, so
     * all three entry points end in the same flag write.
     */
    public static void hide(Window window){
        hideBottomUIMenu(window.getDecorView());
    }

    public static void systemUiHide(View window){
        //沉浸式全屏并隐藏导航栏（IMMERSIVE_STICKY | LAYOUT_* | FULLSCREEN | HIDE_NAVIGATION）
        window.setSystemUiVisibility(5894);
    }

    /**
     * Resolves a resource by name and type within the app's own package. It returns 0 when the
     * name is not found. If the lookup throws, it first removes the AthenaWebEnter ball frame and
     * then also returns 0.
     */
    public static int getId(Context context, String target, String type) {
        int id= 0;
        try {
            id = context.getResources().getIdentifier(target, type,  context.getPackageName());
        }catch (Exception e){
            AthenaWebEnter.getInstance().getBallFrame().onRemove();
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 获取athena.js
     * @return
     */
    public static String getAthenaJs(){
        // Reads the whole asset in a single read into a buffer sized by available(). The bytes are
        // decoded with the platform default charset. It returns null if opening or reading fails,
        // and the finally block closes the stream in either case.
        String athenaS = null;
        InputStream inputStream = null;
        try {
            inputStream = IZTLibBase.getInstance().getContext().getAssets().open("athena.js");
            int len = inputStream.available();
            byte[] b = new byte[len];
            inputStream.read(b);
            athenaS = new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (inputStream!=null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return athenaS;
    }

    /**
     *
     * @param view
     * @param time
     * @return true:无效点击（首次点击或距上次点击不足time） false:有效点击
     */
    public static boolean isInvalidClick(View view, long time){
        try {
            boolean flag = false;
            long curTime = System.currentTimeMillis();
            int resId =
                    getId(IZTLibBase.getInstance().getContext(), "athena_invalid_click", "id");
            // The first click on a view stores its time and counts as invalid, as the doc comment
            // states.
            if (view.getTag(resId) == null) {
                view.setTag(resId, curTime);
                flag = true;
            }else{
                long lastClickTime = (long) view.getTag(resId);
                // The stored time changes only on a valid click, so the window is measured from
                // the last accepted click. With time 500 and a stored 1000, a click at 1300 gives
                // 300 < 500, which is invalid. A click at 1600 gives 600, which is valid and
                // stores 1600.
                if (curTime - lastClickTime < time) {
                    flag = true;
                }
                if (!flag){
                    Log.e(TAG, "isInvalidClick: "+ !flag );
                    view.setTag(resId, curTime);}
            }
            return flag;
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        // Any throwable, for example a tag that is not a Long, lands here and the click is treated
        // as valid.
        return false;
    }
}
