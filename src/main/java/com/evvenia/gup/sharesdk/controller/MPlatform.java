/*
 * Abstract base for one share or login platform: subclasses do login, share and result handling,
 * and report outcomes through the send*Msg methods. Each of those posts a Message whose what is
 * the static actionType and whose arg1 is a result code. MHandler turns that message into a call
 * on the callback held by the platform MShareSDK currently returns. When that callback is null,
 * MHandler forwards the result by reflection to a cross-process interface instead. Config values
 * come from mars_share_sdk.xml through MPlatformReflect, keyed by getPlatformName().
 * marsShareSendMessage is a separate static path that clears the current callback, sends an event
 * and then sends a typed result message.
 */
package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class MPlatform {

    private static final String CLASSTAG = "MPlatform";
    public static final int LOGIN_CALLBACK = 1;
    public static final int SHARE_CALLBACK = 0;
    public static final int USERINFO_CALLBACK= 2;
    public int mCallbackType;
    public static final int FAVORITE_CALLBACK = 3;
    public static final String MARS_APPID = "MAppID";
    public static final String MARS_APPSECRET = "MAppSecret";
    public static final String MARS_APPID_SHARE = "MAppID_Share";
    public static final String MARS_APPSECRET_SHARE = "MAppSecret_Share";
    public static final String MARS_ID = "MId";
    public static final String MARS_SORTID = "MSortId";
    public static final String MARS_SHOT_SWITCH = "MShotSharingSwitch";
    public static final String MARS_VIDEO_SWITCH = "MVideoSharingSwitch";
    protected static String TAG = "MPlatform";
    /**
     * Result codes carried in msg.arg1. MHandler treats any arg1 other than SHARE_OK and
     * SHARE_CANCEL as an error, so platform-specific codes passed to sendErrorMsg also reach
     * onError.
     */
    public static final int SHARE_OK = 0;
    public static final int SHARE_CANCEL = -1;
    public static final int SHARE_ERROR = -4;
    /**
     * Static, so every platform instance shares one value. Each send*Msg copies it into msg.what,
     * and it stays -1 until something sets it.
     */
    public static int actionType = -1;
    /**
     * Set by setMarsCallback and cleared by onDestroy. MHandler reads this field from the platform
     * MShareSDK currently holds, not from the instance that posted the message.
     */
    MShareSDKCallback mShareSDKCallback;
    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that constructs this platform.
     */
    private MHandler mHandler = new MHandler();
    private MPlatformValue mPlatformValue = new MPlatformValue();
    private static final String LOGTAG = "GiantSDKSocialBase";

    //解析config
    public void configPlatformValue(){
        // Re-parses this platform's values by its name. getMPlatformArray calls this on each
        // instance every time it builds its array.
        mPlatformValue.parseValue(getPlatformName());
    }

    public abstract MPlatform getPlatformType();
    public abstract String getVersion();
    public abstract int getPlatformId();
    public abstract String getPlatformName();

    /**
     * 获取 mars_share_sdk.xml 里平台的相关信息
     * @param key 内部权限属性key值
     * @return 属性值
     */
    public String getMarsPlatform(String key) {
        // Uses this platform's name as the xml tag. The result is null when that tag or attribute
        // is absent.
        return getMarsPlatform(getPlatformName(), key);
    }

    /**
     * 获取 mars_share_sdk.xml 里平台的相关信息
     * @param name 配置的平台名
     * @param key 内部权限属性key值
     * @return 属性值
     */
    public String getMarsPlatform(String name, String key) {
        // Ensures the shared config holder exists first, so the very first lookup loads
        // mars_share_sdk.xml synchronously on the calling thread.
        return MPlatformReflect.getPlatformData(name, key);
    }

    /**
     * 获取 排序ID, 从xml 中获取
     * @return 排序ID
     */
    public int getSortId() {
        // Returns the value from the last configPlatformValue run. sortList orders platforms by
        // this value first.
        return mPlatformValue.getmSortId();
    }

    /**
     * 获取PlatformValue
     * @return PlatformValue
     */
    public MPlatformValue getmPlatformValue() {
        return mPlatformValue;
    }

    public static class MHandler extends Handler {
        private MHandler() {}

        public void handleMessage(Message msg) {
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatform:handleMessage()");
            GiantSDKLog.getInstance().d(LOGTAG,"MPlatform:handleMessage -- handler errorCode " + msg.arg1 + ", msg " + msg.toString());
            MShareSDKCallback shareSDKCallback = null;

            // Any exception while reaching the current platform is logged and leaves the callback
            // null, which sends the result down the cross-process path.
            try{
                 shareSDKCallback = MShareSDK.getInstance().getmPlatform().getMarsCallback();
            }catch (Exception e){
                GiantSDKLog.getInstance().i(LOGTAG,"MPlatform:handleMessage exception " + e.getMessage());
            }

            // With no local callback, the result is forwarded only when the remote interface's
            // static mWebActionType is 3; any other value drops the message. mCls is cached here,
            // and sendRemoteMessage relies on it being set.
            if (shareSDKCallback == null){
                // 无回调时（多进程），通过AIDL接口转发结果
                GiantSDKLog.getInstance().i(LOGTAG,"MPlatform:handleMessage mShareSDKCallback null  多进程|" + msg.what);
                try {
                    mCls =Class.forName("com.evvenia.gup.aidl.interfaces.MainProAidlInterface");
                    Field actionField = mCls.getField("mWebActionType");
                    actionField.setAccessible(true);
                    int action = actionField.getInt(null);

                    Log.d(TAG, "handleMessage: |action : " + action);
                    if (action == 3){
                        processMessage(msg.arg1,msg.what,(String)msg.obj);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // Example: sendErrorMsg(-4, "x") posts arg1 -4, which falls to default and calls
                // onError(actionType, "x"). sendErrorMsg(-4) leaves obj null, so onError receives
                // an empty string.
                switch (msg.arg1) {
                    case SHARE_CANCEL:
                        Log.i(TAG, "handleMessage: cancel");
                        shareSDKCallback.onCancel(msg.what, "取消");
                        break;
                    case SHARE_OK:
                        shareSDKCallback.onSuccess(msg.what, (String)msg.obj);
                        break;
                    default:
                        if(msg.obj == null){
                            shareSDKCallback.onError(msg.what, "");
                        }else {
                            shareSDKCallback.onError(msg.what, (String)msg.obj);
                        }
                }
            }
        }
    }

    /**
     * Assigned only in handleMessage's cross-process branch. processMessage and sendRemoteMessage
     * run only after that assignment and the field lookup have succeeded.
     */
    private static Class mCls;
    /**
     * Maps resultCode as handleMessage maps arg1. The callback kind is passed as a name:
     * CallbackCancel, CallbackSuccess or CallbackError.
     */
    private static void processMessage(int resultCode,int msgType,String data){
        switch (resultCode) {
            case SHARE_CANCEL:
                Log.i(TAG, "handleMessage: cancel");
                sendRemoteMessage(msgType,"取消","CallbackCancel");
                break;
            case SHARE_OK:
                sendRemoteMessage(msgType, data,"CallbackSuccess");
                break;
            default:
                if(data == null){
                    sendRemoteMessage(msgType,"","CallbackError");
                }else {
                    sendRemoteMessage(msgType,data,"CallbackError");
                }
        }
    }

    private static void sendRemoteMessage(int msgType,String data,String methodName){
        Method sendMethod = null;
        try {
            // Calls the static setMainAidlData(int, String, String) with the message type, then
            // the callback name, then the data. The name comes before the data here, the reverse
            // of sendRemoteMessage's own parameters. Any failure is printed and the result is
            // lost.
            sendMethod = mCls.getMethod("setMainAidlData",
                    int.class, String.class, String.class);
            sendMethod.setAccessible(true);
            sendMethod.invoke(mCls,msgType,methodName,data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void doLogin(Activity activity, MShareSDKCallback shareSDKCallback);

    public abstract void loginInner(Activity activity);

    public abstract void userInner(Object object);

    public abstract void logout();

    public abstract void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback shareSDKCallback);

    /**
     * 通过这个方法，可以直接调用平台的Share函数
     */
    public abstract void shareInner(Activity activity, GAShareParams params, int shareType);

    public abstract void handleResult( int requestCode, int resultCode, Intent data );

    /**
     * The callback receives onCancel with the fixed text set in handleMessage, not any
     * caller-supplied message.
     */
    public void sendCancelMsg()  {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_CANCEL;
        mHandler.sendMessage(msg);
    }

    public void sendErrorMsg(int errorCode)  {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = errorCode;
        mHandler.sendMessage(msg);
    }

    public void sendErrorMsg(int errorCode,String msgContent)  {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = errorCode;
        msg.obj = msgContent;
        mHandler.sendMessage(msg);
    }

    /**
     * data becomes msg.obj. It is passed unchanged to onSuccess, or sent remotely as
     * CallbackSuccess data.
     */
    public void sendSuccessMsg(String data) {
        Message msg = new Message();
        msg.what = actionType;
        msg.arg1 = SHARE_OK;
        msg.obj = data;
        mHandler.sendMessage(msg);
    }

    public void setMarsCallback(MShareSDKCallback shareSDKCallback) {
        mShareSDKCallback = shareSDKCallback;
    }

    public MShareSDKCallback getMarsCallback() {
        return mShareSDKCallback;
    }

    /**
     * Only drops the callback. While this is the current platform, later messages then take the
     * cross-process path in handleMessage.
     */
    public void onDestroy() {
        setMarsCallback(null);
    }

    public int getActionType(){
        return actionType;
    }

    /**
     * Static path independent of MHandler. It clears the current platform's callback, sends an
     * onGAEvent with the code and message, then maps its actionType parameter (which shadows the
     * static field) to a type in message 82. Example: actionType 9 sends type 5. An unlisted value
     * such as 1 sends nothing after the event.
     */
    public static void marsShareSendMessage(int errcode,int actionType,String msg){
        try{
            MShareSDK.getInstance().getmPlatform().onDestroy();
        }catch (Exception e){
            GiantSDKLog.getInstance().i(LOGTAG,"MPlatform:marsShareSendMessage exception " + e.getMessage());
        }

        try {
            // Clearing the callback and sending the event each have their own try block, so a
            // failure in either still lets the typed message below go out.
            String gameId = IZTLibBase.getUserInfo().get("game_id");
            JSONObject properties = new JSONObject();
            properties.put("code", errcode);
            properties.put("msg", msg);
            IZTLibBase.getInstance().onGAEvent(gameId, "pt.3002", properties.toString(), 0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (actionType == 2) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 3);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 3) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 4);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 5) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 1);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 6) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 2);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 9) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 5);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 12) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 6);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if (actionType == 18) {
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 7);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if(actionType == 19){
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 8);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if(actionType == 20){
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 10);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }else if(actionType == 24){
            ZTMessage resultMsg = new ZTMessage();
            resultMsg.errcode = errcode;
            resultMsg.put("type", 11);
            resultMsg.put("msg", msg);
            IZTLibBase.getInstance().sendMessage(82, resultMsg);
        }
    }

    /**
     * The base implementation accepts every params object.
     */
    public boolean checkArgs(GAShareParams params){
        return true;
    }

}
