/*
 * Base for payment strategies: subclasses implement doPay, while this class holds the payment map
 * and host activity, forwards paid-list and SKU queries to ZTBaseUtils, and sends a fixed restore
 * result through IZTLibBase. The lifecycle hooks here do nothing unless a subclass overrides them.
 * Strategies that show a web payment page call startIntentPay, which needs activity to be set,
 * either by the two-argument constructor or by init.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseUtils;
import com.quadania.mobileappsdk.common.ZTMessage;

import java.util.Map;

import org.json.JSONObject;

public abstract class BasePayStrategy implements IPay {
    protected Map<String, String> payMap;
    protected Activity activity;

    /**
     * Stores neither argument, so payMap and activity stay null until init is called.
     */
    public BasePayStrategy(Map<String, String> payMap) {

    }

    public BasePayStrategy(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }


    public void makeUp(Map<String, String> payMap) {

    }

    public void init(Map<String, String> payMap, Activity activity) {
        this.payMap = payMap;
        this.activity = activity;
    }

    public void applicationOnCreate() {

    }

    public void attachBaseContext(Context base) {

    }

    public void getPaidList(Map<String, String> payMap) {
        ZTBaseUtils.getPaidList(payMap);
    }

    /**
     * Ignores payMap and always reports a successful restore with empty order, transaction and
     * product ids, wrapped as type restore and sent under message id 81; a JSON failure is only
     * printed and nothing is sent.
     */
    public void getAlreadyPayList(Map<String, String> payMap) {
        try {
            JSONObject json = new JSONObject();
            json.put("info", "恢复成功");
            json.put("code", "0");
            json.put("orderId", "");
            json.put("transaction_id", "");
            json.put("product_id", "");

            JSONObject object = new JSONObject();
            object.put("type", "restore");
            object.put("msg", json);

            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            message.setJson_obj(object);
            IZTLibBase.getInstance().sendMessage(81, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void querySkuDetailsAsync(Map<String, String> payMap) {
        ZTBaseUtils.querySkuDetailsAsync(payMap);
    }

    @Override
    public abstract void doPay(GiantPayReq req);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Activity activity) {

    }

    public void onDestroy() {

    }


    public void onNewIntent(Intent intent) {

    }


    /**
     * A null bundle means only the pay type extra reaches WebPayActivity; FLAG_ACTIVITY_NEW_TASK
     * is set on the launch and overridePendingTransition(0, 0) suppresses the switch animation.
     */
    public void startIntentPay(String payType, Bundle mBundle) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        if (mBundle != null) {
            intent.putExtras(mBundle);
        }
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, payType);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }


}
