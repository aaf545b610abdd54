/*
 * Printer settings screen; on back, an unconnected printer's type is reset to none and the last
 * saved screen opens.
 */
package com.melnenia.ui.activities;

import android.os.Bundle;

import com.melnenia.entities.PrinterType;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.DaggerUtils;

import org.androidannotations.annotations.AfterViews;

public class SettingsPrinterActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerUtils.injectDependencies(context, this);
    }

    @AfterViews
    public void init() {
        if (context == null)
            return;

        fToolbar.updateHeader(R.string.menu_printer_settings);
        fToolbar.showBackBtn();
    }


    @Override
    public void back() {
        // Unlike the lifehub settings screen, only the printer type is reset here and the
        // connection type is left as it is.
        if (!printerController.getPrinter().isDeviceConnected(context)) {
            printerController.setPrinterType(context, PrinterType.NO);
        }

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
