/*
 * Refund reason screen using BaseRefundReasonActivity's behavior unchanged.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseRefundReasonActivity;

public class RefundReasonActivity extends BaseRefundReasonActivity {
}
