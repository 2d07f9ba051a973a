package com.quadania.mobileappsdk.sdk.permission;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.sdk.view.GABaseDialogFragment;

/**
 * 国内版隐私协议弹窗：同意后记录并继续初始化，不同意交给调用方退出
 */
public class GAPrivacyDialog extends GABaseDialogFragment {
    private GAPrivacyResultCallBack mCallBack;

    public void registerLoginCallback(GAPrivacyResultCallBack callBack) {
        mCallBack = callBack;
    }

    /** 协议正文的字符串资源名 */
    protected String contentName() {
        return "evvenia_base_string_privacy_content";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getRootView(container, ResourceUtil.getLayoutId(mActivity, "evvenia_base_layout_privacy"));
        TextView content = (TextView) obtainView(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_content"));
        content.setText(ResourceUtil.getStringForResName(mActivity, contentName()));
        content.setMovementMethod(LinkMovementMethod.getInstance());
        obtainView(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZTSharedPrefs.putPair(mActivity, "giant_user_agree_privacy", true);
                dismiss();
                if (mCallBack != null) {
                    mCallBack.agree();
                }
            }
        });
        obtainView(ResourceUtil.getId(mActivity, "evvenia_base_id_privacy_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCallBack != null) {
                    mCallBack.disagree();
                }
            }
        });
        return view;
    }

    public interface GAPrivacyResultCallBack {
        void agree();

        void disagree();
    }
}
