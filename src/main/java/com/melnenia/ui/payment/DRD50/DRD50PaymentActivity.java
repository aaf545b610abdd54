package com.melnenia.ui.payment.DRD50;

import com.melnenia.ui.payment.BasePaymentActivity;

/**
 * Card payment screen for the DATECS_DRD50 reader on phones. Its fPayment fragment runs the DRD50
 * transaction; the flow around it comes from BasePaymentActivity.
 */
public class DRD50PaymentActivity extends BasePaymentActivity {
}
