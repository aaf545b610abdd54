/*
 * Two lowercase constants, so name() yields "payment" or "refund" exactly as written.
 */
package com.melnenia.models;

public enum OperationType {

    payment,

    refund,

}
