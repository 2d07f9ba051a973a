/*
 * A dialog anchored to the bottom of the screen, with two option buttons and a cancel button whose
 * views are looked up by resource name at runtime. The chosen flag separates the two ways out. An
 * option button sets it, dismisses the dialog and calls onClickLeft or onClickRight. Any other
 * dismissal leaves the flag false, so the dismiss listener reports callBack.dismiss.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * 底部选择菜单（拍照 / 相册 / 取消）；只有取消（按钮、返回键、点外部）才回调 dismiss
 */
public class DialogBottomMenu extends Dialog {
    private final BottomDialogCallBack callBack;
    private boolean chosen;

    public DialogBottomMenu(Context context, BottomDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        // requestWindowFeature has to come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_bottom_menu"));
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Width fills the screen and height wraps the menu, so the window spans the bottom
            // edge.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView left = findViewById(ResourceUtil.getId(context, "evvenia_base_id_menu_left"));
        TextView right = findViewById(ResourceUtil.getId(context, "evvenia_base_id_menu_right"));
        TextView cancel = findViewById(ResourceUtil.getId(context, "evvenia_base_id_menu_cancel"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting chosen before dismissing makes the dismiss listener skip
                // callBack.dismiss for a picked option.
                choose();
                DialogBottomMenu.this.callBack.onClickLeft();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose();
                DialogBottomMenu.this.callBack.onClickRight();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(dialog -> {
            if (!chosen) {
                DialogBottomMenu.this.callBack.dismiss();
            }
        });
    }

    private void choose() {
        chosen = true;
        dismiss();
    }

    public interface BottomDialogCallBack {
        void onClickLeft();

        void onClickRight();

        void dismiss();
    }
}
