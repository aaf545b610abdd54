/*
 * Bill payment activity taking all behavior from BaseBillPaymentActivity plus a TAG.
 */
package com.melnenia.ui.receipt;

import com.melnenia.ui.activities.base.BaseBillPaymentActivity;

public class TBillPaymentActivity extends BaseBillPaymentActivity{

    protected String TAG = TBillPaymentActivity.class.getSimpleName();

}
