package com.melnenia.ui.payment.DRD50;

/**
 * Tablet variant of the DRD50 payment screen; only its layout differs.
 */
public class TDRD50PaymentActivity extends DRD50PaymentActivity {
}
