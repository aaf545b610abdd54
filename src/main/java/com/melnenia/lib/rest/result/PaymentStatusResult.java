/*
 * Maps a payment status reply. The envelope comes from JResult, and the data key is bound straight
 * into the field with getter and setter detection disabled.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.PaymentStatus;

/**
 * Reply of a payment status request; data holds the status of the operation.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentStatusResult extends JResult {

	/**
	 * Null when the reply has no data key.
	 */
	private PaymentStatus data;

	public PaymentStatus getData() {
		return data;
	}
	public void setData(PaymentStatus data) {
		this.data = data;
	}
}
