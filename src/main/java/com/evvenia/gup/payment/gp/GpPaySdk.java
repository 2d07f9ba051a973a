/*
 * Connects the payment-strategy interface to Google Play Billing through the shared
 * GoogleBillingUtil singleton, which init configures with two listeners. doPay launches a
 * purchase, and the purchase listener hands each matching purchase to verifyGoogle. verifyGoogle
 * posts the receipt to the server, consumes consumable items and reports the outcome through
 * sendMessage(3, ...). makeUp, run after a successful setup and after every doPay, re-verifies
 * purchased but unacknowledged in-app and subscription items silently. mGiantPayReq is written by
 * doPay and read later by the purchase listener and verifyGoogle, so a purchase callback expects
 * doPay to have run first.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import okhttp3.Response;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.ZTBuriedPoint;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpPaySdk extends BasePayStrategy {

    public static final String TAG = "GiantSdkPayGP";
    /**
     * Class name resolved by reflection at teardown, so this class does not depend on that helper
     * at compile time.
     */
    private static final String NBO_PLUGIN = "com.evvenia.gup.payment.gp.GpNBOUtil";
    /**
     * Null until init runs; every billing call goes through this instance.
     */
    private GoogleBillingUtil google = null;
    /**
     * Created once per instance and registered on the shared util in init, so purchase results
     * reach this object.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    /**
     * Receives billing-connection setup results; a successful setup triggers makeUp.
     */
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
    /**
     * Last request passed to doPay; the purchase listener matches product ids and falls back to
     * its order3rd, and verifyGoogle takes its app id.
     */
    private GiantPayReq mGiantPayReq;

    /**
     * Product type strings as the billing library expects them; a caller productType of "2" maps
     * to TYPE_SUBS, any other value to TYPE_INAPP.
     */
    public static final String TYPE_INAPP = "inapp";
    public static final String TYPE_SUBS = "subs";

    public GpPaySdk(Map<String, String> payMap) {
        super(payMap);
    }

    @Override
    public void init(Map<String, String> payMap, Activity activity) {
        // The base init runs first, then the listeners are set on the singleton before build, and
        // the built instance is kept in google.
        super.init(payMap, activity);
        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:GpPaySdk-" + "gppay GpPaySdk");
        //初始化google订单逻辑
        google = GoogleBillingUtil.getInstance().setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener).build(activity);
    }

    @Override
    public void onDestroy() {
        // Each teardown step has its own try block, so a missing helper class or a null google
        // does not stop the other step.
        try {
            ReflectUtils.reflect(NBO_PLUGIN).method("getInstance").method("onDestroy");
        } catch (Exception ignored) {

        }

        try {
            google.endConnection();
        } catch (Exception ignored) {

        }
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        // Stored before anything else because the asynchronous purchase callback reads it later.
        mGiantPayReq = giantPayReq;
        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:doPay--" + "gppay dopay");
        try {
            String pt = mGiantPayReq.getProductType();
            // When the request carries no product type, it is taken from the payInfo jsonExtra
            // "productType" and written back, so later readers of the request see the same value.
            if (TextUtils.isEmpty(pt)) {
                try {
                    JSONObject jsonObject = mGiantPayReq.getPayInfo().getJsonExtra();
                    if (jsonObject != null && jsonObject.has("productType")) {
                        pt = jsonObject.optString("productType");
                        mGiantPayReq.setProductType(pt);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            String pid = mGiantPayReq.getProductId();
            // "2" starts the subscription flow; any other value, including empty, starts an in-app
            // purchase, with order3rd and openid passed through.
            if (TextUtils.equals("2", pt)) {
                google.purchaseSubs(activity, pid,
                        mGiantPayReq.getOrder3rd(), mGiantPayReq.getPayInfo().getOpenid());
            } else {
                google.purchaseInApp(activity, pid,
                        mGiantPayReq.getOrder3rd(), mGiantPayReq.getPayInfo().getOpenid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the purchase is launched, whatever its outcome, to pick up any purchased but
        // unacknowledged items left from earlier attempts.
        makeUp(null);
    }

    /**
     * isBackstage is true for makeUp replays and suppresses every result message to the game;
     * false is used for a purchase the user just made.
     */
    private void verifyGoogle(final String orderId, final String purchaseData, final String dataSignature, final String currency, final String amount, final boolean isBackstage) {

        // Defaults to the game_id from user info, replaced by the request appid when one is set.
        String gameId = IZTLibBase.getUserInfo().get("game_id");
        try {
            if (mGiantPayReq != null && !TextUtils.isEmpty(mGiantPayReq.getAppid())) {
                gameId = mGiantPayReq.getAppid();
            } else {
                GiantSDKLog.getInstance().i(TAG,"GpPaySdk:verifyGoogle-" + "mGiantPayReq is null");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


        // An empty order id records a 5001 error point and returns without posting and without any
        // message to the game.
        if (TextUtils.isEmpty(orderId)) {
            ZTBuriedPoint.clientErrorBuriedPoint2001(gameId, "5001", "orderId is null");
            return;
        }

        // The game id ends the path, e.g. game id 123 gives ".../service/notify/google/123".
        String url = ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL + "/service/notify/google/"+gameId;
        // Carries the raw purchase JSON and its signature along with currency, amount and the
        // device udid; amount is a micros string when known, otherwise empty.
        Map<String, Object> map = new HashMap<>(16);
        map.put("order_id", orderId);
        map.put("signture", dataSignature);
        map.put("signtureData", purchaseData);
        map.put("currency",currency);
        map.put("amount",amount);
        map.put("device_udid", ZTDeviceUtil.getDeviceUdid(activity));


        ZTPostBuilder postBuilder = ZTHttpService.post().url(url);
        postBuilder.addParams(map);
        postBuilder.addHeader(ZTDeviceUtil.requestHeader());
        postBuilder.enqueue(new ZTDefaultAsynCallback() {
            @Override
            public void onServerFailure(int err_code, String rawResponse) {
                super.onServerFailure(err_code, rawResponse);
                GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onServerFailure-" + err_code + "---"+rawResponse+"---isFromDb:"+isBackstage);
                // The server body is attached to the failure message when it parses as JSON; an
                // unparsable body still sends errcode -1, only without the JSON.
                if (!isBackstage){
                    try {
                        JSONObject jsonObject = new JSONObject(rawResponse);
                        ZTMessage message = new ZTMessage();
                        message.errcode = -1;
                        message.setJson_obj(jsonObject);
                        IZTLibBase.getInstance().sendMessage(3, message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            ZTMessage message = new ZTMessage();
                            message.errcode = -1;
                            IZTLibBase.getInstance().sendMessage(3, message);
                        }catch (Exception es){
                            es.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onNetFailure(Throwable e) {
                super.onNetFailure(e);
                GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onNetFailure----isFromDb:"+isBackstage);
                sendMessage(isBackstage);
            }

            @Override
            public void onSuccess(Response response, ZTHttpBaseBean data) {
                super.onSuccess(response, data);
                String rawResponse = data.rawResponse;
                GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onSuccess----isFromDb:"+isBackstage);
                try {
                    JSONObject jsonObject = new JSONObject(rawResponse);
                    int errcode = jsonObject.getInt("code");
                    // Codes 0 and 255 both count as a verified purchase; any other code, or a body
                    // that fails to parse, goes to sendMessage.
                    if (errcode == 0 || errcode == 255) {
                        // 处理消耗型商品
                        if (jsonObject.has("product_type") && jsonObject.getInt("product_type") == 1) {
                            if (google!=null){
                                google.consumeAsync(purchaseData, dataSignature);
                            }
                        }
                        // Success reaches the game only for a foreground purchase, with the server
                        // JSON attached and errcode 0.
                        if (!isBackstage){
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.setJson_obj(jsonObject);
                            IZTLibBase.getInstance().sendMessage(3, message);
                        }
                    } else {
                        sendMessage(isBackstage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(isBackstage);
                }
            }

            // Reports errcode -1 for a foreground purchase and does nothing for a background
            // replay.
            private void sendMessage(boolean isFromDb) {
                if (isFromDb){
                    return;
                }
                ZTMessage message = new ZTMessage();
                message.errcode = -1;
                IZTLibBase.getInstance().sendMessage(3, message);
            }
        });
    }


    @Override
    public void makeUp(Map<String, String> map) {
        // The map is only passed to the base class; the lookup itself takes no parameters.
        super.makeUp(map);
        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:makeUp-");

        try {
            // In-app and subscription purchases are queried separately, and each list goes to
            // makeOrder with its own type, because product details are later looked up by type.
            google.getPaidList(TYPE_INAPP, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    GiantSDKLog.getInstance().i(TAG,"GpPaySdk:makeUp-" + "onQueryPurchasesResponse" + billingResult.getResponseCode());
                    makeOrder(list,TYPE_INAPP);
                }
            });
            google.getPaidList(TYPE_SUBS, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    GiantSDKLog.getInstance().i(TAG,"GpPaySdk:makeUp-" + "onQueryPurchasesResponse" + billingResult.getResponseCode());
                    makeOrder(list,TYPE_SUBS);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    /**
     * For each purchased, unacknowledged item, looks up details of its first product to obtain
     * currency and price, then verifies it in background mode. Each lookup is asynchronous, so
     * verifications can finish in any order.
     */
    private void makeOrder(List<Purchase> purchaseList, String mProductType){
        try {
            if (purchaseList!=null && !purchaseList.isEmpty()){
                int purchaseSize = purchaseList.size();
                for (int i = 0; i< purchaseSize;i++){
                    final Purchase purchase = purchaseList.get(i);
                    // Pending purchases and already acknowledged ones are skipped; only the first
                    // product id of a purchase is used.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()){
                        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(purchase.getProducts().get(0))
                                .setProductType(mProductType)
                                .build();
                        List<QueryProductDetailsParams.Product> slist = new ArrayList<>();
                        slist.add(product);
                        GoogleBillingUtil.getInstance().querySkuDetailsAsync(slist, new ProductDetailsResponseListener() {
                            @Override
                            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                                // If the lookup fails or returns a null list, the purchase is not
                                // verified on this pass and is retried the next time makeUp runs.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&list!=null){
                                    ProductDetails skuDetails = list.isEmpty() ? null : list.get(0);
                                    String currencyCode="";
                                    String price="";
                                    try {
                                        // Price fields are filled only when the returned details
                                        // belong to the same product; otherwise both stay empty.
                                        if (skuDetails != null && TextUtils.equals(skuDetails.getProductId(),purchase.getProducts().get(0))){
                                            try {
                                                if (TextUtils.equals(skuDetails.getProductType(),TYPE_SUBS)){
                                                    // For subscriptions, the first pricing phase of the
                                                    // first offer is used; the amount is in micros, so
                                                    // 4.99 becomes "4990000".
                                                    currencyCode = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                                    price = skuDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "";
                                                }else if (TextUtils.equals(skuDetails.getProductType(),TYPE_INAPP)){
                                                    currencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                                    price = skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() + "";
                                                }
                                            } catch (Throwable throwable) {
                                                throwable.printStackTrace();
                                            }
                                        }
                                        verifyGoogle(purchase.getAccountIdentifiers().getObfuscatedProfileId(), purchase.getOriginalJson(),purchase.getSignature(),currencyCode,price,true);
                                    }catch (Throwable throwable){
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void getPaidList(Map<String, String> map) {
        // Defaults to in-app; only productType "2" switches to subscriptions, and a null map keeps
        // the default.
        String mProductType = TYPE_INAPP;
        String productType = map != null ? map.get("productType") : null;
        try {
            if (TextUtils.equals("2",productType)){
                mProductType = TYPE_SUBS;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            // "isHistoryAsync" equal to "1" selects the purchase-history query; any other value
            // queries current purchases.
            if (map != null && map.containsKey("isHistoryAsync")
                    && "1".equals(map.get("isHistoryAsync"))) {
                if (!google.queryPurchaseHistoryAsync(mProductType, new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchasesList) {
                        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:getPaidList-" + "onPurchaseHistoryResponse");
                        GpMesgTools.sendGetPaidListMsg(purchasesList);
                    }
                })) {
                    // When the util returns false, a null list is sent at once in place of the
                    // callback, so the caller still gets a reply.
                    GpMesgTools.sendGetPaidListMsg(null);
                }
            } else if (!google.getPaidList(mProductType, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    try {
                        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:getPaidList-" + "onQueryPurchasesResponse");
                        GpMesgTools.sendQueryPurchasesMsg(list);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            })) {
                GpMesgTools.sendQueryPurchasesMsg(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getAlreadyPayList(final Map<String, String> map) {
        String mProductType = TYPE_INAPP;
        // Without a map there is no product id to match, so it only logs and returns.
        if (map == null) {
            GiantSDKLog.getInstance().e(TAG,"GpPaySdk:getAlreadyPayList-" + "查看 getAlreadyPayList接口对接文档，传入相关参数...");
            return;
        }
        String productType = map.get("productType");
        try {
            if (TextUtils.equals("2",productType)){
                mProductType = TYPE_SUBS;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Final copy so the anonymous callback can pass the resolved type to the history fallback.
        final String finalMProductType = mProductType;
        GiantSDKLog.getInstance().i(TAG,"GpPaySdk:getAlreadyPayList-" + "查看 getAlreadyPayList接口对接文档，传入相关参数..." + map.get("productId"));
        final String productId = map.get("productId");
        try {
            google.getPaidList(mProductType, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
                    try {
                        if (list != null && list.size() > 0) {
                            for (Purchase purchase : list) {
                                // Only the first product of each purchase is compared; the first
                                // match wins and ends the search.
                                if (productId.equals(purchase.getProducts().get(0))) {
                                    new GpMakeUpOrder().payQuadaNia(activity, map, IZTLibBase.getInstance(), purchase.getSignature(), purchase.getOriginalJson());
                                    return;
                                }
                            }
                        }
                        // Reached when the list is empty or nothing matches.
                        queryPurchaseHistoryAsync(finalMProductType, map, productId);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same first-match rule as the current-purchase search, applied to history records; when there
     * is no match or the list is empty, nothing is reported.
     */
    private void queryPurchaseHistoryAsync(String mProductType, final Map<String, String> map, final String productId) {
        try {
            google.queryPurchaseHistoryAsync(mProductType, new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                    GiantSDKLog.getInstance().i(TAG,"GpPaySdk:getAlreadyPayList-" + "onPurchaseHistoryResponse");
                    if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                        for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                            if (productId.equals(purchaseHistoryRecord.getProducts().get(0))) {
                                new GpMakeUpOrder().payQuadaNia(activity, map, IZTLibBase.getInstance(), purchaseHistoryRecord.getSignature(), purchaseHistoryRecord.getOriginalJson());
                                return;
                            }
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 查询google商品详细信息
     */
    @Override
    public void querySkuDetailsAsync(Map<String, String> map) {
        if (map != null) {
            List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
            String productType = map.get("productType");
            // Expected as a JSON array string of product ids, e.g. ["gem_1","gem_2"] gives two
            // products sharing one type.
            final String skus = map.get("skus");
            final String mProductType;
            if (TextUtils.equals("2",productType)){
                mProductType = TYPE_SUBS;
            }else {
                mProductType = TYPE_INAPP;
            }
            // A parse error is only logged; the products added before it are still queried,
            // possibly as an empty list.
            try {
                JSONArray jsonArray = new JSONArray(skus);
                for (int index = 0; index < jsonArray.length(); index++) {
                    QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(jsonArray.getString(index))
                            .setProductType(mProductType)
                            .build();
                    skuList.add(product);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (!google.querySkuDetailsAsync(skuList, new ProductDetailsResponseListener() {

                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<ProductDetails> list) {
                    // A successful response sends the details list with code 0; otherwise a null
                    // list is sent with the billing response code.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                        GiantSDKLog.getInstance().d(TAG,"GpPaySdk:querySkuDetailsAsync-" + "onSkuDetailsResponse" + list.toString());
                        GpMesgTools.sendSkuDetatilsMsg(list, mProductType, 0);
                    } else {
                        GiantSDKLog.getInstance().d(TAG, "GpPaySdk:querySkuDetailsAsync-" + "onSkuDetailsResponse" + billingResult.getResponseCode());
                        GpMesgTools.sendSkuDetatilsMsg(null, mProductType, billingResult.getResponseCode());
                    }
                    try {
                        // Records the type, the requested ids and the billing debug message; any
                        // failure while recording is ignored.
                        GpMesgTools.clientBuriedPoint8001(0,"querySkuDetailsAsync|"+mProductType+"|"+skus+"|result|0|msg|"+billingResult.getDebugMessage());
                    }catch (Throwable throwable){

                    }
                }
            })) {
                // The query was not issued, so a null list with code -1 is sent and a "call0"
                // point is recorded.
                GpMesgTools.sendSkuDetatilsMsg(null, mProductType, -1);
                GpMesgTools.clientBuriedPoint8001(-1,"querySkuDetailsAsync|"+mProductType+"|"+skus+"|call0");
            }
        }
    }


    /**
     * google支付监听
     */
    private class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onPurchaseSuccess-" + String.valueOf(purchases));
            if (purchases != null && purchases.size() > 0) {
                for (int i = 0; i < purchases.size(); i++) {
                    Purchase item = purchases.get(i);
                    // mGiantPayReq must already be set by doPay; purchases for other products are
                    // ignored.
                    if (item.getProducts().get(0).equals(mGiantPayReq.getProductId())) {
                        String purchaseData = item.getOriginalJson();
                        String dataSignature = item.getSignature();
                        String order_id = item.getAccountIdentifiers().getObfuscatedProfileId();
                        String currencyCode="";
                        String price="";
                        // Currency and price come from the util's current product details only
                        // when they describe this product; otherwise both stay empty.
                        if (TextUtils.equals(GoogleBillingUtil.getInstance().getCurrSkuDetails().getProductId(),item.getProducts().get(0))){
                            try {
                                if (TextUtils.equals(GoogleBillingUtil.getInstance().getCurrSkuDetails().getProductType(),TYPE_SUBS)){
                                    currencyCode = GoogleBillingUtil.getInstance().getCurrSkuDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
                                    price = GoogleBillingUtil.getInstance().getCurrSkuDetails().getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() + "";
                                }else if (TextUtils.equals(GoogleBillingUtil.getInstance().getCurrSkuDetails().getProductType(),TYPE_INAPP)){
                                    currencyCode = GoogleBillingUtil.getInstance().getCurrSkuDetails().getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    price = GoogleBillingUtil.getInstance().getCurrSkuDetails().getOneTimePurchaseOfferDetails().getPriceAmountMicros() + "";
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        verifyGoogle(TextUtils.isEmpty(order_id)?mGiantPayReq.getOrder3rd():order_id,purchaseData, dataSignature,currencyCode,price,false);
                    }
                }
            }
        }

        @Override
        public void onPurchaseFail(int errId) {
            GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onPurchaseFail-");
            ZTMessage message = new ZTMessage();
            // The failure id from the billing util is passed to the game unchanged as errcode.
            message.errcode = errId;
            IZTLibBase.getInstance().sendMessage(3, message);
        }

        @Override
        public void onPurchaseError() {
            GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onPurchaseError-");
            ZTMessage message = new ZTMessage();
            // Unlike onPurchaseFail, no error id is available here, so -1 is sent.
            message.errcode = -1;
            IZTLibBase.getInstance().sendMessage(3, message);
        }
    }


    /**
     * Only a successful setup has an effect beyond logging: it starts makeUp so earlier
     * unacknowledged purchases are verified.
     */
    private class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {
        @Override
        public void onSetupSuccess() {
            makeUp(null);
            GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onSetupSuccess-");
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n1.测试时手机需要翻墙\n2.测试时必须配置 Google 账号\n3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n7.支付时需要在 Googole 后台配置商品信息");
        }

        @Override
        public void onSetupFail(int errId) {
            // A failed setup is logged with its id, followed by the same setup checklist as the
            // other outcomes; no message reaches the game.
            GiantSDKLog.getInstance().i(TAG,"GpPaySdk:onSetupFail-" + errId);
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n1.测试时手机需要翻墙\n2.测试时必须配置 Google 账号\n3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n7.支付时需要在 Googole 后台配置商品信息");
        }

        @Override
        public void onSetupError() {
            GiantSDKLog.getInstance().e(TAG,"GpPaySdk:onSetupError-");
            GiantSDKLog.getInstance().d(TAG, "google支付-请检查：\n1.测试时手机需要翻墙\n2.测试时必须配置 Google 账号\n3.测试时 APK 必须 签名、package name 、version code、version name 与后台保证一致\n4.测试机必须包含 Google 相关服务，最好使用 Nexus 设备进行测试，保证 Google 服务完整\n5.测试时账号必须绑定 visa、mastercard、american、express 之一的信用卡\n6.测试前必须将包上传至 Google 后台, beta、alpha 为测试环境\n7.支付时需要在 Googole 后台配置商品信息");
        }
    }


}
