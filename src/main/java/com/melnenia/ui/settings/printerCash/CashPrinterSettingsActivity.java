/*
 * Cash printer settings activity. init titles the toolbar and shows its back button only when a
 * toolbar is present, back navigates to the start payment screen, and save and saveActivity do
 * nothing.
 */
package com.melnenia.ui.settings.printerCash;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

public class CashPrinterSettingsActivity extends BaseFragmentActivity {
    public void init() {
        if (fToolbar != null) {
            fToolbar.updateHeader(R.string.cash_printer_settings_activity_header);
            fToolbar.showBackBtn();
        }
    }

    @Override
    public void back() {
        navigationController.navigateToStartPayment(context);
    }


    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
