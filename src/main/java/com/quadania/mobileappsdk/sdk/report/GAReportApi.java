package com.quadania.mobileappsdk.sdk.report;

import android.app.Activity;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTRequestBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.utils.IntentUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 反馈：提交到服务器（结果以 what 81 feedBack 回复），或用短信发送
 */
public class GAReportApi {

    public static void feedBackNoUI(Map<String, String> map) {
        submit(new HashMap<String, Object>(map));
    }

    static void submit(Map<String, Object> params) {
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("accid", IZTLibBase.getUserInfo().get("accid"));
        // the screenshot goes with the report as the image file itself, not as the device's path
        Object screenshot = params.remove("feedscreenshot");
        File image = screenshot == null ? null : new File(screenshot.toString());
        ZTRequestBuilder<?> request = image != null && image.isFile()
                ? ZTHttpService.postForm().addFile("feedscreenshot", image) : ZTHttpService.post();
        request.url(ZTConsts.Config.CONFIG_SDK_APIS_URL + "/service/feedback")
                .addParams(params)
                .addHeader(ZTDeviceUtil.requestHeader())
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean bean) {
                        super.onSuccess(bean);
                        reply(bean.errorCode == 200 ? 0 : -1, bean.rawResponse);
                    }

                    @Override
                    public void onServerFailure(int errorCode, String errorMessage) {
                        super.onServerFailure(errorCode, errorMessage);
                        reply(-1, errorMessage);
                    }

                    @Override
                    public void onNetFailure(Throwable throwable) {
                        super.onNetFailure(throwable);
                        reply(-1, String.valueOf(throwable.getMessage()));
                    }
                });
    }

    private static void reply(int errcode, String info) {
        ZTMessage message = new ZTMessage();
        message.errcode = errcode;
        message.put("type", "feedBack");
        message.put("msg", info);
        IZTLibBase.getInstance().sendMessage(81, message);
    }

    /** 短信反馈：phone、content */
    public static void feedBackSMS(Map<String, String> map) {
        Activity activity = IZTLibBase.getInstance().getActivity();
        if (activity != null && !TextUtils.isEmpty(map.get("phone"))) {
            activity.startActivity(IntentUtils.getSendSmsIntent(map.get("phone"), map.get("content")));
        }
    }
}
