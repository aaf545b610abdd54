/*
 * Registration screen that adds only its own log tag to BaseRegistrationActivity.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseRegistrationActivity;

public class RegistrationActivity extends BaseRegistrationActivity {

    protected String TAG = RegistrationActivity.class.getSimpleName();

}
