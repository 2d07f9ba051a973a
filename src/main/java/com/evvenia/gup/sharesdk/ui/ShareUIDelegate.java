/*
 * Shows a dialog listing the configured platforms that can share; a tap shares params through
 * MShareSDK.doShare under the tapped platform's full name. Only one dialog is kept, because each
 * call and onDestroy dismiss the previous one.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.app.AlertDialog;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.ArrayList;
import java.util.List;

/**
 * 带界面的分享：列出 mars_share_sdk.xml 配置的平台，点选后分享到该平台
 */
public class ShareUIDelegate {
    private static final ShareUIDelegate INSTANCE = new ShareUIDelegate();
    private AlertDialog mDialog;

    public static ShareUIDelegate getInstance() {
        return INSTANCE;
    }

    public void shareWithUI(final Activity activity, final GAShareParams params, final int type) {
        MPlatform[] platforms = MPlatformReflect.getPlatformList();
        if (platforms == null) {
            // A null platform list throws; an empty list still opens a dialog, with no items.
            throw new IllegalStateException("no share platform configured");
        }
        final List<String> names = new ArrayList<>();
        for (MPlatform platform : platforms) {
            // only the platforms that have a share number (GAShareType.getShareType) can share
            for (int number = 1; number <= 12; number++) {
                if (platform.getPlatformName().equals(GAShareType.getShareType(number))) {
                    names.add(platform.getPlatformName());
                }
            }
        }
        String[] items = new String[names.size()];
        for (int i = 0; i < items.length; i++) {
            // Labels drop the leading MPlatform, e.g. MPlatformLINE shows as LINE, while names
            // keeps the full names that the click handler needs for the platform lookup.
            items[i] = names.get(i).replaceFirst("^MPlatform", "");
        }
        // Dismisses any dialog from an earlier call, so only this one stays open.
        onDestroy();
        mDialog = new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> MShareSDK.getInstance().doShare(activity, names.get(which), params, type))
                .show();
    }

    public void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
