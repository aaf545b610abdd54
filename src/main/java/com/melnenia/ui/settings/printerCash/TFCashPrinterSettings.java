/*
 * Cash drawer screen with three buttons that start cash in, cash out or opening the cash box on
 * the printer from printerController; init shows each button only when the printer allows that
 * operation. Cash in and cash out reuse one ViewCashPrinterSettingsData panel. Each resets the
 * panel, sets its hints, header and field visibility, then installs a listener whose continue
 * sends the amount, receiver and reason to the printer. Every printer call reports back through a
 * BaseWaitingTask.Listener that hides the panel. The views are bound by FCashPrinterSettings_
 * before init runs.
 */
package com.melnenia.ui.settings.printerCash;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.ViewCashPrinterSettingsData;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

public class TFCashPrinterSettings extends BaseFragment {


    protected ViewCashPrinterSettingsData viewCashPrinterSettingsData;

    protected Button btnCashIn;
    protected Button btnCashOut;
    protected Button btnOpenCashbox;


    public void onCashInBtnClick() {
        // Clears input left from an earlier operation, since the same panel serves both cash in
        // and cash out.
        viewCashPrinterSettingsData.clearUI();
        // Cash in labels the first field as sender and cash out as receiver, yet both read it with
        // getReceiver.
        viewCashPrinterSettingsData.updateHint(getString(R.string.t_f_cash_printer_settings_sender_hint), getString(R.string.t_f_cash_printer_settings_amount_hint), getString(R.string.t_f_cash_printer_settings_reason_hint));
        viewCashPrinterSettingsData.setHeader(R.string.t_f_cash_printer_settings_cash_in_text);
        viewCashPrinterSettingsDataVisibilityUpdate();
        focusAmountFieldIfNeeded();
        // The listener is replaced on each button press, so continue performs the operation whose
        // button was pressed last.
        viewCashPrinterSettingsData.setIntf(new ViewCashPrinterSettingsData.ViewCashPrinterSettingsDataIntf() {
            @Override
            public void onContinue() {
                printerController.getPrinter().cashIn(context, viewCashPrinterSettingsData.getAmount(), viewCashPrinterSettingsData.getReceiver(), viewCashPrinterSettingsData.getReason(), new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        // The task can finish after onDestroyView has nulled the panel, hence the
                        // check.
                        if (viewCashPrinterSettingsData != null) viewCashPrinterSettingsData.setVisibility(View.GONE);
                        _hideKeyboard();
                    }
                });
            }

            @Override
            public void onCancel() {
                viewCashPrinterSettingsData.setVisibility(View.GONE);
                _hideKeyboard();
            }
        });
        viewCashPrinterSettingsData.setVisibility(View.VISIBLE);
    }

    public void onCashOutBtnClick() {
        viewCashPrinterSettingsData.clearUI();
        viewCashPrinterSettingsData.updateHint(getString(R.string.t_f_cash_printer_settings_receiver_hint), getString(R.string.t_f_cash_printer_settings_amount_hint), getString(R.string.t_f_cash_printer_settings_reason_hint));
        viewCashPrinterSettingsData.setHeader(R.string.t_f_cash_printer_settings_cash_out_text);
        viewCashPrinterSettingsDataVisibilityUpdate();
        focusAmountFieldIfNeeded();
        viewCashPrinterSettingsData.setIntf(new ViewCashPrinterSettingsData.ViewCashPrinterSettingsDataIntf() {
            @Override
            public void onContinue() {
                printerController.getPrinter().cashOut(context, viewCashPrinterSettingsData.getAmount(), viewCashPrinterSettingsData.getReceiver(), viewCashPrinterSettingsData.getReason(), new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        if (viewCashPrinterSettingsData != null) viewCashPrinterSettingsData.setVisibility(View.GONE);
                        _hideKeyboard();
                    }
                });
            }

            @Override
            public void onCancel() {
                viewCashPrinterSettingsData.setVisibility(View.GONE);
                _hideKeyboard();
            }
        });
        viewCashPrinterSettingsData.setVisibility(View.VISIBLE);
    }

    public void onOpenCashboxBtnClick() {
        viewCashPrinterSettingsData.clearUI();
        // The cash box needs no panel input; the completion still hides the panel in case a cash
        // in or cash out form was open.
        printerController.getPrinter().openCashbox(context, new BaseWaitingTask.Listener() {
            @Override
            public void finished() {
                if (viewCashPrinterSettingsData != null) viewCashPrinterSettingsData.setVisibility(View.GONE);
            }
        });
    }

    public void init() {
        // The panel stays hidden until cash in or cash out is pressed, and the default hints are
        // the cash out ones.
        viewCashPrinterSettingsData.setVisibility(View.GONE);
        viewCashPrinterSettingsData.updateHint(getString(R.string.t_f_cash_printer_settings_receiver_hint), getString(R.string.t_f_cash_printer_settings_amount_hint), getString(R.string.t_f_cash_printer_settings_reason_hint));
        Utils.setVisibility(btnOpenCashbox, printerController.getPrinter().isAllowOpenCashboxOperation());
        // Cash in and cash out share one printer flag, so both buttons appear or disappear
        // together.
        Utils.setVisibility(btnCashIn, printerController.getPrinter().isAllowCashInOutOperations());
        Utils.setVisibility(btnCashOut, printerController.getPrinter().isAllowCashInOutOperations());
    }

    private void viewCashPrinterSettingsDataVisibilityUpdate(){
        // The first and third fields follow the printer's additional-fields flag, while the second
        // is passed true.
        viewCashPrinterSettingsData.updateFieldsVisibility(printerController.getPrinter().isAllowCashInOutAdditionalFields(), true, printerController.getPrinter().isAllowCashInOutAdditionalFields());
    }

    // Without additional fields only the amount is entered, so focus it right away.
    private void focusAmountFieldIfNeeded(){
        if(!printerController.getPrinter().isAllowCashInOutAdditionalFields()){
            viewCashPrinterSettingsData.amountFieldFocus();
            showKeyboard();
        }
    }

    private void _hideKeyboard(){
        // Both can be null when this runs from a late task callback after the view is gone. The
        // panel's window token names the window whose soft input is closed.
        if(context!=null && viewCashPrinterSettingsData!=null){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(viewCashPrinterSettingsData.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onPause() {
        // Closes the soft keyboard so it does not remain open once the fragment pauses.
        _hideKeyboard();
        super.onPause();
    }
}
