/*
 * Subscription-settings screen built on the reader-selection base activity. init sets the toolbar
 * header and shows the back button. The continue button and back both return to the last saved
 * navigation target and finish the activity. Pausing also finishes it, and saveActivity and save
 * do nothing.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseSelectReaderActivity;
import com.melnenia.ui.fragments.FSettingsSubscribe;

public class SubscribtionActivity extends BaseSelectReaderActivity{

    protected String TAG = SubscribtionActivity.class.getSimpleName();
    protected FSettingsSubscribe fSettingsSubscribe;


    @Override
    public void oncontinueBtnClick() {
        back();
    }

    @Override
    public void init() {
        fToolbar.updateHeader(R.string.f_settings_subscribe_toolbar_header_text);
        fToolbar.showBackBtn();
    }

    @Override
    public void back() {
        navigationController.navigateToLastSaved(context);
        finish();
    }

    @Override
    protected void onPause() {
        finish();//this code to fully exit from activity
        super.onPause();
    }

    @Override
    public void saveActivity(){}
    @Override
    public void save(){}
}
