/*
 * Printer reports settings screen that sets its toolbar header and back button, and on back
 * finishes and returns to the last saved screen.
 */
package com.melnenia.ui.activities;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;

public class SettingsPrinterReportsActivity extends BaseFragmentActivity {

    @AfterViews
    public void init() {
        // Toolbar setup is skipped when the base context is null.
        if (context == null)
            return;

        fToolbar.updateHeader(R.string.menu_reports);
        fToolbar.showBackBtn();
    }


    @Override
    public void back() {
        finish();
        navigationController.navigateToLastSaved(context);
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
