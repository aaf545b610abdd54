/*
 * Subclass of FFreePosition adding only a private tag holding its class name.
 */
package com.melnenia.ui.infoPayment;

public class TFFreePosition extends FFreePosition {

    private String TAG = TFFreePosition.class.getSimpleName();

}
