/*
 * Feedback screen that takes all its behaviour from BaseFeedbackActivity and sets only its own
 * TAG.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.activities.base.BaseFeedbackActivity;

public class FeedbackActivity  extends BaseFeedbackActivity {
    protected String TAG = FeedbackActivity.class.getSimpleName();
}
