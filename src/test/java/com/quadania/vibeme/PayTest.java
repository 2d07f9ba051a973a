/*
 * Drives EvveniaGooglePay's pay and product queries against a Play Store catalog that is refilled
 * before every test. It then checks three things: the promise values, the EVVENIA_PAY device event
 * and the orders the pay server recorded. Tests that pay call initialize() first, because pay
 * rejects with NOT_INITIALIZED until the SDK is set up. A pay promise only confirms that the
 * request went out. Success or failure arrives afterwards as the event, which awaitEvent waits up
 * to ten seconds for.
 */
package com.quadania.vibeme;

import com.android.billingclient.api.PlayStore;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** EvveniaGooglePay's pay and product queries over Google Play and the pay server. */
public class PayTest extends SdkHarness {
    /**
     * One-time product priced at 990000 micros, which the pay event and the consumable query both
     * report back as the string "990000". Its name, not its title, shows as localizedTitle.
     */
    static final String GEMS = "{\"productId\":\"gems_100\",\"type\":\"inapp\",\"title\":\"100 Gems (Vibeme)\","
            + "\"name\":\"100 Gems\",\"description\":\"100 gems\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"$0.99\","
            + "\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"}}";
    /**
     * Subscription with a single offer; its offerToken t1 comes back as offerIdToken and its one
     * pricing phase keeps the formatted price.
     */
    static final String VIP = "{\"productId\":\"vip\",\"type\":\"subs\",\"title\":\"VIP\",\"name\":\"VIP\","
            + "\"description\":\"Monthly\",\"subscriptionOfferDetails\":[{\"offerToken\":\"t1\",\"basePlanId\":\"monthly\","
            + "\"offerTags\":[\"base\"],\"pricingPhases\":[{\"priceAmountMicros\":2990000,\"priceCurrencyCode\":\"USD\","
            + "\"formattedPrice\":\"$2.99\",\"billingPeriod\":\"P1M\",\"recurrenceMode\":1,\"billingCycleCount\":0}]}]}";

    @Before
    public void catalog() throws Exception {
        PlayStore.addProduct(GEMS);
        PlayStore.addProduct(VIP);
    }

    /**
     * Builds the nine required key/value pairs (18 slots) and appends any further pairs after
     * them. For example, payParams("gems_100", "a", 1) yields an array of 20 entries before it
     * goes to map.
     */
    private static ReadableMap payParams(String productId, Object... more) {
        // copyOf pads the 18 base entries with nulls up to 18 + more.length; the arraycopy below
        // fills those slots.
        Object[] all = Arrays.copyOf(new Object[]{"productName", "Gems", "moneyName", "Gems", "exchangeRatio", 100,
                "productId", productId, "amount", 99, "zoneId", "1", "extra", "", "currency", "USD", "openid", "10001"}, 18 + more.length);
        System.arraycopy(more, 0, all, 18, more.length);
        return map(all);
    }

    @Test
    public void aPaidPurchaseIsVerifiedConsumedAndReported() throws Exception {
        initialize();
        // Without this approval the store's default answer is used, which the next test shows ends
        // in a failed pay.
        PlayStore.approveNextPurchase();
        Result sent = new Result();
        evvenia().pay(payParams("gems_100"), sent);
        // The promise resolves with this fixed text as soon as the request is sent, before the
        // purchase has any outcome.
        assertEquals("Payment request sent - check logs for callback results", sent.await().value);
        ReadableMap pay = awaitEvent("EVVENIA_PAY");
        assertTrue(pay.getBoolean("success"));
        // The newest server order is taken as this payment's, so the order id and purchase token
        // in the event must match it.
        JSONObject order = server.orders().get(server.orders().size() - 1);
        assertEquals(order.getString("order_id"), pay.getString("order_id"));
        assertEquals("gems_100", pay.getString("product_id"));
        // The reported amount is the catalog's price in micros, not the amount 99 passed in the
        // pay parameters.
        assertEquals("990000", pay.getString("amount"));
        assertEquals(order.getString("purchase_token"), pay.getString("purchase_token"));
        assertEquals("paid", order.getString("status"));
    }

    @Test
    public void theDefaultUnpaidAnswerIsAFailedPayWithTheMappedCode() throws Exception {
        initialize();
        // No purchase is approved here, so the event reports failure with errcode 14.
        evvenia().pay(payParams("gems_100"), new Result());
        ReadableMap pay = awaitEvent("EVVENIA_PAY");
        assertFalse(pay.getBoolean("success"));
        assertEquals(14, pay.getInt("errcode"));
    }

    @Test
    public void payChecksItsParameters() throws Exception {
        // Called before initialize, so the check for an initialised SDK comes before any parameter
        // check.
        Result early = new Result();
        evvenia().pay(payParams("gems_100"), early);
        assertEquals("NOT_INITIALIZED", early.await().code);
        initialize();
        Result none = new Result();
        evvenia().pay(null, none);
        assertEquals("PayParams cannot be null", none.await().message);
        Result noZone = new Result();
        // An empty zoneId is rejected by message. The next map has a zoneId but no extra and gets
        // INVALID_PARAMS.
        evvenia().pay(map("productName", "G", "moneyName", "G", "productId", "gems_100", "zoneId", ""), noZone);
        assertEquals("zoneId is required", noZone.await().message);
        Result noExtra = new Result();
        evvenia().pay(map("productName", "G", "moneyName", "G", "productId", "gems_100", "zoneId", "1"), noExtra);
        assertEquals("INVALID_PARAMS", noExtra.await().code);
        Result noAmount = new Result();
        // All text fields are present, but amount and exchangeRatio are not, and that fails later
        // with PAYMENT_ERROR rather than INVALID_PARAMS.
        evvenia().pay(map("productName", "G", "moneyName", "G", "productId", "gems_100", "zoneId", "1", "extra", "",
                "currency", "USD", "openid", "1"), noAmount);
        assertEquals("PAYMENT_ERROR", noAmount.await().code);
    }

    @Test
    public void productQueriesAnswerFromTheStoreCatalog() throws Exception {
        initialize();
        Result consumables = new Result();
        // "unknown" is not in the catalog, so only gems_100 comes back.
        evvenia().queryConsumableProducts(JavaOnlyArray.from(Arrays.asList("gems_100", "unknown")), consumables);
        Result again = new Result();
        // Issued while the first query is still open, so it resolves at once with a message
        // instead of results.
        evvenia().queryConsumableProducts(JavaOnlyArray.from(Arrays.asList("gems_100")), again);
        assertEquals("Query already in progress", ((ReadableMap) again.await().value).getString("message"));
        ReadableMap result = (ReadableMap) consumables.await().value;
        assertTrue(result.getBoolean("success"));
        List<?> products = (List<?>) result.toHashMap().get("products");
        assertEquals(1, products.size());
        Map<?, ?> gems = (Map<?, ?>) products.get(0);
        assertEquals("gems_100", gems.get("productId"));
        assertEquals("$0.99", gems.get("price"));
        assertEquals("990000", gems.get("priceAmountMicros"));
        assertEquals("100 Gems", gems.get("localizedTitle"));

        Result subs = new Result();
        // gems_100 is an inapp product, so a subscription query returns only vip.
        evvenia().querySubscriptionProducts(JavaOnlyArray.from(Arrays.asList("vip", "gems_100")), subs);
        List<?> offers = (List<?>) ((ReadableMap) subs.await().value).toHashMap().get("products");
        assertEquals(1, offers.size());
        Map<?, ?> vip = (Map<?, ?>) offers.get(0);
        assertEquals("t1", vip.get("offerIdToken"));
        assertEquals("$2.99", ((Map<?, ?>) ((List<?>) vip.get("pricingPhases")).get(0)).get("formattedPrice"));
    }
}
