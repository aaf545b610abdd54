package com.melnenia.ui.payment.DRD50;

import com.melnenia.ui.payment.BaseRefundActivity;

/**
 * Refund to a card through the DATECS_DRD50 reader on phones. Leaving goes back to the refund
 * reason screen (BaseRefundActivity).
 */
public class DRD50RefundActivity extends BaseRefundActivity {
}
