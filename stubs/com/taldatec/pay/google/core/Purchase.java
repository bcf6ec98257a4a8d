/*
 * Stand-in for the Play billing client's purchase (Google's IabHelper sample, not served by a
 * registry): the purchase JSON as the billing service gives it, and its signature.
 */
package com.taldatec.pay.google.core;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String originalJson;
    private final String signature;

    Purchase(String sku, String developerPayload, String orderId, String packageName) {
        this.sku = sku;
        this.developerPayload = developerPayload;
        String json;
        try {
            json = new JSONObject().put("orderId", orderId).put("packageName", packageName).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", "token-" + orderId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        this.originalJson = json;
        this.signature = "";
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
