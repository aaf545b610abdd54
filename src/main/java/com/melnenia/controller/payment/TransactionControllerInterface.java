/*
 * Declares an empty interface with no methods or constants.
 */
package com.melnenia.controller.payment;

public interface TransactionControllerInterface{
}
