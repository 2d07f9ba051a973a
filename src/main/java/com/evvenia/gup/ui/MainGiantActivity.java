/*
 * Decides which login entries to show from the configured login_button_list setting, whose values
 * are separated by "|". Each visible button then starts its flow through a new presenter: guest,
 * account and password, SMS code request, or phone registration. The guest, password and
 * phone-registration flows share loginCallback() from the base class, while the code request
 * passes no callback.
 */
package com.evvenia.gup.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

import java.util.Arrays;
import java.util.List;

/**
 * 新登录：按配置的登录方式（0 游客、1 账号密码、2 手机验证码）显示入口
 */
public class MainGiantActivity extends BaseLoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "evvenia_gup_layout_main"));
        String buttons = IZTLibBase.getUserInfo().get("config.login_button_list");
        // An empty or missing setting falls back to all three ways. split takes a regex, so the
        // pipe is escaped. Example: "1|2" hides the guest button and shows the password, code and
        // phone buttons.
        List<String> ways = Arrays.asList((TextUtils.isEmpty(buttons) ? "0|1|2" : buttons).split("\\|"));
        view("evvenia_gup_id_main_guest").setVisibility(ways.contains("0") ? View.VISIBLE : View.GONE);
        view("evvenia_gup_id_main_login").setVisibility(ways.contains("1") ? View.VISIBLE : View.GONE);
        // Way 2 controls two buttons at once, the code request and the phone registration, so both
        // get one shared visibility value.
        int phone = ways.contains("2") ? View.VISIBLE : View.GONE;
        view("evvenia_gup_id_main_code").setVisibility(phone);
        view("evvenia_gup_id_main_phone").setVisibility(phone);

        // The guest flow passes the visitor info stored under giant_visitor_login_info, which is
        // read at click time rather than in onCreate.
        view("evvenia_gup_id_main_guest").setOnClickListener(v -> new MainGiantPresenter().guestLogin(GiantInvocation.UI,
                this, ZTSharedPrefs.getString(this, "giant_visitor_login_info"), this, loginCallback()));
        view("evvenia_gup_id_main_login").setOnClickListener(v -> new LoginRegisterPresenter().passportLogin(
                GiantInvocation.UI, text("evvenia_gup_id_main_account"), text("evvenia_gup_id_main_password"), null, null,
                this, loginCallback()));
        // Requests a registration-type SMS code for whatever was typed into the account field.
        view("evvenia_gup_id_main_code").setOnClickListener(v -> new LoginRegisterPresenter().getVerifierCode(
                GiantInvocation.UI, text("evvenia_gup_id_main_account"), GiantConsts.SmsType.GIANT_SMS_REGISTER, ""));
        view("evvenia_gup_id_main_phone").setOnClickListener(v -> new LoginRegisterPresenter().mobileRegister(
                GiantInvocation.UI, text("evvenia_gup_id_main_account"), text("evvenia_gup_id_main_password"), "",
                loginCallback()));
    }
}
