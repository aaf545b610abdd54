/*
 * Callback contract that hands a typed result back on success or on error, plus a separate signal
 * for network failure.
 */
package com.melnenia.rest.wrapper;

public interface BaseWrapperIntf<V> {
    void onSuccess(V result);
    void onError(V result);
    void onNetworkError();
}
