/*
 * Password recovery screen whose behavior comes entirely from BasePasswordRecoveryActivity; it
 * only sets its own log tag.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BasePasswordRecoveryActivity;

public class PasswordRecoveryActivity extends BasePasswordRecoveryActivity {

    protected String TAG = PasswordRecoveryActivity.class.getSimpleName();
}
