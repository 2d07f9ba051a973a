/*
 * A loading dialog with one detail text line. init sets the content view inside the constructor,
 * so setTitle works before show. setTitle(int) resolves the string and goes through
 * setTitle(CharSequence), which uses a default loading message for empty titles.
 */
package com.quadania.mobileappsdk.sdk.view;

import com.quadania.mobileappsdk.athena.popup.dialog.PopupUtils;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

public class LoadingDialog extends Dialog {
    private TextView evvenia_gup_detail_tv;

    public LoadingDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "evvenia_base_loading_main_dialog"));
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PopupUtils.hideBottomUIMenu(getWindow().getDecorView());
        if (isShowing()) {
            PopupUtils.systemVisbleChange(getWindow().getDecorView());
        }
    }

    private void init(Context context) {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_loading"));
        evvenia_gup_detail_tv = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_base_detail_tv"));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles show the evvenia_base_webview_data_loading string instead.
        if (TextUtils.isEmpty(title)) {
            evvenia_gup_detail_tv.setText(getContext().getString(ResourceUtil.getStringId(getContext()
                    ,"evvenia_base_webview_data_loading")));
        } else {
            evvenia_gup_detail_tv.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // An empty string resource therefore also shows the default message.
        setTitle(getContext().getString(titleId));
    }
}
