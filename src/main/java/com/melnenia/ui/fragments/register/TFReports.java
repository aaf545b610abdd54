/*
 * Shows three actions, each guarded by a confirmation alert, that call the printer through
 * printerController: printXReport, printZReport and openSession. When a printer task finishes,
 * checkError shows the printer's last message if the task ended with an error.
 */
package com.melnenia.ui.fragments.register;

import android.content.DialogInterface;

import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

public class TFReports extends BaseFragment {
    public void onXReportBtnClick() {
        // The listener passed to the alert starts the print; each of the three actions follows the
        // same alert, printer call and checkError pattern.
        AlertHelper.showAlert(this.context, "Вы действительно хотите распечатать X отчет?", true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                TFReports.this.printerController.getPrinter().printXReport(TFReports.this.context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        // Runs once the waiting task ends, so the error code it reads belongs to
                        // this print.
                        TFReports.this.checkError();
                    }
                });
            }
        });
    }

    public void onZReportBtnClick() {
        AlertHelper.showAlert(this.context, "Вы действительно хотите распечатать Z-отчет и закрыть смену?", true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // The confirmation text for this action says the Z-report also closes the shift.
                TFReports.this.printerController.getPrinter().printZReport(TFReports.this.context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        TFReports.this.checkError();
                    }
                });
            }
        });
    }

    public void onNewSessionBtnClick() {
        AlertHelper.showAlert(this.context, "Вы действительно хотите открыть смену?", true, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens a shift through the printer and reports a failure the same way as the
                // reports.
                TFReports.this.printerController.getPrinter().openSession(TFReports.this.context, new BaseWaitingTask.Listener() {
                    @Override
                    public void finished() {
                        TFReports.this.checkError();
                    }
                });
            }
        });
    }

    private void checkError() {
        // A non-zero code shows the printer's last message; zero shows nothing. A refused access
        // has already been shown by checkAccess's own alert.
        if (this.printerController.getPrinter().getLastPrintErrorCode() != 0
                && !this.context.getString(R.string.system_message_access_deny).equals(this.printerController.getPrinter().getLastPrintMessage())) {
            AlertHelper.showAlert(this.context, this.printerController.getPrinter().getLastPrintMessage());
        }
    }

    /**
     * Does nothing, with or without a context.
     */
    public void init() {
        if (this.context != null) {
        }
    }
}
