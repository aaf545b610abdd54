/*
 * Reports the outcome of a Mercury printer job to the user. It turns the print port state and the
 * printer's result code into a matching alert and a short toast showing the code.
 */
package com.melnenia.controller.printer.devices;

import PRTAndroidSDK.PRTAndroidPrint;

import android.content.Context;
import android.widget.Toast;

import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

public abstract class PrinterMercuryTask extends BaseWaitingTask {

    private PRTAndroidPrint prtAndroidPrint;
    private PrinterMercury printerMercury;

    PrinterMercuryTask(Context context, PRTAndroidPrint prtAndroidPrint, PrinterMercury printerMercury) {
        setContext(context);
        this.prtAndroidPrint = prtAndroidPrint;
        this.printerMercury = printerMercury;
    }

    @Override
    protected void showResult() {
        // Nothing is shown when the context holder is absent or its context is gone.
        if (context == null)
            return;
        Context c = context.get();
        if (c == null)
            return;
        // The code stays 0 when there is no print object; a closed port gives -1, and otherwise
        // the printer's own non-zero code is used.
        int resultCode = 0;
        if (prtAndroidPrint != null) {
            if (!prtAndroidPrint.IsOpen()) {
                resultCode = -1;
            } else if (printerMercury.getResultCode() != 0) {
                resultCode = printerMercury.getResultCode();
            }
        }
        if (resultCode != 0) {
            Context alertContext = context.get();
            if (alertContext != null) {
                // Codes -1, 3, -11 and -16 each get their own alert; any other non-zero code gets
                // only the toast.
                switch (resultCode) {
                    case -1: {
                        AlertHelper.showAlert(alertContext, R.string.printer_not_connected_message);
                    }
                    break;

                    case 3: {
                        AlertHelper.showAlert(alertContext, R.string.printer_not_ready);
                    }
                    break;

                    case -11: {
                        AlertHelper.showAlert(alertContext, R.string.printer_not_enabled_message);
                    }
                    break;

                    case -16: {
                        AlertHelper.showAlert(alertContext, R.string.printer_not_session_not_closed_message);
                    }
                    break;
                }
            }
            // Every non-zero code produces a toast with the number, e.g. "Result [3]: ", whether
            // or not an alert was shown.
            Toast.makeText(c, "Result [" + resultCode + "]: ", Toast.LENGTH_SHORT).show();
        }
    }
}
