/*
 * Maps the payment notification reply. JResult gives the code and message, and data is bound
 * through the field with unknown keys dropped.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of payment/notify; data holds the notification result.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentNotifyJResult extends JResult {

	/**
	 * PaymentNotifyResult binds no keys, so this only shows whether the reply had a data object at
	 * all.
	 */
	private PaymentNotifyResult data;

	public PaymentNotifyResult getData() {
		return data;
	}
	public void setData(PaymentNotifyResult data) {
		this.data = data;
	}
}
