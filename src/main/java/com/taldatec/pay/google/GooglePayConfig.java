/*
 * Static settings for the payment flow. PREPAY_PUBKEY is fixed and encrypts the prepay sign. The
 * other fields stay null until initParams copies them from a GooglePayInitBean, which
 * initGooglePlay does first.
 */
package com.taldatec.pay.google;

public class GooglePayConfig {
	/** RSA预支付验证公钥 */
	public final static String PREPAY_PUBKEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFQk6/ehj1EJ6mtTvmdD3X7RYm9Rxg84cPzchmc60YBjflMhU35kbE4FUvczdYOKuLPeYJY8iM83KsJcG3mKS2DYcvOtnoosPQ8FAapX/WFgw1NmL9Ub9AKuZV9hZrCjTOUQlkDaBydhPnIchRHuM6TBEv/MrJ1kMiovfh1pudAQIDAQAB";

	/**
	 * 预支付接口
	 * */
	public static String PREPAY_URL;

	/**
	 * 订单消耗接口
	 */
	public static String CONSUME_URL;

	/** google支付公钥 */
	public static String GOOGLE_PUBKEY;

	/** 联机的渠道ID */
	public static String CHANNEL_ID;

	public static String CHANNEL_NAME;

	public static String CHANNEL_VERSION;


	/**
	 * Overwrites every settable field, so a second call replaces all earlier values, including
	 * with null.
	 */
	public static void initParams(GooglePayInitBean googleInfoBean) {
		GooglePayConfig.CHANNEL_ID = googleInfoBean.getChannelId();
		GooglePayConfig.CONSUME_URL = googleInfoBean.getConsumeUrl();
		GooglePayConfig.GOOGLE_PUBKEY = googleInfoBean.getGooglePubKey();
		GooglePayConfig.PREPAY_URL = googleInfoBean.getPrePayUrl();
		GooglePayConfig.CHANNEL_NAME = googleInfoBean.getChannelName();
		GooglePayConfig.CHANNEL_VERSION = googleInfoBean.getChannelVersion();


	}
}
