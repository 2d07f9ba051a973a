/*
 * Shows a localized welcome toast through ToastUtils. The name part is the localized guest label
 * when type is 0, and viewName otherwise.
 */
package com.evvenia.gup.widget;

import android.app.Activity;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.ToastUtils;

/**
 * 登录成功后的欢迎提示
 */
public class GiantToast {
    private static final GiantToast INSTANCE = new GiantToast();

    public static GiantToast getInstance() {
        return INSTANCE;
    }

    /** type 为账号类型，0 是游客 */
    public void showText(Activity activity, String viewName, int type, boolean isLong) {
        // With no activity there is no context for the string lookup or the toast, so the method
        // returns without showing anything.
        if (activity == null) {
            return;
        }
        String name = type == 0 ? ResourceUtil.getStringForResName(activity, "evvenia_gup_string_guest") : viewName;
        ToastUtils.showToast(activity, ResourceUtil.getStringForResName(activity, "evvenia_gup_string_welcome") + name,
                isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
