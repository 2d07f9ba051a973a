/*
 * Lists saved accounts with the most recently used first. Tapping one logs in with its stored auth
 * code through AccountSwitchPresenter, and deleting one removes its row and rebuilds the list. The
 * new-account button, or an empty list, goes to MainGiantActivity.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.ResourceUtil;

import java.util.Collections;
import java.util.List;

/**
 * 账号列表：最近使用的在最上面；点选账号以其登录凭证登录，可删除账号或换新账号登录
 */
public class AccountSwitchActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_switch"));
        view("evvenia_gup_id_switch_new").setOnClickListener(v -> {
            open("MainGiantActivity", null);
            finish();
        });
        showAccounts();
    }

    private void showAccounts() {
        List<AccountBean> accounts = DBManager.getInstance(this).queryAll();
        // With no saved accounts, including right after the last one is deleted, the screen hands
        // over to the main login screen and closes.
        if (accounts.isEmpty()) {
            open("MainGiantActivity", null);
            finish();
            return;
        }
        // queryAll returns ascending position, so reversing puts the highest-positioned, most
        // recently saved account on top.
        Collections.reverse(accounts);
        ViewGroup list = view("evvenia_gup_id_switch_list");
        // Cleared first because showAccounts runs again after each delete.
        list.removeAllViews();
        for (final AccountBean account : accounts) {
            View row = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "evvenia_gup_item_account"), list, false);
            Button name = row.findViewById(ResourceUtil.getId(this, "evvenia_gup_id_switch_account"));
            name.setText(account.getView_name());
            // Uses loginCallback, so the screen closes on success and stays, with a toast, on
            // failure.
            name.setOnClickListener(v -> new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.UI,
                    account.getAuthCode(), this, loginCallback()));
            row.findViewById(ResourceUtil.getId(this, "evvenia_gup_id_switch_delete")).setOnClickListener(v -> {
                DBManager.getInstance(this).deleteByUID(account.getUid());
                showAccounts();
            });
            list.addView(row);
        }
    }
}
