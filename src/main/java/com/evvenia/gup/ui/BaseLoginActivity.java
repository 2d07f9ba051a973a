/*
 * Shared base for the login screens: it finds views by resource name, opens sibling screens by
 * simple class name, shows toasts from string resource names and supplies the standard login
 * callback.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.evvenia.gup.api.GiantRequestApi;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.view.ConfirmDialog;
import com.quadania.mobileappsdk.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 登录界面的共同部分：按名称找控件、打开同包的其他登录界面、登录结果的处理
 */
public abstract class BaseLoginActivity extends Activity {

    protected <T extends View> T view(String idName) {
        return findViewById(ResourceUtil.getId(this, idName));
    }

    protected String text(String idName) {
        // The view must be a TextView or a subclass of it; its text comes back trimmed, e.g. " abc
        // " gives "abc".
        return ((android.widget.TextView) view(idName)).getText().toString().trim();
    }

    /** 打开同一包（海外 abroadgup 或国内 gup）中的登录界面 */
    protected void open(String simpleName, Intent extras) {
        Intent intent = extras == null ? new Intent() : extras;
        // The target class comes from this activity's package, e.g. com.evvenia.gup.ui plus
        // MainGiantActivity; a passed extras intent is reused, so its extras travel with it.
        intent.setClassName(this, getClass().getPackage().getName() + "." + simpleName);
        startActivity(intent);
    }

    protected void toast(String stringName) {
        ToastUtils.showToast(this, ResourceUtil.getStringForResName(this, stringName), Toast.LENGTH_SHORT);
    }

    /** 登录成功关闭界面；失败提示后留在界面；需要联系客服时弹出说明 */
    protected GiantRequestApi.NetCallback loginCallback() {
        return new GiantRequestApi.NetCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                finish();
            }

            @Override
            public void onFailure() {
                toast("evvenia_gup_string_login_failed");
            }

            @Override
            public void onCheckSupport(int missionID, String message) {
                new ConfirmDialog(BaseLoginActivity.this, message).show();
            }
        };
    }
}
