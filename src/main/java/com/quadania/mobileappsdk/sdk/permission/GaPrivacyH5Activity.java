package com.quadania.mobileappsdk.sdk.permission;

import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

/**
 * 隐私与协议网页（地址与页面类型由启动参数给出）
 */
public class GaPrivacyH5Activity extends ZTBaseWebActivity {
}
