/*
 * Tablet registration screen inheriting everything from BaseRegistrationActivity; it only adds a
 * TAG holding its class name.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.base.BaseRegistrationActivity;

/**
 * Активити для регистрации
 */
public class TRegistrationActivity extends BaseRegistrationActivity {

    protected String TAG = TRegistrationActivity.class.getSimpleName();

}
