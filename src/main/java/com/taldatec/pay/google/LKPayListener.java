package com.taldatec.pay.google;

/**
 * Reports a payment's end: a PayCode failure code with message, or success.
 */
public interface LKPayListener {
	void onFailed(int code, String msg);

	/**
	 * 支付成功
	 */
	void onSuccess(String msg);
}
