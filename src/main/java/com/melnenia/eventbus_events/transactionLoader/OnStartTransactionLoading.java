/*
 * Stateless class with no declared members.
 */
package com.melnenia.eventbus_events.transactionLoader;

public class OnStartTransactionLoading {
}
