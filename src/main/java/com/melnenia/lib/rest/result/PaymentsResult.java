/*
 * Maps the plain list reply in two levels: the outer class adds data to JResult's envelope, and
 * the nested PaymentsJResult holds the payments array inside it. The nested class is static so
 * that Jackson can create it without an outer instance.
 */
package com.melnenia.lib.rest.result;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.melnenia.lib.beans.Transaction;

import java.util.ArrayList;

/**
 * Reply of payment/list; data holds the page of transactions.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
getterVisibility = JsonAutoDetect.Visibility.NONE,
isGetterVisibility = JsonAutoDetect.Visibility.NONE,
setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentsResult extends JResult {

	/**
	 * Null when data is absent, so check it before reading the payments.
	 */
	private PaymentsJResult data;

	public PaymentsJResult getData() {
		return data;
	}
	public void setData(PaymentsJResult data) {
		this.data = data;
	}

	/**
	 * The "payments" list of the reply.
	 */
	@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
	getterVisibility = JsonAutoDetect.Visibility.NONE,
	isGetterVisibility = JsonAutoDetect.Visibility.NONE,
	setterVisibility = JsonAutoDetect.Visibility.NONE)
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class PaymentsJResult {

		/**
		 * Each array element binds to one Transaction, and a missing key leaves this null.
		 */
		private ArrayList<Transaction> payments;

		public ArrayList<Transaction> getPayments() {
			return payments;
		}
		public void setPayments(ArrayList<Transaction> payments) {
			this.payments = payments;
		}
	}
}
