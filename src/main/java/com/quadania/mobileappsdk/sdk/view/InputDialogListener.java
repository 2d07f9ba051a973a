package com.quadania.mobileappsdk.sdk.view;

import android.widget.EditText;

/**
 * 输入框弹窗的回调：确认方式与输入内容
 */
public interface InputDialogListener {
    void onConfirm(int code);

    void onInput(EditText editText, String input);
}
