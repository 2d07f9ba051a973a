package com.quadania.mobileappsdk.sdk.permission;

/**
 * 海外版隐私协议弹窗
 */
public class GAOverseasPrivacyDialog extends GAPrivacyDialog {
    @Override
    protected String contentName() {
        return "evvenia_base_string_privacy_content_overseas";
    }
}
