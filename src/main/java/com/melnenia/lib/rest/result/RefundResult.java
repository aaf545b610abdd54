/*
 * Maps a refund reply. JResult gives the code and message, and Jackson fills data through the
 * field because getter and setter detection is off.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.PaymentVerification;

/**
 * Reply of a refund; data holds the verification of the operation.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RefundResult extends JResult {

	/**
	 * The same type as in PaymentResult, so a refund is verified the same way as a payment, and
	 * null when data is missing.
	 */
	private PaymentVerification data;

	public PaymentVerification getData() {
		return data;
	}
	public void setData(PaymentVerification data) {
		this.data = data;
	}
}
