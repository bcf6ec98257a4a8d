package com.taltevel.helper.callback;

/**
 * A finished payment, as the plugin reports it to the game.
 */
public class PayInfo {
    /**
     * There are no getters, so these values are read only through toString.
     */
    private final String amount;
    private final String attach;
    private final String productId;
    private final String productName;
    private final String orderId;
    private final String goodsNum;

    /**
     * The parameter order differs from PayParams: productId comes before productName here.
     */
    public PayInfo(String amount, String attach, String productId, String productName, String orderId, String goodsNum) {
        this.amount = amount;
        this.attach = attach;
        this.productId = productId;
        this.productName = productName;
        this.orderId = orderId;
        this.goodsNum = goodsNum;
    }

    @Override
    public String toString() {
        return "PayInfo [amount=" + amount + ", attach=" + attach + ", productId=" + productId + ", productName="
                + productName + ", orderId=" + orderId + ", goodsNum=" + goodsNum + "]";
    }
}
