package com.netease.ntunisdk.base;

/**
 * The order arrives with its status set; OrderInfo lists the values.
 */
public interface OnOrderCheckListener {
    void orderCheckDone(OrderInfo order);

    void orderConsumeDone(OrderInfo order);
}
