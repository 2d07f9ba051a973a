/*
 * Exposes methods to the JavaScript in the popup's WebView and turns page calls into SDK actions:
 * closing or refreshing the frame, passing bind, verification-code and generic function requests
 * to IZTLibBase, sharing, opening the system browser and uploading logs. Methods that touch views
 * hop onto the host activity's UI thread with runOnUiThread, because @JavascriptInterface methods
 * are invoked on a WebView background thread. Data the page asks for comes back asynchronously,
 * either through a javascript: callback loaded into the WebView or through
 * AthenaWebEnter.sendDataToAthena with a numeric code from 101 to 104. A static string pairs
 * setCustomData with getCustomData across bridge instances, and the bridge methods catch and print
 * their own exceptions.
 */
package com.quadania.mobileappsdk.athena.popup.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quadania.mobileappsdk.athena.AthenaWebEnter;
import com.quadania.mobileappsdk.athena.popup.AthenaNetRes;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTService;
import com.quadania.mobileappsdk.utils.Md5Util;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.IntentUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AthenaJsIntef
{
    private static final String TAG = "athena";
    /**
     * Last raw string stored by setCustomData and returned by getCustomData. Being static, it is
     * shared by every bridge instance. It is null until the page first sets it.
     */
    private static String saveJsData;

    /**
     * Removes the floating frame on the UI thread. When no frame exists, the call does nothing.
     */
    @JavascriptInterface
    public void closeBrowser()//需求接口,弹框关闭
    {
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != AthenaWebEnter.getInstance().getBallFrame())
                    {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reports event code 1 with the current AthenaWebEnter.eventTag and an empty JSON object, then
     * closes the frame. The close still runs if reporting throws, because the exception is caught
     * first.
     */
    @JavascriptInterface
    public void errorCloseBrowser()
    {
        try {
            IZTLibBase.getInstance().onAthenaH5Event(1,AthenaWebEnter.eventTag,new JSONObject());
        }catch (Exception e){
            e.printStackTrace();
        }

        closeBrowser();

    }

    /**
     * Performs the same removal as closeBrowser, under the prefixed name that the page may call
     * instead.
     */
    @JavascriptInterface
    public void athena_closeBrowser()//带athena前缀的接口，弹框关闭
    {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != AthenaWebEnter.getInstance().getBallFrame())
                    {
                        AthenaWebEnter.getInstance().getBallFrame().onRemove();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the frame to reload its web content on the UI thread. The call is skipped when no frame
     * exists.
     */
    @JavascriptInterface
    public void refreshBrowser()//刷新页面
    {

        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (null != AthenaWebEnter.getInstance().getBallFrame())
                    {
                        AthenaWebEnter.getInstance().getBallFrame().refreshWeb();
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Answers the page by evaluating callbackSDKData(json) directly in the frame's WebView, unlike
     * getSDKData, which routes the result through sendDataToAthena with code 102.
     */
    @JavascriptInterface
    public void athena_getSDKData()
    {
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Gson gson=new Gson();
                        // allData is AthenaWebEnter's own map, not a copy. The pasteboard and
                        // system entries written here remain in it for later calls.
                        Map<String,Object> allData = AthenaWebEnter.getInstance().allData;
                        // Holds the current clipboard text, or an empty string when there is none;
                        // see paste().
                        allData.put("pasteboard",AthenaJsIntef.paste());
                        allData.put("system",IZTLibBase.getInstance().baseData);
                        Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis());
                        if(null != AthenaWebEnter.getInstance().getBallFrame() && null != AthenaWebEnter.getInstance().getBallFrame().webView)
                        {
                            // The JSON text becomes the literal argument of the JavaScript call,
                            // e.g. callbackSDKData({"pasteboard":"","system":{...}}).
                            String json= gson.toJson(allData);
                            AthenaWebEnter.getInstance().getBallFrame().webView.loadUrl("javascript:callbackSDKData(" +json+ ")");
                            Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis()+",##"+json);
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                }
            });
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    //获取sdk数据的接口
    @JavascriptInterface
    public void getSDKData()
    {
        // Collects the same data as athena_getSDKData plus login_data, and delivers it with code
        // 102 through sendDataToAthena. The WebView null check only decides whether the data is
        // sent at all.
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Map<String,Object> allData = AthenaWebEnter.getInstance().allData;
                        allData.put("pasteboard",AthenaJsIntef.paste());
                        allData.put("system",IZTLibBase.getInstance().baseData);
                        // Only this variant adds login data. Because the map is shared, a later
                        // athena_getSDKData call also includes the entry.
                        allData.put("login_data",AthenaWebEnter.getLoginData());

                        if(null != AthenaWebEnter.getInstance().getBallFrame() && null != AthenaWebEnter.getInstance().getBallFrame().webView)
                        {
                            Gson g=new Gson();
                            String json = g.toJson(allData);
                            AthenaWebEnter.getInstance().sendDataToAthena(102,0,json);
                            Log.d(TAG, "getSDKData: call  -->" + System.currentTimeMillis()+",##"+json);
                        }
                    }
                    catch (Throwable throwable)
                    {
                        throwable.printStackTrace();
                    }
                }
            });
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * Expects JSON such as {"type":"2"} and forwards only the type key as the map for
     * callFunction("bindGupType"). A missing type makes getString throw, so nothing is forwarded.
     */
    @JavascriptInterface
    public void bindGupType(final String extraJson)
    {
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        Map<String, String> extraMap = new HashMap<String, String>();
                        extraMap.put("type", jsonObject.getString("type"));
                        Log.d(TAG, "bindGupType : " + extraJson);
                        IZTLibBase.getInstance().callFunction("bindGupType", extraMap);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pay(){
    }


    /**
     * Calls getPhoneInfoStatus by reflection on the named class and sends its toString() to the
     * page with code 101. This runs on the bridge thread, not the UI thread. A null result makes
     * toString throw; the exception is caught and no message is sent.
     */
    @JavascriptInterface
    public void phoneInfoStatus()//一键登录接口
    {
        try
        {
            Object object = ReflectUtils.reflect("com.evvenia.gup.ui.GAOneKeyLoginManager").method("getPhoneInfoStatus").get();
            String msg = object.toString();
            Log.d(TAG, "phoneInfoStatus: " + msg);
            AthenaWebEnter.getInstance().sendDataToAthena(101,0,msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires a mobile key; nationCode is added only when present, and type is always "1". For
     * example, {"mobile":"m","nationCode":"86"} calls sendMobileCode("m", {nationCode=86,
     * type=1}). This method runs on the bridge thread.
     */
    @JavascriptInterface
    public void sendMobileCode(String extraJson)//发送手机验证码
    {
        try
        {
            JSONObject jsonObject = new JSONObject(extraJson);
            String mobile = jsonObject.getString("mobile");
            Map<String, String> extraMap = new HashMap<String, String>();
            if(jsonObject.has("nationCode")){
                String nationCode = jsonObject.getString("nationCode");
                extraMap.put("nationCode", nationCode);
            }
            extraMap.put("type", "1");
            IZTLibBase.getInstance().sendMobileCode(mobile, extraMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For type "1", account and password keys are also required. If either is missing, getString
     * throws before callFunction, so nothing is bound. Any other type forwards the type alone.
     */
    @JavascriptInterface
    public void bindPhone(final String extraJson)//绑定手机号
    {
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        JSONObject jsonObject = new JSONObject(extraJson);
                        Map<String, String> extraMap = new HashMap<String, String>();
                        String type = jsonObject.getString("type");
                        extraMap.put("type", type);
                        if (TextUtils.equals("1", type))
                        {
                            extraMap.put("account", jsonObject.getString("account"));
                            extraMap.put("password", jsonObject.getString("password"));
                        }
                        IZTLibBase.getInstance().callFunction("bindPhone", extraMap);
                        // Only the type is written to this log line, not the account or password.
                        Log.d(TAG, "bindPhone : type=" + type);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses optString, so a missing account becomes an empty string and the request still goes out.
     * The request is forwarded under the function name sendMailCode with type fixed to "1".
     */
    @JavascriptInterface
    public void sendEmailCode(final String extraJson)//发送邮箱验证码
    {
        try
        {
            JSONObject jsonObject = new JSONObject(extraJson);
            String account = jsonObject.optString("account");
            Map<String, String> extraMap = new HashMap<String, String>();
            extraMap.put("account", account);
            extraMap.put("type", "1");
            IZTLibBase.getInstance().callFunction("sendMailCode", extraMap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Here the credential-carrying case is type "0", whereas bindPhone uses "1". The JSON password
     * value goes into the map under the key password.
     */
    @JavascriptInterface
    public void bindEmail(String extraJson)//绑定邮箱
    {

        try
        {
            JSONObject jsonObject = new JSONObject(extraJson);
            Map<String, String> map = new HashMap<String, String>();
            String type = jsonObject.getString("type");
            map.put("type", type);
            if (TextUtils.equals("0", type))
            {
                String account = jsonObject.getString("account");
                String twocode = jsonObject.getString("password");
                map.put("account", account);
                map.put("password", twocode);
            }
            IZTLibBase.getInstance().callFunction("bindEmail", map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW. If none does, startActivity throws
     * ActivityNotFoundException, which is caught here. This method runs on the bridge thread.
     */
    @JavascriptInterface
    public void openSystemWeb(final String url)
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text of the first item in the primary clip. It returns "" when there is no
     * activity or application, no clipboard service, no clip, or only empty text. When no text is
     * found but a clipboard exists, it registers a listener that only logs clip changes.
     */
    public static String paste()
    {
        //获取剪贴板管理器：
        if(null != IZTLibBase.getInstance().getActivity()&&null!=IZTLibBase.getInstance().getActivity().getApplication())
        {
            ClipboardManager cm = (ClipboardManager) IZTLibBase.getInstance().getActivity().getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
            if(cm != null)
            {
                if (cm.hasPrimaryClip() &&
                        cm.getPrimaryClip().getItemCount() > 0) {
                    // getText() is null for items that hold no text, such as intents or URIs. That
                    // case is mapped to "" so the empty check below covers it.
                    CharSequence addedText = cm.getPrimaryClip().getItemAt(0).getText();
                    String addedTextString = addedText == null ? "" : addedText.toString();
                    if (!TextUtils.isEmpty(addedTextString)) {
                        return addedTextString;
                    }
                }
                cm.addPrimaryClipChangedListener(new ClipboardManager.OnPrimaryClipChangedListener() {
                    @Override
                    public void onPrimaryClipChanged() {
                        Log.e(TAG,"onPrimaryClipChanged: change");
                    }
                });
            }
        }

        return "";
    }



    /**
     * Acts only when a primary clip exists. It takes its context from getContext(), not from the
     * activity that paste() uses.
     */
    public static void clearClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) IZTLibBase.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != clipboardManager && clipboardManager.getPrimaryClip() != null) {
            try {
                clipboardManager.setPrimaryClip(clipboardManager.getPrimaryClip());
                clipboardManager.setText(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Stores the page's string as-is, with no parsing. getCustomData later sends back exactly this
     * value.
     */
    @JavascriptInterface
    public void setCustomData(String data)
    {
        AthenaJsIntef.saveJsData = data;
    }

    /**
     * Sends the stored string back with code 103, but only while the frame and its WebView exist;
     * otherwise the request is dropped. Before any setCustomData call the value sent is null.
     */
    @JavascriptInterface
    public void getCustomData()
    {
        try
        {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(null != AthenaWebEnter.getInstance().getBallFrame() && null != AthenaWebEnter.getInstance().getBallFrame().webView)
                    {
                        AthenaWebEnter.getInstance().sendDataToAthena(103,0,AthenaJsIntef.saveJsData);
                    }
                }
            });
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }
    }

    /**
     * athena 分享
     * @param data 分享数据的json
     */
    @JavascriptInterface
    public void share(String data)
    {
        try
        {
            // Null or empty data is ignored. Parsing happens on the UI thread, so a malformed
            // payload only prints a trace there.
            if (!TextUtils.isEmpty(data))
            {
                Activity mActivity = IZTLibBase.getInstance().getActivity();

                if(null != mActivity)
                {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // The JSON keys must match ShareBean's field names, e.g.
                                // {"title":"T","text":"hi","platName":101,"shareType":0}.
                                ShareBean shareData = new Gson().fromJson(data, ShareBean.class);
                                GAShareParams shareParam = new GAShareParams();
                                shareParam.setTitle(shareData.title);
                                shareParam.setText(shareData.text);
                                shareParam.setTargetUrl(shareData.targetUrl);
                                shareParam.setVideoUrl(shareData.videoUrl);
                                shareAthena(mActivity, shareData, shareParam);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }


    }


    /**
     * platName 101 opens an SMS composer with the share text as the body and an empty recipient,
     * without going through the share library. Every other value, including the Gson default 0, is
     * passed with shareType to IZTLibBase.share.
     */
    private void shareAthena(Activity mActivity, ShareBean shareData, GAShareParams shareParams) {
        try{
            if( shareData.platName == 101){
                String smsBody = shareData.text;
                String phoneNum = "";
                Intent intent = IntentUtils.getSendSmsIntent(phoneNum, smsBody);
                mActivity.startActivity(intent);
            }else{
                IZTLibBase.getInstance().share(mActivity,
                        shareData.platName, // 平台类型
                        shareParams, // 分享参数
                        shareData.shareType); // 分享类型
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plain holder for the game data keys. toString joins them as key:value pairs separated by
     * commas, with channel_id second and the token included.
     */
    public static final class GameDataH5
    {
        public String game_id;
        public String open_id;
        public String account;
        public String zone_id;
        public String zone_name;
        public String char_id;
        public String char_name;
        public String device_udid;
        public String token;
        public String extra;
        public String channel_id;

        @Override
        public String toString()
        {
            return "game_id:" + game_id + ",channel_id:" + channel_id + ",open_id:" + open_id + ",account:" + account + ",zone_id:" + zone_id + ",zone_name:" + zone_name + ",char_id" +
                    ":" + char_id + ",char_name:" + char_name + ",device_udid:" + device_udid + ",token:" + token + ",extra:" + extra;
        }
    }

    /**
     * Public string fields for a role; the level and zone are also kept as strings.
     */
    public static final class RoleBean
    {
        //角色信息
        public String roleId;
        public String roleName;
        public String roleLevel;
        public String gameZone;
    }

    /**
     * Unlike the other holders, this class is not static, so creating an instance requires an
     * enclosing AthenaJsIntef instance.
     */
    public final class EntityBean
    {
        public String openid;
        public String account;
        public int type;
        public long time;
        public int account_type;
    }

    /**
     * Gson target for share(). Integer fields absent from the JSON stay 0.
     */
    public static final class ShareBean
    {

        public String title;
        public String text;
        public String targetUrl;
        public String videoUrl;
        public String image;
        public int platName; //分享平台：101 是发送短信
        public int shareType;
    }

    /**
     * Builds a map with gameData, sdkData and gsign on the UI thread and sends it to the page with
     * code 104.
     */
    @JavascriptInterface
    public void getGameDataForH5Act()//获取游戏角色信息
    {
        try {
            IZTLibBase.getInstance().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Uptime is recorded only to log how long the assembly took.
                        long currentTime = SystemClock.uptimeMillis();
                        Map allData = new HashMap<>();
                        Map<String,String> game_data = ZTService.getGameDataForH5();
                        Gson gson = new Gson();
                        Log.d(TAG, "getGameDataForH5Act");
                        allData.put("gameData",game_data);

                        //sdk_data
                        Map<String,String> sdk_data = new HashMap<>();
                        String version = IZTLibBase.getInstance().getFrameworkVersion();
                        String did = ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getActivity());
                        // The platform value is rendered as a decimal string, so 7 becomes "7".
                        String channelID = String.valueOf(IZTLibBase.getInstance().getPlatform());
                        sdk_data.put("sdk_version",version);
                        sdk_data.put("device_udid",did);
                        sdk_data.put("channel_id",channelID);

                        allData.put("sdkData",sdk_data);

                        //clientSign
                        String clientSign = Md5Util.strMD5(ZTGiantTools.getSignDataForH5(game_data.get("game_id"),game_data.get("open_id"),
                                game_data.get("account"),game_data.get("zone_id"),game_data.get("zone_name"),
                                game_data.get("char_id"), game_data.get("char_name"), game_data.get("token"),
                                game_data.get("extra"), version, did, channelID).toString()) ;
                        // gsign is the MD5 of the string built by ZTGiantTools.getSignDataForH5.
                        // Its inputs, in this fixed order, are nine game_data values (game_id,
                        // open_id, account, zone_id, zone_name, char_id, char_name, token, extra),
                        // then version, device id and channel. The channel comes from sdk_data,
                        // not from game_data.
                        allData.put("gsign", clientSign);

                        if(null != AthenaWebEnter.getInstance().getBallFrame() && null != AthenaWebEnter.getInstance().getBallFrame().webView)
                        {
                            String json = gson.toJson(allData);
                            AthenaWebEnter.getInstance().sendDataToAthena(104,0,json);
                            Log.d(TAG, "getGameDataForH5Act: call  -->" + (SystemClock.uptimeMillis() - currentTime));
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
        catch (Throwable throwable)
        {
            throwable.printStackTrace();
        }

    }

    /**
     * Uploads the page's text as a single record with fixed seq_id "1", cmd_id "1101" and cmd_type
     * "1". This runs on the bridge thread, after the content is written to logcat.
     */
    @JavascriptInterface
    public void log(String content){
        try {
            Map<String,String> extraMap = new HashMap<>();
            extraMap.put("seq_id","1");
            extraMap.put("cmd_id","1101");
            extraMap.put("cmd_type","1");
            extraMap.put("content",content);
            Log.d(TAG, "log: " + content);
            AthenaNetRes.uploadSingleContent(IZTLibBase.getInstance().getContext(),extraMap);
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Generic dispatcher: {"func":"name","data":{...}} becomes callFunction(name, map). Each data
     * value is turned into a string with optString, so {"n":3} gives n="3" and a nested object
     * becomes its JSON text.
     */
    @JavascriptInterface
    public void callFunc(String json)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(json);

            Map<String, String> map = new HashMap<>();
            // A missing func key yields an empty name, which is still passed to callFunction.
            String func = jsonObject.optString("func");
            // A failure while copying data is caught here, so the call still goes out with the
            // keys copied so far.
            try
            {
                if (jsonObject.has("data"))
                {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (null != data)
                    {
                        Iterator<String> sIterator = data.keys();
                        while(sIterator.hasNext())
                        {
                            String k = sIterator.next();
                            map.put(k, data.optString(k));
                        }
                    }
                }
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            IZTLibBase.getInstance().callFunction(func, map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
