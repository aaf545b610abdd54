/*
 * Defines the contract every printer driver follows: connect and disconnect, X and Z reports,
 * fiscal, slip, pre-check and other receipts, cash in and out, opening the cashbox and the
 * session, plus connection and fiscal status queries. Operations take a BaseWaitingTask.Listener
 * that the driver is expected to finish. lastPrintResult and lastPrintMessage are protected shared
 * state, so drivers can set them and callers read them through the getters; checkAccess sets them
 * when access is denied. Capability flags and printFakeFiscalReceipt default to false, so a driver
 * advertises those features only by overriding them.
 */
package com.melnenia.controller.printer;

import android.content.Context;

import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.eventbus_events.OnAlertRequest;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.models.SocketModels.ReceiptData;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class BasePrinter {

    public abstract void connectPrinter(Context context, ConnectionParams connectionParams, BaseWaitingTask.Listener listener, int operatorId, int terminalNumber);

    public abstract void disconnectPrinter(Context context, BaseWaitingTask.Listener listener, int operatorId, int terminalNumber);

    public abstract void printXReport(Context context, BaseWaitingTask.Listener listener);

    public abstract void printZReport(Context context, BaseWaitingTask.Listener listener);

    public abstract void printSlipReceipt(Context context, PaymentInfo paymentInfo, double summ, BaseWaitingTask.Listener listener);

    public abstract boolean printFiscalReceipt(Context context, FiscalReceipt fiscalReceipt, BaseWaitingTask.Listener listener);

    public abstract void printPreCheck(Context context, List<Product> list, Discount discount, double summ, double taken, String orderName, BaseWaitingTask.Listener listener);

    public abstract boolean printBlackCashReceipt(Context context, BlackCashReceiptData blackCashReceiptData, BaseWaitingTask.Listener listener);

    /**
     * The default prints nothing and returns false without calling the listener, so drivers that
     * support this receipt must override it.
     */
    public boolean printFakeFiscalReceipt(Context context, ReceiptData receiptData, BaseWaitingTask.Listener listener) {
        return false;
    }

    public abstract void cashIn(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener);

    public abstract void cashOut(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener);

    public abstract void openCashbox(Context context, BaseWaitingTask.Listener listener);

    public abstract void openSession(Context context, BaseWaitingTask.Listener listener);

    public abstract boolean isDeviceFiscal(Context context);

    public abstract boolean isPrintedOk();

    /**
     * Each capability flag here is false unless a driver overrides it, and callers can use them to
     * hide operations the active printer lacks.
     */
    public boolean isAllowCashInOutOperations() {
        return false;
    }

    public boolean isAllowCashInOutAdditionalFields() {
        return false;
    }

    public boolean isAllowOpenCashboxOperation() {
        return false;
    }

    public abstract boolean isDeviceConnected(Context context);

    protected String getTaxSystem(Context context) {
        return Global.getSNO(context);
    }

    protected String getOperatorName(Context context) {
        // Assumes a current user is stored; the name comes from that user record.
        return Global.getUser(context).getName();
    }

    protected int getConnectionType(Context context) {
        return DataHelper.getPrinterConnectionType(context);
    }

    /**
     * null means the driver reports no IP address; only drivers that override this return one.
     */
    public String getIPAddress(Context context) {
        return null;
    }

    /**
     * Starts at 0 and is overwritten per job; checkAccess stores -1 on an access denial.
     */
    protected int lastPrintResult = 0;

    protected String lastPrintMessage = "";

    public int getLastPrintErrorCode() {
        return lastPrintResult;
    }

    public String getLastPrintMessage() {
        return lastPrintMessage;
    }

    /**
     * Only a positive expiration passes. On zero or a negative value, the job is recorded as failed
     * and the listener is finished before the alert is posted, so a waiting task ends even though
     * nothing ran. The listener must be non-null on that path.
     */
    protected boolean checkAccess(Context context, BaseWaitingTask.Listener listener) {
        long timeStamp = DataHelper.getAccessExpiration(context);
        if(timeStamp > 0) return true;

        else {
            // Both fields are set before the listener finishes, so a finished callback reading
            // getLastPrintErrorCode or getLastPrintMessage already sees the denial.
            lastPrintResult = -1;
            lastPrintMessage = context.getString(R.string.system_message_access_deny);
            listener.finished();
            EventBus.getDefault().post(new OnAlertRequest(R.string.system_message_access_deny));
            return false;
        }
    }
}
