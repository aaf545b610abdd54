/*
 * Maps the data object of the extended list reply, which holds only its payments array. It does
 * not extend JResult, because PaymentsExResult carries the envelope and wraps this object as its
 * data.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.TransactionEx;

import java.util.ArrayList;

/**
 * The data of a payment/listEx reply: the "payments" list.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentsExJResult {

	/**
	 * Null if the payments key is missing, while an empty array gives an empty list.
	 */
	private ArrayList<TransactionEx> payments;

	public ArrayList<TransactionEx> getPayments() {
		return payments;
	}
	public void setPayments(ArrayList<TransactionEx> payments) {
		this.payments = payments;
	}
}
