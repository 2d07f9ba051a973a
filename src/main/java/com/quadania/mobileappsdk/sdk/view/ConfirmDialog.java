package com.quadania.mobileappsdk.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 只有一个确认按钮的提示弹窗
 */
public class ConfirmDialog extends Dialog {
    private ConfirmDialogCallback mCallback;

    public ConfirmDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_confirm"));
        setCancelable(false);
        ((TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_id_confirm_msg"))).setText(msg);
        Button button = findViewById(ResourceUtil.getId(context, "evvenia_base_id_confirm_btn"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallback != null) {
                    mCallback.onClick(v);
                }
            }
        });
    }

    public void setDialogCallback(ConfirmDialogCallback callback) {
        mCallback = callback;
    }

    public interface ConfirmDialogCallback {
        void onClick(View view);
    }
}
