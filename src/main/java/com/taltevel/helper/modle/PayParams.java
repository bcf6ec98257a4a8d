package com.taltevel.helper.modle;

/**
 * One purchase as the game asks for it; the attach is the game's order id, handed back with the
 * payment.
 */
public class PayParams {
    /**
     * The amount and goods count are strings, passed through as given with no parsing here.
     */
    private final String amount;
    private final String attach;
    private final String productName;
    private final String productId;
    private final String productDesc;
    private final String goodsNum;

    /**
     * productName comes before productId here, the reverse of PayInfo's constructor; swapping them
     * still compiles.
     */
    public PayParams(String amount, String attach, String productName, String productId, String productDesc, String goodsNum) {
        this.amount = amount;
        this.attach = attach;
        this.productName = productName;
        this.productId = productId;
        this.productDesc = productDesc;
        this.goodsNum = goodsNum;
    }

    public String getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getGoodsNum() {
        return goodsNum;
    }

    @Override
    public String toString() {
        return "PayParams [amount=" + amount + ", attach=" + attach + ", productName=" + productName + ", productId="
                + productId + ", productDesc=" + productDesc + ", goodsNum=" + goodsNum + "]";
    }
}
