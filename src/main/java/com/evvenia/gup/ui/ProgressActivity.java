/*
 * Shows an auto-login screen for the AccountBean passed in the intent and calls autoLoginAuth with
 * its auth code. On success the screen closes. A failure or a support check opens
 * AccountSwitchActivity and then closes this screen.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantRequestApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.quadania.mobileappsdk.common.ResourceUtil;

import org.json.JSONObject;

/**
 * 自动登录：显示正在登录的账号；失败时改为账号列表
 */
public class ProgressActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_progress"));
        // Precondition: the launching code must put an AccountBean under the key "AccountBean",
        // because account is used without a null check.
        AccountBean account = (AccountBean) getIntent().getSerializableExtra("AccountBean");
        ((TextView) view("evvenia_gup_id_progress_text")).setText(
                ResourceUtil.getStringForResName(this, "evvenia_gup_string_auto_login") + account.getView_name());
        new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.UI, account.getAuthCode(), this,
                new GiantRequestApi.NetCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        finish();
                    }

                    @Override
                    public void onFailure() {
                        open("AccountSwitchActivity", null);
                        finish();
                    }

                    @Override
                    public void onCheckSupport(int missionID, String message) {
                        onFailure();
                    }
                });
    }
}
