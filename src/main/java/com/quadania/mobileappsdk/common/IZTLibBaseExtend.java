/*
 * Gives the SDK entry points that IZTLibBase subclasses inherit. Most static methods take a string
 * map from the game. They either forward it to ZTBaseUtils or GAReportApi, start an activity or
 * browser, or build a ZTMessage and return it through IZTLibBase.sendMessage with code 81.
 * Optional modules such as sharing, screen recording and the Athena web layer are reached by
 * reflection on class names. When one is not present, the call is logged or dropped instead of
 * failing. Several methods answer straight away with a fixed payload, and getSystemInfo gathers
 * its data on a new thread before replying.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quadania.mobileappsdk.datasdk.data.GADCWrappedData;
import com.quadania.mobileappsdk.datasdk.internal.GADCHashMap;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.sdk.permission.GAPermissionManager;
import com.quadania.mobileappsdk.sdk.report.GAReportActivity;
import com.quadania.mobileappsdk.sdk.report.GAReportApi;
import com.quadania.mobileappsdk.sdk.report.ReportBean;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

public abstract class IZTLibBaseExtend {

	/**
	 * Routes on type. Upload shares go to ScreenRecord.shareRecordVideo with the raw i. All other
	 * shares go to the MShareSDK singleton, which gets i mapped through GAShareType.getShareType
	 * plus the original type. A reflection failure is only logged, so the caller receives no
	 * failure signal.
	 */
	public void share(Activity activity, int i, GAShareParams params,int type) {

        GiantSDKLog.getInstance().d(IZTLibBase.TAG," base share type = "+type);

        // Upload shares go to the screen record module, which may not be bundled.
        if (type == GAShareType.GAShareTypeUploadShare){
            try {
                ReflectUtils.reflect("com.quadania.mobileappsdk.record.ScreenRecord")
                        .method("shareRecordVideo", i,params);
            } catch (Exception exception) {
                ZTGiantCommonUtils.ZTLog.d(" no screen record module");
            }
        }else {
		    try {
                ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK")
                        .method("getInstance").method("doShare", activity, GAShareType.getShareType(i), params,type);
            } catch (Exception exception) {
                ZTGiantCommonUtils.ZTLog.d(" no share plugin");
            }
        }

	}

    /**
     * 带ui的分享
     * @param activity
     * @param gaShareParams 分享参数
     * @param type
     */
    public void shareWithUI(Activity activity,GAShareParams gaShareParams, int type){
        GiantSDKLog.getInstance().d(IZTLibBase.TAG," base shareWithUI type = "+type);

	    // After the reflective call returns, it records event 8001 with result 0. If the call
	    // throws, it records result -1 together with the params, the type and the exception
	    // message.
	    try {
            ReflectUtils.reflect("com.evvenia.gup.sharesdk.ui.ShareUIDelegate")
                    .method("getInstance").method("shareWithUI", activity,gaShareParams,type);
            ZTBuriedPoint.clientBuriedPoint8001(1,"20",0,"shareWithUI|param:"+gaShareParams.toString()+"|type:"+type);
        } catch (Exception e) {
            ZTGiantCommonUtils.ZTLog.d(" no share plugin ui ");
            ZTBuriedPoint.clientBuriedPoint8001(1,"20",-1,String.format("shareWithUI exception|params:%s,exception:%s",gaShareParams.toString()+"|type:"+type,e.getMessage()));
        }
    }

    /**
     * 调用系统截图功能
     * @param activity
     * @param x  起始截图的x坐标
     * @param y 起始截图的y坐标
     * @param width 截取的宽度
     * @param height 截取的高度
     * @return 截图保存路径，失败返回null
     */
    public String screenshotShare(final Activity activity, final int x, final int y, final int width, final int height) {
        Bitmap bmp;
        try {
            String imagePath;
            int mStatusBarHeight;
            Resources resources = activity.getResources();
            // Reads the platform's own status_bar_height dimension from the android package. It is
            // used below as the lowest row the crop may start at.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            mStatusBarHeight = resources.getDimensionPixelSize(resourceId);
            // 1.构建Bitmap
            View view = activity.getWindow().getDecorView();
            // The decor view's drawing cache supplies the screen bitmap. Each early return below
            // turns the cache off again before leaving.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // getDrawingCache 返回当前视图的DrawingCache的Bitmap，当前视图必须启动绘图缓存。
            // 如果DrawingCache不存在缓存的
            // 位图，createDrawingCache()被调用。如果绘图缓存被禁用/，这将抛出空指针异常。
            Bitmap bitmap = view.getDrawingCache();

            // Checks that the requested rectangle fits inside the captured bitmap. For example,
            // with a 1080 px wide bitmap, x 100 and width 1000 give 1100 > 1080, so the method
            // returns null without cropping.
            if (x + width > bitmap.getWidth()) {
                Log.e("base", "x=" + x + ",with=" + width + ",bitmap.with=" + bitmap.getWidth());
                Log.e("base", "x + width must be <= bitmap.width()");
                view.setDrawingCacheEnabled(false);
                return null;
            }
            if (y + height > bitmap.getHeight()) {
                Log.e("base", "y=" + y + ",height=" + height + ",bitmap.height=" + bitmap.getHeight());
                Log.e("base", "y + height must be <= bitmap.height()");
                view.setDrawingCacheEnabled(false);
                return null;
            }

            // The crop never starts above the status bar. Its top row is the larger of y and the
            // bar height, and it ends at row y + height. With a 60 px bar, y 0 and height 1000,
            // the crop covers rows 60 to 999; with y 100 it covers rows 100 to 1099.
            int statusBarHeight = y <= mStatusBarHeight ? mStatusBarHeight : y;

            // createBitmap(Bitmap source, int x, int y, int width, int height)
            // 以source的坐标 (x,y)为起点 创建宽  height 后的Bitamp
            bmp = Bitmap.createBitmap(bitmap, x, statusBarHeight, width, y + height - statusBarHeight);


            // 图片文件路径
            imagePath = activity.getExternalCacheDir().getPath() + "/marsShare.png";
            //FileUtils是封装的文件操作类。
            if (!FileUtils.isFileExists(imagePath)) {
                FileUtils.createOrExistsFile(imagePath);
            }
            Log.i("", "imagePath=" + imagePath);
            // The output path is fixed, so each screenshot overwrites the last one. PNG is
            // lossless, so Android ignores the quality argument of 90.
            FileOutputStream os = new FileOutputStream(new File(imagePath));
            bmp.compress(Bitmap.CompressFormat.PNG, 90, os);
            os.flush();
            os.close();
            view.setDrawingCacheEnabled(false);
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void bindAccount(String userJsonObject) {
        ZTBaseUtils.bindAccount(userJsonObject);
    }

    public void bindLocalNotification(Map<String, String> mapAttributes) {
        ZTBaseUtils.addLocalNotification(mapAttributes);

    }

    /**
     * 获取公告数据
     */
    public static void getNoticeInfo(Map<String, String> map) {
        // Any failure in ZTBaseUtils is swallowed without a log, so the caller sees nothing.
        try {
            ZTBaseUtils.getNoticeInfo(map);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 弹出用户授权界面
     */
    @Deprecated
    public static void showPermissionView(Map<String, String> map) {
        try {
            // Forwards only the "permissions" entry. A null map throws here and is caught and
            // printed.
            GAPermissionManager.sendMsg(map.get("permissions"));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 查询是否已经同意隐私协议
     */
    @Deprecated
    public static void getPrivacy(Map<String, String> map) {
        // Ignores the map and replies on code 81 with type "agree" and errcode 0, without checking
        // any stored consent.
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", "agree");
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 加入飞书群
     */
    public static void joinFeiShuGroup(Map<String, String> map) {
        try {
            ZTBaseUtils.addChatter(map);
        } catch (Throwable throwable) {
        }
    }

    public static void getGiftCodeInfo(Map<String, String> map) {
        try {
            ZTBaseUtils.getGiftInfo(map);
        } catch (Throwable throwable) {

        }
    }

    /**
     * 打开隐私政策
     *
     * @param map
     */
    public static void openPrivacyPolicy(Map<String, String> map) {
        // Builds the URL from a string resource and appends channel_id (from getPlatform) and
        // game_id (from user info) as query parameters without URL-encoding them. The map is not
        // read. openUserPolicy and openChildPolicy do the same with a different resource name.
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 打开用户协议
     *
     * @param map
     */
    public static void openUserPolicy(Map<String, String> map) {
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_service_rule_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 打开儿童隐私政策
     *
     * @param map
     */
    public static void openChildPolicy(Map<String, String> map) {
        String url = ResourceUtil.getStringForResName(IZTLibBase.getInstance().getContext(), "evvenia_base_string_privacy_child_url");
        IZTLibBase.getInstance().openBaseWeb(url + "?channel_id=" + IZTLibBase.getInstance().getPlatform() + "&game_id=" + IZTLibBase.getUserInfo().get("game_id"));
    }

    /**
     * 库检测，默认直接回调检测成功：
     * {"type":"DRMCheckResult","msg":{"code":0}}
     *
     * @param map
     */
    public static void checkLicense(Map<String, String> map) {
        // Ignores the map and replies at once with a success result. Unlike getPrivacy, it sets
        // the whole JSON object as the message payload with setJson_obj instead of adding keys
        // with put.
        JSONObject json = new JSONObject();
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("code", 0);
            json.put("type", "DRMCheckResult");
            json.put("msg", jsonMsg);
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(json);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已付费订单列表
     *
     * @param map
     */
    public static void getPaidList(Map<String, String> map) {
        // Has no try block, so any exception from ZTBaseUtils reaches the caller.
        ZTBaseUtils.getPaidList(map);
    }

    /**
     * 查询获取已补发商品
     *
     * @param map
     */
    public static void getAlreadyPayList(Map<String, String> map) {
        try {
            // Queries nothing and ignores the map. It replies with type restore, code "0" and
            // empty order, transaction and product ids.
            JSONObject json = new JSONObject();
            json.put("info", "恢复成功");
            json.put("code", "0");
            json.put("orderId", "");
            json.put("transaction_id", "");
            json.put("product_id", "");

            JSONObject jsonData = new JSONObject();
            jsonData.put("type", "restore");
            jsonData.put("msg", json);
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(jsonData);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询商品列表
     *
     * @param map
     */
    public static void querySkuDetailsAsync(Map<String, String> map) {
        ZTBaseUtils.querySkuDetailsAsync(map);
    }

    /**
     * 保存分享数据到athena
     */
    public static void saveShareDataToAthena(String shareData) {
        try {

            Log.d(IZTLibBase.TAG, "saveShareDataToAthena: json" + shareData);
            // Calls the Athena singleton by reflection and records event 5003 with 0 on success.
            // On failure it records -1 with the exception message.
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance")
                    .method("shareDataToAthena", shareData);
            ZTBuriedPoint.clientBuriedPoint8001(1,"5003",0,"saveShareDataToAthena");

        } catch (Exception e) {
            e.printStackTrace();
            ZTBuriedPoint.clientBuriedPoint8001(1,"5003", -1,"saveShareDataToAthena exception|"+e.getMessage());
        }


    }


    public static void feedBack(Map<String, String> map) {
        // A null map returns without doing anything, and no report screen opens.
        if (map == null) {
            return;
        }
        try {
            // Each field defaults to "" when its key is absent, and notify_type defaults to "0". A
            // key that is present but maps to null keeps that null.
            String zoneid = "";
            if (map.containsKey("zone_id")) {
                zoneid = map.get("zone_id");
            }
            String zonename = "";
            if (map.containsKey("zone_name")) {
                zonename = map.get("zone_name");
            }
            String roleid = "";
            if (map.containsKey("role_id")) {
                roleid = map.get("role_id");
            }
            String rolename = "";
            if (map.containsKey("role_name")) {
                rolename = map.get("role_name");
            }
            String feedaccount = "";
            if (map.containsKey("feedaccount")) {
                feedaccount = map.get("feedaccount");
            }

            String feedtype = "";
            if (map.containsKey("feedtype")) {
                feedtype = map.get("feedtype");
            }

            String feedcontent = "";
            if (map.containsKey("feedcontent")) {
                feedcontent = map.get("feedcontent");
            }

            String feedImgaeMax = "";
            if (map.containsKey("feedImgaeMax")) {
                feedImgaeMax = map.get("feedImgaeMax");
            }

            String notify_type = "0";
            if (map.containsKey("notify_type")) {
                notify_type = map.get("notify_type");
            }

            String target_openid = "";
            if (map.containsKey("target_openid")) {
                target_openid = map.get("target_openid");
            }

            String target_role_id = "";
            if (map.containsKey("target_role_id")) {
                target_role_id = map.get("target_role_id");
            }

            String target_role_name = "";
            if (map.containsKey("target_role_name")) {
                target_role_name = map.get("target_role_name");
            }


            String feedback_type = "";
            if (map.containsKey("feedback_type")) {
                feedback_type = map.get("feedback_type");
            }

            String feedScreenshot = "";
            if (map.containsKey("feedScreenshot")) {
                feedScreenshot = map.get("feedScreenshot");
            }

            // The screenshot path does not go into ReportBean. It is stored in user info under
            // "feedScreenshot" before the report activity starts.
            IZTLibBase.getUserInfo().set("feedScreenshot", feedScreenshot);

            ReportBean reportData = new ReportBean();
            reportData.setZone_id(zoneid);
            reportData.setZone_name(zonename);
            reportData.setRole_id(roleid);
            reportData.setRole_name(rolename);
            reportData.setFeedaccount(feedaccount);
            reportData.setFeedtype(feedtype);
            reportData.setFeedcontent(feedcontent);
            reportData.setFeedImgaeMax(feedImgaeMax);
            reportData.setNotify_type(notify_type);

            reportData.setTarget_openid(target_openid);
            reportData.setTarget_role_id(target_role_id);
            reportData.setTarget_role_name(target_role_name);
            reportData.setFeedback_type(feedback_type);


            // Starts GAReportActivity from the SDK's current activity and passes the filled
            // ReportBean as the "ReportData" extra. Any failure, including a missing activity, is
            // caught and printed.
            Intent intent = new Intent(IZTLibBase.getInstance().getActivity(), GAReportActivity.class);
            intent.putExtra("ReportData", reportData);
            IZTLibBase.getInstance().getActivity().startActivity(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void feedBackNoUI(Map<String, String> map) {
        try {
            GAReportApi.feedBackNoUI(map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void feedBackSMS(Map<String, String> map) {
        try {
            GAReportApi.feedBackSMS(map);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 发送消息到athena
     *
     * @param what
     * @param errCode
     * @param msg
     */
    public static void sendDataToAthena(int what, int errCode, String msg) {

        // Forwards what, errCode and msg to the Athena singleton by reflection. Any exception,
        // including a missing Athena module, is swallowed without a log.
        try {
            Log.d(IZTLibBase.TAG, "sendDataToAthena -- what : " + what + ", errorcode = " + errCode);
            ReflectUtils.reflect("com.quadania.mobileappsdk.athena.AthenaWebEnter")
                    .method("getInstance")
                    .method("sendDataToAthena", what, errCode, msg);
        } catch (Exception e) {
        }
    }

    /**
     * 获取机型
     *
     * @param map
     */
    public static void getMobileModel(Map<String, String> map) {
        try {
            ZTBaseUtils.getMobileModel(map);
        } catch (Throwable throwable) {
        }
    }

    /**
     * 上报GA事件
     *
     * @param map
     */
    public static void onGAEvent(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "onGAEvent: map");
        if (map == null) {
            return;
        }
        // Missing keys default to "". policyType and isCollectBasedata default to "0", and the
        // data is read from the lowercase key "eventdata". A policyType that is not a number makes
        // Integer.valueOf throw, so the event is not sent. Collection of base data is on only when
        // the value is exactly "1".
        try {
            String gameId = "";
            if (map.containsKey("gameId")) {
                gameId = map.get("gameId");
            }
            String eventType = "";
            if (map.containsKey("eventType")) {
                eventType = map.get("eventType");
            }
            String eventData = "";
            if (map.containsKey("eventdata")) {
                eventData = map.get("eventdata");
            }
            String policyType = "0";
            if (map.containsKey("policyType")) {
                policyType = map.get("policyType");
            }

            String isCollectBasedata = "0";
            if (map.containsKey("isCollectBasedata")) {
                isCollectBasedata = map.get("isCollectBasedata");
            }

            IZTLibBase.getInstance().onGAEvent(gameId, eventType, eventData, Integer.valueOf(policyType), TextUtils.equals(isCollectBasedata, "1"));

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public static void openFunWebview(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "openFunWebview: map");
        // The map goes through unchecked, so null handling is left to ZTBaseUtils.openFunWebview.
        ZTBaseUtils.openFunWebview(map);
    }

    /**
     * 打开验证码页面，map中的参数拼接到url后
     *
     * @param map
     */
    public static void openCaptcha(Map<String, String> map) {
        Log.d(IZTLibBase.TAG, "openCaptcha: map");
        // implant=android always comes first. Map entries follow as key=value joined by '&', the
        // values URL-encoded. {a=1, b=x} gives implant=android&a=1&b=x, in the map's iteration
        // order.
        StringBuffer urlP = new StringBuffer("implant=android");
        if (map != null) {
            try {
                for (String str : map.keySet()) {
                    try {
                        // Each entry has its own try block, so an entry that fails is skipped and
                        // the others stay in the query. Only the value is encoded, not the key.
                        urlP.append("&").append(str + "=").append(Uri.encode(map.get(str)));
                    } catch (Throwable throwable) {
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        String url = "https://nocaptcha.sdk.example/static/verify2023/index.html?" + urlP.toString();
        // Opens the page in the Athena browser under the tag "openCaptcha". setCaptchaResult and
        // onAthenaH5Event reply with this same type.
        IZTLibBase.getInstance().openAthenaBrowser(IZTLibBase.getInstance().getActivity(), url, "0", "openCaptcha");
    }

    /**
     * Copies every map entry into the msg object and replies with type "openCaptcha" on code 81. A
     * null map gives an empty msg object, and an entry that fails to copy is skipped.
     */
    public static void setCaptchaResult(Map<String, String> map) {
        ZTMessage message = new ZTMessage();
        message.put("type", "openCaptcha");
        JSONObject jsonMsg = new JSONObject();
        message.errcode = 0;
        if (map != null) {
            try {
                for (String str : map.keySet()) {
                    try {
                        jsonMsg.put(str, map.get(str));
                    } catch (Throwable throwable) {
                    }
                }
            } catch (Throwable throwable) {
            }
        }
        message.put("msg", jsonMsg);
        IZTLibBase.getInstance().sendMessage(81, message);
    }

    public static void onAthenaH5Event(int eventCode, String type, JSONObject eventData) {
        // Only event code 1 with type "openCaptcha" produces a reply. Every other combination does
        // nothing.
        if (1 == eventCode && TextUtils.equals(type, "openCaptcha")) {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", type);
            try {
                JSONObject jsonMsg = new JSONObject();
                // The fixed failure reply has the same fields as a captcha result: error "net
                // error", code "1", and empty nonce and token. The game can therefore parse it the
                // same way.
                jsonMsg.put("error", "net error");
                jsonMsg.put("code", "1");
                jsonMsg.put("nonce", "");
                jsonMsg.put("token", "");
                message.put("msg", jsonMsg);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Sent even if building msg threw, in which case the reply carries only the type.
            IZTLibBase.getInstance().sendMessage(81, message);
        }
    }


    /**
     * 客户端调用此方法可以及时关闭本次gadc数据收集上报
     */
    public static void closeGadcData(Map<String, String> map) {
        try {
            // Sets a "1" flag in user info under "dataUpload_Close". The map is not read, and
            // nothing here clears the flag again.
            IZTLibBase.getUserInfo().set("dataUpload_Close", "1");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 打开系统默认浏览器
     *
     * @param param
     */
    public static void openSystemWeb(Map<String, String> param) {
        try {
            // ACTION_VIEW on the given url, with FLAG_ACTIVITY_NEW_TASK set. Failures such as no
            // app to handle the url are caught and printed.
            Intent asmsIntent = new Intent(Intent.ACTION_VIEW);
            asmsIntent.setData(Uri.parse(param.get("url")));
            asmsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IZTLibBase.getInstance().getActivity().startActivity(asmsIntent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * js回调 消息透传
     *
     * @param params
     */
    public static void athenaH5CallBack(Map<String, String> params) {
        try {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.put("type", params.get("type"));
            // The "msg" entry must be the text of a JSON object. If it is not, JSONObject throws,
            // the exception is caught, and nothing is sent.
            message.put("msg", new JSONObject(params.get("msg")));
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 活动埋点获取基础信息
     *
     * @param params
     */
    public static void h5ActEvent(Map<String, String> params) {
        Log.d(IZTLibBase.TAG, "h5ActEvent: map");
        try {
            // Uses the same copy pattern as setCaptchaResult, but the reply type is "h5ActEvent".
            // A null map gives an empty msg object.
            ZTMessage message = new ZTMessage();
            message.put("type", "h5ActEvent");
            JSONObject jsonMsg = new JSONObject();
            message.errcode = 0;
            if (params != null) {
                try {
                    for (String str : params.keySet()) {
                        try {
                            jsonMsg.put(str, params.get(str));
                        } catch (Throwable throwable) {
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
            message.put("msg", jsonMsg);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 在子线程获取系统信息，按keys（逗号分隔）返回
     *
     * @param params
     */
    public static void getSystemInfo(Map<String, String> params) {

        // Each call starts its own thread, so collecting data does not block the caller. The reply
        // is sent from that thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonMsg = new JSONObject();
                try {
                    // Collects data only when "keys" is present and not empty. Otherwise the reply
                    // carries an empty msg object.
                    if (params != null && !TextUtils.isEmpty(params.get("keys"))) {
                        Map<String, Object> data = new GADCHashMap();
                        data = GADCWrappedData.instance(IZTLibBase.getInstance().mActivity).buildAllData();
                        // Splits keys on commas and copies each named value from buildAllData.
                        // Android's JSONObject.put drops a key whose value is null, so with keys
                        // "a,b" and data holding only a, msg is {"a":…}.
                        for (String key : RegexUtils.getSplits(params.get("keys"), ",")) {
                            jsonMsg.put(key, data.get(key));
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                ZTMessage message = new ZTMessage();
                message.put("type", "getSystemInfo");
                JSONObject jsonResult = new JSONObject();
                message.errcode = 0;
                message.put("msg", jsonMsg);
                // Sent after the try block, so a reply goes out even when collection fails. In
                // that case msg holds only the keys added before the failure.
                IZTLibBase.getInstance().sendMessage(81, message);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * The base version returns null.
     */
    public String getTopActivity() {
        return null;
    }
}
