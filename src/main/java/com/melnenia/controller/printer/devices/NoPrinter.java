/*
 * Driver used when the printer type is NO. Every operation is a no-op, and every boolean method
 * returns false. Callers therefore see it as disconnected and non-fiscal, with no successful
 * print. None of its operations call the listener, so a caller waiting on finished() gets no
 * signal from this driver. It inherits the base defaults: capabilities false, no IP address,
 * lastPrintResult 0 and an empty message.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import com.melnenia.controller.printer.BasePrinter;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.entities.PaymentInfo;
import com.melnenia.lib.beans.Discount;
import com.melnenia.models.Product;
import com.melnenia.models.SocketModels.BlackCashReceiptData;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import java.util.List;

import javax.inject.Inject;

public class NoPrinter extends BasePrinter {

    /**
     * The Context is ignored and nothing is stored; PrinterController builds this directly with
     * new.
     */
    @Inject
    public NoPrinter(Context context) {}

    @Override
    public void connectPrinter(Context context, ConnectionParams connectionParams, BaseWaitingTask.Listener listener, int operatorId, int terminalNumber) {

    }

    @Override
    public void disconnectPrinter(Context context, BaseWaitingTask.Listener listener, int operatorId, int terminalNumber) {

    }

    @Override
    public void printXReport(Context context, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void printZReport(Context context, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void printSlipReceipt(Context context, PaymentInfo paymentInfo, double summ, BaseWaitingTask.Listener listener) {

    }

    /**
     * false reports that nothing was printed; lastPrintResult and lastPrintMessage keep their
     * inherited values.
     */
    @Override
    public boolean printFiscalReceipt(Context context, FiscalReceipt fiscalReceipt, BaseWaitingTask.Listener listener) {
        return false;
    }

    @Override
    public void printPreCheck(Context context, List<Product> products, Discount discount, double summ, double taken, String orderName, BaseWaitingTask.Listener listener) {

    }

    /**
     * Same as the fiscal receipt: nothing is sent and false is returned.
     */
    @Override
    public boolean printBlackCashReceipt(Context context, BlackCashReceiptData blackCashReceiptData, BaseWaitingTask.Listener listener) {
        return false;
    }

    @Override
    public void cashIn(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void cashOut(Context context, double summ, String receiver, String reason, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void openCashbox(Context context, BaseWaitingTask.Listener listener) {

    }

    @Override
    public void openSession(Context context, BaseWaitingTask.Listener listener) {

    }

    @Override
    public boolean isDeviceFiscal(Context context) {
        return false;
    }

    @Override
    public boolean isPrintedOk() {
        return false;
    }

    /**
     * Returning false makes PrinterController.isFiscalPrinterConnected false whenever this driver
     * is selected, without isDeviceFiscal being asked.
     */
    @Override
    public boolean isDeviceConnected(Context context) {
        return false;
    }
}
