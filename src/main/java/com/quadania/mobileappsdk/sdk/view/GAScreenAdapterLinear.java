package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * SDK 弹窗布局使用的 LinearLayout
 */
public class GAScreenAdapterLinear extends LinearLayout {
    public GAScreenAdapterLinear(Context context) {
        super(context);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
