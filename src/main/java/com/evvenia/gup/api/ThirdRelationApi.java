/*
 * Links a third-party platform account to the current user and reports the result. doThirdRelation
 * copies the caller's map into the form params, adds app_id to the login data, and looks up the
 * saved uid and its auth code. It then posts to the relation URL with the uid formatted in. The
 * response callback turns event_type into messages through sendThirdRelationMsg, and each failure
 * callback shows a short toast through toast.
 */
package com.evvenia.gup.api;

import android.text.TextUtils;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sqlDb.DBManager;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;

import java.util.Map;

import org.json.JSONObject;

public class ThirdRelationApi {
    private static final String TAG = "ThirdRelationApi";

    public static void doThirdRelation(Map<String, String> header, String mThirdLoginData) {
        int channel = IZTLibBase.getInstance().getPlatform();
        String channelid = channel + "";
        String gameid = IZTLibBase.getUserInfo().get("game_id");

        RequestParams params = new RequestParams();
        // The caller's header map is copied into the form parameters; the HTTP headers come from
        // GiantRequest.requestHeader instead.
        params.putAll(header);
        try {
            // Inserts app_id into the login JSON; on invalid JSON the exception is printed and the
            // data is sent unmodified.
            JSONObject json = new JSONObject(mThirdLoginData);
            json.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            mThirdLoginData = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("channel_id", channelid);
        params.put("game_id", gameid);
        params.put("login_data", mThirdLoginData);
        String uid = "";
        String authCode = "";
        try {
            // uid and authCode stay empty if either lookup throws. The URL is then formatted with
            // an empty uid.
            uid = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(IZTLibBase.getInstance().getContext())
                    .queryAuthCode(uid);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        String url = String.format(GiantConsts.Url.REQ_URL_POST_THIRDRELATION, uid);

        ZTHttpService.post().url(url).addParams(params)
                .addHeader(GiantRequest.requestHeader(authCode))
                .enqueue(new ResponseCallback() {

                    @Override
                    public void onSuccess(int responseCode, JSONObject json, String resultStr) {
                        try {
                            // event_type "0" sends both the doThirdRelationToH5 and
                            // doThirdRelation messages, and "1" sends only the H5 one. A response
                            // with neither, but with an error field, shows that error as a toast.
                            // Anything else is ignored.
                            if (json.has("event_type") && TextUtils.equals("0", json.optString("event_type"))) {
                                sendThirdRelationMsg(0, json, "doThirdRelationToH5");
                                sendThirdRelationMsg(0, json, "doThirdRelation");
                            } else if (json.has("event_type") && TextUtils.equals("1", json.optString("event_type"))) {
                                sendThirdRelationMsg(0, json, "doThirdRelationToH5");
                            } else if (json.has("error")) {
                                toast(json.optString("error"));
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetErrorResponse(Throwable error) {
                        // Network errors show the text ZTException.getExceptionStr provides, not
                        // details from the error argument.
                        toast(ZTException.getExceptionStr());
                    }

                    @Override
                    public void onFailure(int responseCode, String strMsg, JSONObject errorMsg) {
                        toast(strMsg);
                    }

                    @Override
                    public void onFailure(int responseCode, String resultStr) {
                        toast(resultStr);
                    }
                });
    }

    /**
     * Any exception thrown while showing the toast is swallowed, so callers never see a failure
     * from it.
     */
    public static void toast(String s) {
        JSONObject data = new JSONObject();
        try {
            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), s);
        } catch (Throwable e) {
        }
    }

    /**
     * Wraps data, or an empty object when null, as {type, msg} in a ZTMessage with the given
     * errcode and sends it with id 81. If building the JSON throws, nothing is sent.
     */
    public static void sendThirdRelationMsg(int errcode, JSONObject data, String type) {
        JSONObject res = new JSONObject();
        if (data == null) {
            data = new JSONObject();
        }
        try {
            res.put("type", type);
            res.put("msg", data);
            ZTMessage msg = new ZTMessage();
            msg.errcode = errcode;
            msg.setJson_obj(res);
            IZTLibBase.getInstance().sendMessage(81, msg);
        } catch (Exception e) {
        }
    }
}
