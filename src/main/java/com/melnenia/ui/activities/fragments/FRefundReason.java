/*
 * Refund-reason fragment whose behaviour comes entirely from its base class.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseRefundReason;

public class FRefundReason extends FBaseRefundReason {


}
