package com.melnenia.ui.activities.rp750x.refund;

import com.melnenia.ui.R;

import org.androidannotations.annotations.EActivity;

/**
 * Активити возврата с ридером RP750x
 */

@EActivity(R.layout.rp750x_refund_layout)
public class RP750xRefundActivity extends BaseRP750xRefundActivity{
}
