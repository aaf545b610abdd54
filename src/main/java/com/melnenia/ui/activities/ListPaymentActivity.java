/*
 * Payment list whose selected operation opens the journal payment details screen, with
 * FLAG_ACTIVITY_CLEAR_TOP removing any activities above an existing instance of that screen.
 */
package com.melnenia.ui.activities;

import android.content.Intent;

import com.melnenia.ui.activities.base.BaseListPaymentActivity;

public class ListPaymentActivity extends BaseListPaymentActivity {

    protected String TAG = ListPaymentActivity.class.getSimpleName();

    @Override
    protected void initOperation() {
        Intent intent = new Intent(context, JournalPaymentDetailsActivity_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
