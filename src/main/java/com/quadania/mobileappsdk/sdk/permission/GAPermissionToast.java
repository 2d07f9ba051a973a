package com.quadania.mobileappsdk.sdk.permission;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 系统权限弹窗出现时，在页面顶部说明申请权限的用途；申请结束后关闭
 */
public class GAPermissionToast {
    private static final GAPermissionToast INSTANCE = new GAPermissionToast();
    private TextView banner;

    public static GAPermissionToast getInstance() {
        return INSTANCE;
    }

    /** type 2：相机 */
    public void showToast(Context context, int type, View decorView) {
        closeToast(false);
        if (!(decorView instanceof ViewGroup)) {
            return;
        }
        banner = new TextView(context);
        banner.setText(ResourceUtil.getStringForResName(context, "evvenia_base_string_permission_tips_" + type));
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xCC333333);
        banner.setPadding(32, 24, 32, 24);
        ((ViewGroup) decorView).addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void closeToast(boolean granted) {
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
