/*
 * Mutable bean for one purchase, holding product, price, zone and character details alongside
 * order fields such as orderId, orderType and tradeInfo. All fields start null or zero, and no
 * setter validates, trims or converts its input, so every check on these values has to happen
 * where they are read.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * 支付信息：游戏传入的商品与角色，以及 SDK 下单后得到的订单
 */
public class ZTPayInfo {
    private String productName;
    private String moneyName;
    /**
     * Plain int with no range check; 0 when never set.
     */
    private int exchangeRatio;
    private String productId;
    /**
     * Integer amount with no unit or sign check; 0 when never set, which readers cannot tell apart
     * from a real zero.
     */
    private int amount;
    private String zoneId;
    private String serverName;
    /**
     * Free-form string kept separately from jsonExtra; setting one does not update the other.
     */
    private String extra;
    private String currency;
    private String openid;
    private String account;
    private String charName;
    private String charId;
    private String tradeInfo;
    private String orderType;
    private String orderId;
    /**
     * Has a getter and setter but is left out of toString.
     */
    private String mpayrecomm;
    private String gameId;
    private String channelId;
    /**
     * Also left out of toString.
     */
    private String adapter;
    /**
     * Marked transient, so Java serialization and reflective serializers that honour the modifier
     * leave this object out, unlike every other field.
     */
    private transient JSONObject jsonExtra;

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getMoneyName() { return moneyName; }
    public void setMoneyName(String moneyName) { this.moneyName = moneyName; }
    public int getExchangeRatio() { return exchangeRatio; }
    public void setExchangeRatio(int exchangeRatio) { this.exchangeRatio = exchangeRatio; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public String getOpenid() { return openid; }
    public void setOpenid(String openid) { this.openid = openid; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public String getCharName() { return charName; }
    public void setCharName(String charName) { this.charName = charName; }
    public String getCharId() { return charId; }
    public void setCharId(String charId) { this.charId = charId; }
    public String getTradeInfo() { return tradeInfo; }
    public void setTradeInfo(String tradeInfo) { this.tradeInfo = tradeInfo; }
    public String getOrderType() { return orderType; }
    public void setOrderType(String orderType) { this.orderType = orderType; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getMpayrecomm() { return mpayrecomm; }
    public void setMpayrecomm(String mpayrecomm) { this.mpayrecomm = mpayrecomm; }
    public String getGameId() { return gameId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public String getChannelId() { return channelId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public String getAdapter() { return adapter; }
    public void setAdapter(String adapter) { this.adapter = adapter; }
    public JSONObject getJsonExtra() { return jsonExtra; }
    public void setJsonExtra(JSONObject jsonExtra) { this.jsonExtra = jsonExtra; }

    @Override
    public String toString() {
        // Lists every field except mpayrecomm, adapter and jsonExtra; a null field prints as the
        // word null.
        return "ZTPayInfo{productName=" + productName + ", moneyName=" + moneyName + ", exchangeRatio=" + exchangeRatio
                + ", productId=" + productId + ", amount=" + amount + ", zoneId=" + zoneId + ", serverName=" + serverName
                + ", extra=" + extra + ", currency=" + currency + ", openid=" + openid + ", account=" + account
                + ", charName=" + charName + ", charId=" + charId + ", tradeInfo=" + tradeInfo + ", orderType=" + orderType
                + ", orderId=" + orderId + ", gameId=" + gameId + ", channelId=" + channelId + "}";
    }
}
