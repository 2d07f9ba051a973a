/*
 * Confirms a web authorization: cancel clears GiantSdkApi.authorize_code and closes the screen.
 * Confirm clears it too, then logs in with the most recently saved account, or opens
 * MainGiantActivity when none is stored.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.List;

/**
 * 网页授权登录：确认后以最近的账号登录，取消则放弃本次授权
 */
public class GupAuthorizeLoginActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_authorize"));
        view("evvenia_gup_id_authorize_cancel").setOnClickListener(v -> {
            GiantSdkApi.authorize_code = "";
            finish();
        });
        view("evvenia_gup_id_authorize_confirm").setOnClickListener(v -> {
            List<AccountBean> accounts = DBManager.getInstance(this).queryAll();
            GiantSdkApi.authorize_code = "";
            if (accounts.isEmpty()) {
                open("MainGiantActivity", null);
                finish();
                return;
            }
            new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.UI,
                    accounts.get(accounts.size() - 1).getAuthCode(), this, loginCallback());
        });
    }
}
