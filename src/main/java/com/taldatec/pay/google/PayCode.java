/*
 * Negative failure codes passed to LKPayListener.onFailed. GooglePay also compares a billing
 * result's response against PAY_CANCEL.
 */
package com.taldatec.pay.google;

public class PayCode {
	/** 初始化SDK失败 */
	public static final int PAY_INIT_FAILED = -1001;
	/** 开启支付失败 */
	public static final int PAY_OPEN_FAILED = -1002;
	/** 查询历史订单失败  */
	public static final int PYA_SELECTE_HISTORY_ORDER_FIALED = -1003;
 	/** 预支付获取payload失败 */
	public static final int PYA_OBTAIN_PAYLOAD_FAILED = -1004;
	/** 取消订单 */
	public final static int PAY_CANCEL = -1005;
	/** 失败请求服务器消耗 */
	public final static int PAY_REQUEST_CONSUME_FAILED = -1006;
}
