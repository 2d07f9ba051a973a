/*
 * Wraps one shared Play Billing client for one-time and subscription purchases. A caller gets the
 * singleton, calls build with a Context to create the client and start connecting, and registers
 * the two listeners. Setup results arrive in onBillingSetupFinished or
 * onBillingServiceDisconnected and go to the setup listener. A purchase first queries product
 * details and picks the returned product whose ID matches. It then builds flow parameters and
 * launches the billing flow; for subscriptions these include an offer token and optional
 * replacement data read from the pay info's trade JSON. onPurchasesUpdated later passes the
 * purchases, or a translated error code, to the purchase listener. The client and both listeners
 * are static, so every caller shares them and endConnection clears them together.
 */
package com.evvenia.gup.payment.gp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own connection-state and purchase-update listener, so the client built in
 * instantiateAndConnectToPlayBillingService sends all setup and purchase callbacks back into this
 * one instance.
 */
public class GoogleBillingUtil implements BillingClientStateListener, PurchasesUpdatedListener {
    /**
     * Created lazily by getInstance; volatile so the double-checked locking there publishes a
     * fully constructed object to other threads.
     */
    private static volatile GoogleBillingUtil mGoogleBillingUtil;

    /**
     * Static and nullable; every call site checks for null before calling it, and endConnection
     * resets it.
     */
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;
    /**
     * Static and nullable; receives setup success, failure with the raw response code, or
     * disconnection.
     */
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;
    /**
     * Defaults to true and is only stored and returned by its accessors in this class.
     */
    private boolean isAutoConsumeAsync = true;

    /**
     * Null until instantiateAndConnectToPlayBillingService runs and again after endConnection;
     * most methods test for null before using it.
     */
    private static BillingClient mBillingClient;
    private static final String TAG = "GiantSdkPayGP";
    /**
     * Replaced with a new empty list each time queryPurchases sends a query; null before the first
     * one.
     */
    private List<Purchase> purchaseList;

    /**
     * Private so instances come only from getInstance.
     */
    private GoogleBillingUtil() {
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check stops two
     * threads that both passed the outer check from creating two instances.
     */
    public static GoogleBillingUtil getInstance() {
        if (null == mGoogleBillingUtil) {
            synchronized (GoogleBillingUtil.class) {
                if (null == mGoogleBillingUtil) {
                    mGoogleBillingUtil = new GoogleBillingUtil();
                }
            }
        }
        return mGoogleBillingUtil;
    }

    /**
     * Creates the client, then begins connecting and returns the singleton for chaining. Setup
     * finishes asynchronously, so readiness is known only when the setup listener is called, not
     * when this returns.
     */
    public GoogleBillingUtil build(Context context) {
        instantiateAndConnectToPlayBillingService(context);
        startConnection();
        return mGoogleBillingUtil;
    }

    /**
     * 实例化一个BillingClient并连接到 Play Billing 服务
     */
    public void instantiateAndConnectToPlayBillingService(Context context) {
        // The application context keeps the client from holding on to a passed Activity. This
        // instance receives purchase updates, and pending purchases are enabled.
        mBillingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this).enablePendingPurchases().build();
    }

