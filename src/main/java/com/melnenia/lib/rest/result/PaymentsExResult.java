/*
 * Maps the extended list reply. JResult gives the code and message, and data is bound through the
 * field into PaymentsExJResult.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of payment/listEx; data holds the page of transactions.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentsExResult extends JResult {

	/**
	 * Null when the reply has no data object.
	 */
	private PaymentsExJResult data;

	public PaymentsExJResult getData() {
		return data;
	}
	public void setData(PaymentsExJResult data) {
		this.data = data;
	}
}
