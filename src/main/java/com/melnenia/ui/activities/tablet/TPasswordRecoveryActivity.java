/*
 * Tablet password recovery screen; all behaviour comes from BasePasswordRecoveryActivity, and it
 * adds only a TAG.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.ui.activities.base.BasePasswordRecoveryActivity;

public class TPasswordRecoveryActivity extends BasePasswordRecoveryActivity {

    protected String TAG = TPasswordRecoveryActivity.class.getSimpleName();

}
