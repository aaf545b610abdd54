/*
 * Empty class whose instances hold no fields.
 */
package com.melnenia.eventbus_events.transactionLoader;

public class OnStartLoadMoreTransactionLoading {
}
