/*
 * Holds start-up settings: the prepay and consume URLs, the billing public key and channel values.
 * GooglePayConfig.initParams copies them in, and the key also goes to IabHelper.
 */
package com.taldatec.pay.google;

public class GooglePayInitBean {

	private String consumeUrl;//订单消耗接口
	private String prePayUrl;//预支付接口
	private String googlePubKey;//google支付公钥
	private String channelId;
	private String channelName;
	private String channelVersion;

	public String getConsumeUrl() {
		return consumeUrl;
	}

	/**
	 * Each setter returns this, so a bean can be built in one chained expression before being
	 * passed to initGooglePlay.
	 */
	public GooglePayInitBean setConsumeUrl(String consumeUrl) {
		this.consumeUrl = consumeUrl;
		return this;
	}

	public String getPrePayUrl() {
		return prePayUrl;
	}

	public GooglePayInitBean setPrePayUrl(String prePayUrl) {
		this.prePayUrl = prePayUrl;
		return this;
	}

	public String getGooglePubKey() {
		return googlePubKey;
	}

	public GooglePayInitBean setGooglePubKey(String googlePubKey) {
		this.googlePubKey = googlePubKey;
		return this;
	}

	public String getChannelId() {
		return channelId;
	}

	public GooglePayInitBean setChannelId(String channelId) {
		this.channelId = channelId;
		return this;
	}

	public String getChannelName() {
		return channelName;
	}

	public GooglePayInitBean setChannelName(String channelName) {
		this.channelName = channelName;
		return this;
	}

	public String getChannelVersion() {
		return channelVersion;
	}

	public GooglePayInitBean setChannelVersion(String channelVersion) {
		this.channelVersion = channelVersion;
		return this;
	}
}
