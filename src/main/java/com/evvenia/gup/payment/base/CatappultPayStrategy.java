/*
 * Payment strategy that opens a payment URI taken from the request: doPay copies the url field of
 * the pay info extras into the request's notify value and starts an ACTION_VIEW activity for
 * result with request code 4001, and onActivityResult turns that result into a
 * pending-confirmation callback. The one-argument constructor does not set activity, so init must
 * run before doPay.
 */
package com.evvenia.gup.payment.base;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

import org.json.JSONObject;

public class CatappultPayStrategy extends BasePayStrategy {

    private static int RC_ONE_STEP = 4001;
    public CatappultPayStrategy(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void doPay(GiantPayReq platform) {

        try {
            // Without pay info the notify value already on the request is used; a null URI or any
            // other exception is only printed.
            if (platform.getPayInfo() != null) {
                JSONObject info = platform.getPayInfo().getJsonExtra();
                String url = info.optString("url");
                platform.setNotify(url);
            }

            startOneStepPayment(platform.getNotify());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code for this request, a cancel included, maps to the same code 60 callback.
        if (RC_ONE_STEP == requestCode) {
            PayPlatformSdk.getInstance().callback("等待支付结果确认", 60);
        }
    }

    /**
     * Opens the given payment URI, targeting the AppCoins wallet when it is installed.
     *
     * @param skuId payment URI to open
     */
    public void startOneStepPayment(String skuId) {

        Intent trivialDrivePaymentIntent =
                new Intent(Intent.ACTION_VIEW);
        trivialDrivePaymentIntent.setData(Uri.parse(skuId));

        if (isWalletInstalled()) {
            trivialDrivePaymentIntent.setPackage("com.appcoins.wallet");
        }

        activity.startActivityForResult(trivialDrivePaymentIntent, RC_ONE_STEP);
    }

    /**
     * Looks up the wallet package only after a plain ACTION_VIEW intent resolves to some activity;
     * otherwise, or when the package is absent, the payment intent gets no target package.
     */
    private Boolean isWalletInstalled() {
        PackageManager pm = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ComponentName componentName = intent.resolveActivity(pm);
        if (componentName != null) {
            try {
                pm.getPackageInfo("com.appcoins.wallet", PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
