/*
 * Signature screen that adds only a log tag to BaseSignatureActivity.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseSignatureActivity;

public class SignatureActivity extends BaseSignatureActivity {

    protected String TAG = SignatureActivity.class.getSimpleName();


}