    /**
     * 初始化链接到appstore;
     */
    public boolean startConnection() {
        // Returns false only when no client exists. Otherwise it returns true, even when a
        // connection has merely been started and is not ready yet.
        if (null == mBillingClient) {
            GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":startConnection-mBillingClient==null");
            return false;
        }
        if (!mBillingClient.isReady()) {
            GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":startConnection-isReady false");
            // Asynchronous: the outcome arrives in onBillingSetupFinished or
            // onBillingServiceDisconnected. A client that is already ready is left as it is.
            mBillingClient.startConnection(this);
        }
        return true;
    }

    /**
     * 关闭连接
     */
    public void endConnection() {
        // The listeners are cleared first so callbacks from the closing client reach no one.
        this.mOnPurchaseFinishedListener = null;
        this.mOnStartSetupFinishedListener = null;
        // The client is closed and cleared whether it is ready, still connecting or disconnected.
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }

    /**
     * 单次消耗类商品购买
     * @param activity
     * @param productID  商品ID
     * @param tradeInfo 透传信息（cpOrderID）
     * @param playerID 玩家ID
     */
    public void purchaseInApp(Activity activity, String productID, String tradeInfo, String playerID) {
        // One-time products go straight to the shared purchase path with the INAPP type.
        purchase(activity, productID, BillingClient.ProductType.INAPP, tradeInfo, playerID);
    }

    /**
     * 订阅类商品购买
     * @param activity
     * @param productID 商品ID
     * @param tradeInfo 透传信息（cpOrderID）
     * @param playerID 玩家ID
     */
    public void purchaseSubs(Activity activity, String productID, String tradeInfo, String playerID) {
        // Subscriptions are checked first. When they are not supported, error code 24 is sent to
        // IZTLibBase as message type 3, and the purchase listener is not called.
        if (!isSubscriptionSupported()) {
            ZTMessage msg = new ZTMessage();
            msg.errcode = 24;
            IZTLibBase.getInstance().sendMessage(3, msg);
            return;
        }
        purchase(activity, productID, BillingClient.ProductType.SUBS, tradeInfo, playerID);
    }

    /**
     * 购买商品
     * @param activity
     * @param skuId 商品ID
     * @param skuType BillingClient.ProductType.INAPP：单次消耗商品类型；BillingClient.ProductType.SUBS：订阅类商品类型
     * @param tradeInfo 透传信息（cpOrderID）
     * @param playerID 玩家ID
     */
    private void purchase(final Activity activity, final String skuId, final String skuType,final String tradeInfo, final String playerID) {
        // With no client, the listener's onPurchaseError is called and no query is made.
        if (null == mBillingClient) {
            if (null != mOnPurchaseFinishedListener) {
                mOnPurchaseFinishedListener.onPurchaseError();
            }
            return;
        }
        // startConnection only starts a connection when the client is not ready. The product query
        // below is sent right away in either case, and any non-OK response goes to the error
        // message at the end of the callback.
        if (startConnection()) {
            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(skuId)
                    .setProductType(skuType)
                    .build();
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            productList.add(product);
            // Stays empty if reading the pay info throws. The subscription branch then parses
            // nothing and uses its defaults.
            String tradeInfoJson = "";
            try {
                tradeInfoJson = IZTLibBase.getPayInfo().getTradeInfo();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // Final copy so the anonymous listener below can capture it.
            final String finalTradeInfoJson = tradeInfoJson;

            builder.setProductList(productList);
            mBillingClient.queryProductDetailsAsync(builder.build(),
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult,
                                                             List<ProductDetails> productDetailsList) {
                            // Only an OK response with a non-null list is searched. Anything else
                            // goes straight to the error message.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                                GiantSDKLog.getInstance().d(TAG, "GpPaySdk:purchase-onProductDetailsResponse" + productDetailsList.toString());
                                GpMesgTools.clientBuriedPoint8001(0, "purchase"
                                        + "onProductDetailsResponse|" + skuType
                                        + "|" + skuId
                                        + "|ProductDetails|" + productDetailsList.size()
                                );
                                // The first returned product whose ID equals skuId is used; the
                                // flow is launched and the callback returns from inside the loop.
                                for (ProductDetails skuDetails : productDetailsList) {
                                    // 道具id确认
                                    if (skuId.equals(skuDetails.getProductId())) {
                                        // Kept so getCurrSkuDetails can return the product most
                                        // recently chosen for a purchase.
                                        currSkuDetails = skuDetails;
                                        // 构建流程所需的对象属性
                                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                                        BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = null;
                                        // One-time products, and subscriptions that come back
                                        // without offer details, are sent with product details
                                        // only and no offer token.
                                        if (skuType == BillingClient.ProductType.INAPP //消耗品类型
                                                || skuDetails.getSubscriptionOfferDetails() == null) { //无订阅优惠信息
                                            productDetailsParamsList.add(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                                            .setProductDetails(skuDetails)
                                                            .build()
                                            );
                                        } else if (skuType == BillingClient.ProductType.SUBS //订阅类型
                                                && skuDetails.getSubscriptionOfferDetails() != null) {
                                            // The three values come from the trade JSON. optString
                                            // gives an empty string for a missing key, and if
                                            // parsing throws, all three stay empty.
                                            String offerToken = "";
                                            String replacementMode = "";
                                            String oldPurchaseToken = "";
                                            // Example: with
                                            // {"replacementMode":"2","oldPurchaseToken":"abc"} and
                                            // no offerToken, the first offer's token is used and
                                            // update params are built with old token abc and mode
                                            // 2. If either of those two keys is missing, the
                                            // purchase is a plain new subscription.
                                            try {
                                                JSONObject jsonObject = new JSONObject(finalTradeInfoJson);
                                                offerToken = jsonObject.optString("offerToken");
                                                replacementMode = jsonObject.optString("replacementMode");
                                                oldPurchaseToken = jsonObject.optString("oldPurchaseToken");
                                            }catch (Throwable throwable){
                                                throwable.printStackTrace();
                                            }
                                            // 未指定offerToken时使用第一个订阅优惠
                                            productDetailsParamsList.add(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                                            .setProductDetails(skuDetails)
                                                                    // to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                                    // for a list of offers that are available to the user
                                                            .setOfferToken(TextUtils.isEmpty(offerToken)?skuDetails.getSubscriptionOfferDetails().get(0)
                                                                    .getOfferToken():offerToken)
                                                            .build()
                                            );
                                            // Set SubscriptionUpdateParams.
                                            if(!TextUtils.isEmpty(replacementMode) && !TextUtils.isEmpty(oldPurchaseToken)) {
                                                // If this a subscription upgrade/downgrade.
                                                subscriptionUpdateParams =
                                                        BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                                                .setOldPurchaseToken(oldPurchaseToken)
                                                                .setSubscriptionReplacementMode(Integer.valueOf(replacementMode))
                                                                .build();
                                            }
                                        }

                                        // 开始购买Flow
                                        BillingFlowParams.Builder billingFlowParamsBuilder = BillingFlowParams.newBuilder()
                                                .setProductDetailsParamsList(productDetailsParamsList);
                                        BillingFlowParams billingFlowParams = null;
                                        if(subscriptionUpdateParams == null) {
                                            billingFlowParams = billingFlowParamsBuilder
                                                    .setObfuscatedAccountId(playerID)
                                                    .setObfuscatedProfileId(tradeInfo)
                                                    .build();
                                        } else {
                                            billingFlowParams = billingFlowParamsBuilder
                                                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                                                    .setObfuscatedAccountId(playerID)
                                                    .setObfuscatedProfileId(tradeInfo)
                                                    .build();
                                        }

                                        // The launch result is only logged, with -1 if it is null.
                                        // The purchase outcome arrives later in
                                        // onPurchasesUpdated.
                                        BillingResult launchResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                                        GiantSDKLog.getInstance().i(TAG, "launchBillingFlow return"+(null!=launchResult?launchResult.getResponseCode():-1));
                                        // Returning here stops the loop and skips the error
                                        // message below.
                                        return;
                                    }
                                }
                            }

                            //未找到发送给游戏方处理
                            ZTMessage msg = new ZTMessage();
                            // Reached when the query failed, the list was null, or no product
                            // matched. Example: an OK response with no matching ID sends errcode
                            // 23 with msgcode 0, as message type 3.
                            msg.errcode = 23;
                            msg.put("msgcode", billingResult.getResponseCode());
                            IZTLibBase.getInstance().sendMessage(3, msg);
                            // The report is wrapped so a failure while building or sending it
                            // cannot escape the billing callback.
                            try {
                                GpMesgTools.clientBuriedPoint8001(0, "purchase"
                                        + "onProductDetailsResponse|" + skuType
                                        + "|" + skuId
                                        + "|billingResult|" + billingResult.getResponseCode()
                                        + "|msg|" + billingResult.getDebugMessage()
                                );
                            } catch (Throwable throwable) {
                            }
                            return;
                        }
                    }
            );
        } else {
            if (null != mOnPurchaseFinishedListener) {
                // Error code 11 is reported when startConnection returns false.
                mOnPurchaseFinishedListener.onPurchaseFail(11);
            }
        }
    }

    /**
     * 进行消耗操作
     * @param originalJson
     * @param dataSignature
     */
    public void consumeAsync(String originalJson,String dataSignature){
        // Rebuilds the Purchase from its original JSON and signature only to get the purchase
        // token. If there is no client nothing is done, and any exception while parsing or
        // consuming is caught and dropped. The consume outcome is only logged by
        // MyConsumeResponseListener.
        GiantSDKLog.getInstance().d(TAG, GoogleBillingUtil.class.getSimpleName() + ":consumeAsync" + originalJson);
        if(mBillingClient!=null){
            try {
                Purchase purchase = new Purchase(originalJson,dataSignature);
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.consumeAsync(consumeParams, new MyConsumeResponseListener());
            }catch (Throwable throwable){}

        }
    }
    /**
     * 获取一次性等未消耗物品
     *
     * @return
     */
    public synchronized boolean getPaidList(String mProductType, PurchasesResponseListener mPurchasesResponseListener) {
        // Synchronized entry point that returns queryPurchases' answer: false means no query was
        // sent.
        return queryPurchases(mProductType, mPurchasesResponseListener);
    }
    /**
     * Returns false with no client. When the client is not ready it starts connecting and returns
     * false without querying, so callers must retry after setup. True means the query was sent and
     * results go to the given listener.
     */
    public boolean queryPurchaseHistoryAsync(final String skuType,PurchaseHistoryResponseListener mPurchaseHistoryResponseListener){
        if(mBillingClient==null){
            return false;
        }
        if (!mBillingClient.isReady()) {
            startConnection();
            return false;
        }
        mBillingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(skuType)
                        .build(),
                mPurchaseHistoryResponseListener
        );
        return true;
    }
    /**
     * 查询商品
     *
     * @param mProductType 商品类别：  {@link BillingClient.ProductType#INAPP} {@link BillingClient.ProductType#SUBS}
     */
    private synchronized boolean queryPurchases(String mProductType, PurchasesResponseListener mPurchasesResponseListener) {
        // Same readiness rule as the history query: nothing is sent unless the client exists and
        // is ready.
        if (null == mBillingClient) {
            return false;
        }
        if (!mBillingClient.isReady()) {
            startConnection();
            return false;
        }
        // Reset before each query; the results themselves go only to the caller's listener.
        purchaseList = new ArrayList<>();
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(mProductType)
                        .build(),
                mPurchasesResponseListener);
        return true;
    }

    /**
     * 处理商品购买回调结果
     *
     * @param purchasesResult
     */
    private void processPurchases(List<Purchase> purchasesResult) {
        // 迭代所有商品
        for (Purchase purchase : purchasesResult) {
            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){ ///商品购买完成
                continue;
            }
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {///商品在购买过程中
                continue;
            }
        }
    }

    /**
     * 查找发售中的商品信息
     *
     * @param skuList  产品ID列表
     */
    public boolean querySkuDetailsAsync(final List<QueryProductDetailsParams.Product> skuList, ProductDetailsResponseListener mSkuDetailsResponseListener) {

        // Queries the caller-built product list only when the client is ready. Otherwise it starts
        // connecting and returns false, and the caller must ask again after setup.
        if(mBillingClient!=null && mBillingClient.isReady()){
            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
            builder.setProductList(skuList);
            mBillingClient.queryProductDetailsAsync(builder.build(),
                    mSkuDetailsResponseListener
            );
            return true;
        }
        startConnection();
        return false;
    }


    /**
     * Runs the runnable at once only when the client is ready. Otherwise it only starts
     * connecting; the runnable is neither run nor queued.
     */
    private void executeServiceRequest(final Runnable runnable) {
        if (mBillingClient != null && mBillingClient.isReady()) {
            runnable.run();
        } else {
            startConnection();
        }
    }


    ////////////////////////////////////////////////////// 设置监听及回调
    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        // The field is static, so this replaces the listener for every caller. Returning the
        // singleton allows chaining after getInstance.
        this.mOnPurchaseFinishedListener = listener;
        return mGoogleBillingUtil;
    }

    public OnStartSetupFinishedListener getOnStartSetupFinishedListener() {
        return mOnStartSetupFinishedListener;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        this.mOnStartSetupFinishedListener = listener;
        return mGoogleBillingUtil;
    }

    /**
     * False when no client exists, so it is safe to call before build.
     */
    public boolean isReady() {
        return mBillingClient != null && mBillingClient.isReady();
    }

    public boolean isAutoConsumeAsync() {
        return isAutoConsumeAsync;
    }

    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    public List<Purchase> getPurchaseList() {
        return purchaseList;
    }

    /**
     * 检查该GP版本是否支持订阅类商品
     */
    public boolean isSubscriptionSupported() {
        // Any exception, including from the feature check itself, turns into false.
        try {
            if (null == mBillingClient) {
                return false;
            }
            final BillingResult billingResult =
                    mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            // A disconnected client counts as unsupported. purchaseSubs then reports code 24 even
            // when the service was only not connected.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":isSubscriptionSupported-SERVICE_DISCONNECTED");
                return false;
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                return true;
            } else {
                GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":isSubscriptionSupported-" + billingResult.getDebugMessage());
                return false;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // On OK the setup listener gets onSetupSuccess. Any other code is logged, passed unchanged
        // to onSetupFail and reported.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (null != mOnStartSetupFinishedListener) {
                mOnStartSetupFinishedListener.onSetupSuccess();
            }
        } else {
            GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":onBillingSetupFinished-初始化失败:code=" + billingResult.getResponseCode() + billingResult.getDebugMessage());
            if (null != mOnStartSetupFinishedListener) {
                mOnStartSetupFinishedListener.onSetupFail(billingResult.getResponseCode());
            }
            try {
                GpMesgTools.clientBuriedPoint8001(0, "init "
                        + "|result|" + billingResult.getResponseCode()
                        + "|msg|" + billingResult.getDebugMessage()
                );
            } catch (Throwable throwable) {
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // The setup listener gets onSetupError. There is no reconnect here; a later call to
        // startConnection from the purchase or query methods reconnects.
        GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":onBillingSetupFinished-初始化失败");
        if (null != mOnStartSetupFinishedListener) {
            mOnStartSetupFinishedListener.onSetupError();
        }
        GpMesgTools.clientBuriedPoint8001(0, "init "
                + "|result|" + "Disconnected"
        );
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // With no purchase listener, updates are logged and dropped, successful purchases
        // included.
        if (null == this.mOnPurchaseFinishedListener) {
            GiantSDKLog.getInstance().i(TAG, GoogleBillingUtil.class.getSimpleName() + ":onPurchasesUpdated-警告:接收到购买回调，但购买商品接口为Null，请设置购买接口。eg:setOnPurchaseFinishedListener()");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        // Only OK with a non-null list counts as success. OK with a null list falls through to the
        // mapping, where 0 matches no branch and becomes -1.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (null != purchases) {
                mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
                return;
            }
        }
        // 将GP返回码转换为SDK错误码
        if(-3 ==responseCode){
            responseCode = 22;
        }
        else if (-2 == responseCode) {
            responseCode = 12;
        } else if (-1 == responseCode) {
            // Reconnects when the service was disconnected so that a retried purchase can go
            // through.
            startConnection();
            responseCode = 13;
        } else if (1 == responseCode) {
            responseCode = 14;
        } else if (2 == responseCode) {
            responseCode = 15;
        } else if (3 == responseCode) {
            responseCode = 16;
        } else if (4 == responseCode) {
            responseCode = 17;
        }else if (5 == responseCode) {
            responseCode = 18;
        } else if (6 == responseCode) {
            responseCode = 19;
        } else if (7 == responseCode) {
            responseCode = 20;
        } else if (8 == responseCode) {
            responseCode = 21;
        } else {
            responseCode = -1;
        }

        // The listener gets the translated code, while the report below carries the raw response
        // code and debug message.
        mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
        try {
            // When purchases exist, the report includes the first product ID of the first
            // purchase. Any exception while building the report is caught and printed.
            if (null != purchases && !purchases.isEmpty()) {
                GpMesgTools.clientBuriedPoint8001(0, "onPurchasesUpdated|"
                        + purchases.get(0).getProducts().get(0)
                        + "|" + billingResult.getResponseCode()
                        + "|" + billingResult.getDebugMessage()
                        + "|purchases|" + purchases.size()
                );
            } else {
                GpMesgTools.clientBuriedPoint8001(0, "onPurchasesUpdated|"
                        + billingResult.getResponseCode()
                        + "|" + billingResult.getDebugMessage()
                        + "|purchases|" + (null != purchases ? purchases.size() : 0)
                );
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only logs the consume result, through Android's Log rather than the SDK logger; no listener
     * is told of it.
     */
    private class MyConsumeResponseListener implements ConsumeResponseListener {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.i(TAG, GoogleBillingUtil.class.getSimpleName() + ":onConsumeResponse-suss");
            } else {
                Log.i(TAG, GoogleBillingUtil.class.getSimpleName() + ":onConsumeResponse" + billingResult.getDebugMessage());
            }

        }

    }

    /**
     * Null until a purchase has matched a product in its details query; after that it holds the
     * product chosen most recently.
     */
    public ProductDetails getCurrSkuDetails() {
        return currSkuDetails;
    }

    private ProductDetails currSkuDetails;

    /**
     * Success gets the purchase list as delivered. Fail gets a translated code from
     * onPurchasesUpdated, or 11 from purchase. Error means no client existed when the purchase was
     * attempted.
     */
    public interface OnPurchaseFinishedListener {
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseFail(int errorCode);

        void onPurchaseError();
    }

    /**
     * Success follows an OK setup, fail carries the raw setup response code, and error follows a
     * service disconnect.
     */
    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int code);

        void onSetupError();
    }
}
