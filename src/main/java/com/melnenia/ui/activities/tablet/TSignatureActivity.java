/*
 * Tablet signature screen built on BaseSignatureActivity, adding only a TAG with its class name.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.base.BaseSignatureActivity;

public class TSignatureActivity extends BaseSignatureActivity {

    protected String TAG = TSignatureActivity.class.getSimpleName();
}
