/*
 * Concrete authorization screen that reuses BaseAuthorizationActivity and adds only its own log
 * tag.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseAuthorizationActivity;

public class AuthorizationActivity extends BaseAuthorizationActivity {
    protected String TAG = AuthorizationActivity.class.getSimpleName();

}
