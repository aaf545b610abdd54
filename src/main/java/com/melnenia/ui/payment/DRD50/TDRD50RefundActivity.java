package com.melnenia.ui.payment.DRD50;

/**
 * Tablet variant of the DRD50 refund screen; only its layout differs.
 */
public class TDRD50RefundActivity extends DRD50RefundActivity {
}
