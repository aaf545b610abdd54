/*
 * Concrete payment-details fragment that takes all its behaviour from its base class and adds only
 * a log tag.
 */
package com.melnenia.ui.activities.fragments;

import com.melnenia.ui.activities.fragments.base.FBaseJournalPaymentDetails;

public class FJournalPaymentDetails extends FBaseJournalPaymentDetails {
    protected String TAG = FJournalPaymentDetails.class.getSimpleName();
}
