package com.quadania.mobileappsdk.sdk.view;

import android.app.Activity;

/**
 * 支付下单时的加载弹窗
 */
public class GAPayLoadingDialog extends LoadingDialog {
    public GAPayLoadingDialog(Activity activity) {
        super(activity);
    }
}
