/*
 * Printer shift controls. Each of three buttons asks for confirmation in an alert. On confirm,
 * printerController's printer prints an X report, prints a Z report and closes the shift, or opens
 * a shift. Each printer call gets a listener whose finished() runs checkError, which shows the
 * printer's last message when the operation reported an error.
 */
package com.melnenia.ui.fragments;

import android.content.DialogInterface;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

public class FSettingsPrinterReports extends BaseFragment {
    public void onConnectBtnClick() {
        // Confirming prints the X report; the outcome is checked only when the printer task calls
        // finished().
        AlertHelper.showAlert(context, "Вы действительно хотите распечатать X отчет?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                printerController.getPrinter().printXReport(context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        checkError();
                    }
                });
            }
        });
    }

    public void onPrinterSettingsBtnClick() {
        // Confirming prints the Z report, which the prompt says also closes the shift; the outcome
        // is checked in finished().
        AlertHelper.showAlert(context, "Вы действительно хотите распечатать Z-отчет и закрыть смену?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                printerController.getPrinter().printZReport(context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        checkError();
                    }
                });
            }
        });
    }

    public void onNewSessionBtnClick() {
        // Confirming opens a new shift, checked the same way.
        AlertHelper.showAlert(context, "Вы действительно хотите открыть смену?", true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                printerController.getPrinter().openSession(context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        checkError();
                    }
                });
            }
        });
    }

    /**
     * Error code 0 counts as success; any other code shows the printer's last message, unless it is
     * the refused access that checkAccess has already shown in its own alert.
     */
    private void checkError() {
        if (printerController.getPrinter().getLastPrintErrorCode() != 0
                && !context.getString(R.string.system_message_access_deny).equals(printerController.getPrinter().getLastPrintMessage())) {
            AlertHelper.showAlert(context, printerController.getPrinter().getLastPrintMessage());
        }
    }

    public void init() {
        if (context == null)
            return;


    }
}
