/*
 * Names the states a payment can be reported in; no transitions between them are defined here.
 */
package com.melnenia.models.payment;

public enum PaymentState {
    FINISHED,
    STARTED,
    PROGRESS,
    SEND_REQUEST_TO_SERVER,
    SUCCESS,
    ERROR,
    NO_READER,
    CARD_NOT_READ,
    CARD_READ,
    NEED_SIGN,
    FALLBACK
}
