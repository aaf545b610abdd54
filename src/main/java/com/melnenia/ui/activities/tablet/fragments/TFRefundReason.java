/*
 * Tablet refund-reason screen whose clearFields empties the reason input text.
 */
package com.melnenia.ui.activities.tablet.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseRefundReason;

public class TFRefundReason extends FBaseRefundReason {
    public void clearFields() {
        lpetRefundReason.setText("");
    }
}
