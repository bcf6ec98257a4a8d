package com.netease.ntunisdk.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * An order for a product that the game registered (regProduct). Status: 0 checking, 2 paid,
 * 3 failed, 6 failed or cancelled by the channel, 10 paid and consumed.
 */
public class OrderInfo {
    /**
     * Filled by regProduct. payChannel is what getPayChannelByPid returns for the product.
     */
    public static class ProductInfo {
        public final String name;
        public final float price;
        /**
         * Keyed by channel name. regProduct adds at most one entry.
         */
        public final Map<String, String> sdkPids = new HashMap<String, String>();
        public String payChannel = "netease_global";

        public ProductInfo(String name, float price) {
            this.name = name;
            this.price = price;
        }
    }

    /**
     * Shared by every order and thread, and Hashtable's methods are synchronized. Registering an
     * id again replaces its product and drops the earlier sdkPids.
     */
    private static final Hashtable<String, ProductInfo> productList = new Hashtable<String, ProductInfo>();

    private final String productId;
    private String orderId = "";
    private int count = 1;
    /**
     * Starts at 0, checking; the class comment lists the other values.
     */
    private int orderStatus = 0;
    private String orderErrReason = "";
    private String orderDesc = "";
    private String orderCurrency = "";
    private boolean isWebPayment = false;
    private String qrCodeParams = "";

    public OrderInfo(String productId) {
        this.productId = productId;
    }

    /** Registers a product; sdkPid is the channel's own product id for it, if it has one. */
    public static void regProduct(String productId, String name, float price, String channel, String sdkPid) {
        ProductInfo info = new ProductInfo(name, price);
        // Both must be non-null; otherwise the product gets no channel id.
        if (channel != null && sdkPid != null) {
            info.sdkPids.put(channel, sdkPid);
        }
        productList.put(productId, info);
    }

    public static Hashtable<String, ProductInfo> getProductList() {
        return productList;
    }

    /**
     * An unregistered id gets a new empty product (price 0) on every call. Anything put into its
     * sdkPids is therefore lost.
     */
    private ProductInfo product() {
        ProductInfo info = productList.get(productId);
        return info != null ? info : new ProductInfo("", 0);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return product().name;
    }

    public float getProductCurrentPrice() {
        return product().price;
    }

    public Map<String, String> getSdkPids() {
        return product().sdkPids;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderErrReason(String orderErrReason) {
        this.orderErrReason = orderErrReason;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public void setOrderDesc(String orderDesc) {
        this.orderDesc = orderDesc;
    }

    public void setOrderCurrency(String orderCurrency) {
        this.orderCurrency = orderCurrency;
    }

    public boolean isWebPayment() {
        return isWebPayment;
    }

    public void setIsWebPayment(boolean isWebPayment) {
        this.isWebPayment = isWebPayment;
    }

    public void setQrCodeParams(String qrCodeParams) {
        this.qrCodeParams = qrCodeParams;
    }

    /**
     * A JSONException is only logged, and the object built so far is returned, possibly missing
     * later keys.
     */
    public static JSONObject obj2Json(OrderInfo order) {
        JSONObject json = new JSONObject();
        try {
            json.put("productId", order.productId).put("orderId", order.orderId).put("count", order.count)
                    .put("orderStatus", order.orderStatus).put("orderErrReason", order.orderErrReason)
                    .put("orderDesc", order.orderDesc).put("orderCurrency", order.orderCurrency)
                    .put("isWebPayment", order.isWebPayment).put("qrCodeParams", order.qrCodeParams);
        } catch (JSONException e) {
            UniSdkUtils.e("OrderInfo", e.toString());
        }
        return json;
    }
}
