/*
 * Shows the phone-number status from GAOneKeyLoginManager and starts its auth flow when the login
 * button is clicked. A result code of 1000 leads to reading a token from the JSON result and
 * passing it, with the manifest app id, to OneKeyLoginPresenter. The other button switches to
 * MainGiantActivity.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.presenter.OneKeyLoginPresenter;
import com.quadania.mobileappsdk.common.ManifestMetaData;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;

/**
 * 本机号码一键登录；也可改用其他方式登录
 */
public class OneKeyLoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_onekey"));
        ((TextView) view("evvenia_gup_id_onekey_number")).setText(GAOneKeyLoginManager.getPhoneInfoStatus());
        view("evvenia_gup_id_onekey_other").setOnClickListener(v -> {
            // Finishing after opening keeps this screen from staying in the back stack behind the
            // main login screen.
            open("MainGiantActivity", null);
            finish();
        });
        view("evvenia_gup_id_onekey_login").setOnClickListener(v -> GAOneKeyLoginManager.loginAuth((code, resultCode, result) -> {
            // Any code other than 1000 counts as failure. runOnUiThread posts the toast to the
            // main thread, whichever thread delivers the callback.
            if (resultCode != 1000) {
                runOnUiThread(() -> toast("evvenia_gup_string_login_failed"));
                return;
            }
            // A result that is not valid JSON lands in the catch and shows the same failure toast.
            // A missing token field becomes an empty string through optString.
            try {
                new OneKeyLoginPresenter().oneKeyLogin(GiantInvocation.UI, "1001",
                        ManifestMetaData.getMetadata(this, "EVVENIA_ONEKEY_LOGIN_APPID"), new JSONObject(result).optString("token"));
                finish();
            } catch (Exception e) {
                runOnUiThread(() -> toast("evvenia_gup_string_login_failed"));
            }
        }));
    }
}
