/*
 * Hosts the settings screen: back returns to the last saved navigation target and then finishes
 * this activity, and neither save hook does anything.
 */
package com.melnenia.ui.appSettings;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

public class AppSettingsActivity extends BaseFragmentActivity
{
    protected String TAG = AppSettingsActivity.class.getSimpleName();

    /**
     * Hides the toolbar, then sets its header text and back button.
     */
    public void init()
    {
        fToolbar.hide();
        fToolbar.updateHeader(R.string.menu_reader_type);
        fToolbar.showBackBtn();
    }

    @Override
    public void back()
    {
        navigationController.navigateToLastSaved(context);
        finish();
    }

    @Override
    public void save()
    {

    }

    @Override
    public void saveActivity()
    {

    }
}
