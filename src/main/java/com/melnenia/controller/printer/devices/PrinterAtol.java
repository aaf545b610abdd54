/*
 * Driver for a fiscal printer reached through the IFptr field inherited from BasePrinterAtol.
 * printReceipt configures the device, enters cashier mode, and opens a sale or refund cheque. It
 * registers each position, applies or resets a discount, records cash taken and closes the cheque
 * with the converted payment method. Each driver call that returns a negative value goes to
 * checkError, and the DriverException declared on these methods propagates out of printReceipt.
 * connectionConfiguration chooses USB or Bluetooth settings from ConnectionParams before applying
 * them.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import com.obvonex.drivers.fptr.IFptr;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import javax.inject.Inject;

public class PrinterAtol extends BasePrinterAtol {

    /**
     * The close type is the value from convertToPrinterPaymentMethod, so the payment method
     * decides how the cheque closes.
     */
    private void closeCheck(int type) throws DriverException {
        fptr.put_TypeClose(type);
        if(fptr.CloseCheck()<0){
           checkError();
        }
    }

    /**
     * The Context is unused; the driver state lives in BasePrinterAtol.
     */
    @Inject
    public PrinterAtol(Context context){}

    @Override
    protected void printReceipt(Context context, FiscalReceipt fiscalReceipt, BaseWaitingTask.Listener listener) throws DriverException {
        configurationPrinter(context);
        setMode(1, CASHIER_PASSWORD);
        // cheque type 2 is a refund, 1 is a sale
        openCheck(fiscalReceipt.isRefund() ? 2 : 1, true);

        // One registration per position, in list order; the receipt's refund flag applies to every
        // line.
        for (FiscalPosition fiscalPosition : fiscalReceipt.getPositions()) {
            registration(fiscalPosition.getName(), fiscalPosition.getPrice(),
                    fiscalPosition.getQuantity(), fiscalReceipt.isRefund());
        }

        // A discount is sent only when it is positive; zero or a negative value calls
        // ResetChargeDiscount instead.
        if (fiscalReceipt.getDiscount() > 0)
            discount(fiscalReceipt.getDiscount(), 0, 0);
        else
            fptr.ResetChargeDiscount();

        int paymentMethod = convertToPrinterPaymentMethod(fiscalReceipt.getPaymentMethod());

        // Payment is recorded only for a non-refund cash receipt with at least 0.01 taken. For
        // example, 0.005 taken skips it and goes straight to closeCheck, as do card payments and
        // refunds.
        if (!fiscalReceipt.isRefund() && fiscalReceipt.getPaymentMethod() == PaymentMethod.CASH &&
                fiscalReceipt.getTaken() >= 0.01)
            payment(fiscalReceipt.getTaken(), paymentMethod);

        closeCheck(paymentMethod);
    }

    /**
     * Name, quantity, price, wrap and alignment are set before the call. A refund turns off the
     * checksum check and calls Return, while a sale sets department 0 and calls Registration.
     */
    private void registration(String name, double price, double count, boolean refund) throws DriverException {
        fptr.put_Name(name);
        fptr.put_Quantity(count);
        fptr.put_Price(price);
        fptr.put_TextWrap(1);
        fptr.put_Alignment(0);

        if (refund) {
            fptr.put_EnableCheckSumm(false);
            if (fptr.Return() < 0)
                checkError();
        }
        else {
            fptr.put_Department(0);
            if(fptr.Registration()<0){
                checkError();
            }
        }
    }

    /**
     * The only caller here passes type 0 and destination 0 with the receipt discount as the sum.
     */
    private void discount(double summ, int type, int destination) throws DriverException {
        fptr.put_Summ(summ);
        fptr.put_DiscountType(type);
        fptr.put_Destination(destination);

        if(fptr.Discount()<0){
            checkError();
        }
    }

    @Override
    protected void programmingPrinter(Context context) throws DriverException {
        // mode 4 is the programming mode
        setMode(4);
        setTableField(12,7,1,1, "БАЛАНС ТЕЛЕФОНА");
        // From here on, both passwords hold SYSADMIN_PASSWORD, so the later setMode(1,
        // CASHIER_PASSWORD) in printReceipt uses that value.
        CASHIER_PASSWORD = SYSADMIN_PASSWORD;
        ADMIN_PASSWORD = SYSADMIN_PASSWORD;
    }

    @Override
    protected void connectionConfiguration(ConnectionParams connectionParams, IFptr fptr) {
        // connection type 1 is USB, 0 is Bluetooth
        if (connectionParams.getConnectionType() == 1) {
            fptr.put_DeviceSingleSetting("Port", "USB");
            // vid and pid are read as hex strings and written in decimal; for example, "0A"
            // becomes "10". A non-hex value throws NumberFormatException.
            int vid = Integer.parseInt(connectionParams.getParams().get("vid"), 16);
            fptr.put_DeviceSingleSetting("Vid", String.valueOf(vid));
            int pid = Integer.parseInt(connectionParams.getParams().get("pid"), 16);
            fptr.put_DeviceSingleSetting("Pid", String.valueOf(pid));
        } else if(connectionParams.getConnectionType() == 0) {
            fptr.put_DeviceSingleSetting("Port", "BLUETOOTH");
            fptr.put_DeviceSingleSetting("MACAddress", connectionParams.getParams().get("address"));
        }

        // Device name, model and protocol are set for every connection type, including values
        // other than 0 or 1, where no port is set.
        fptr.put_DeviceSingleSetting("DeviceName", connectionParams.getParams().get("name"));
        fptr.put_DeviceSingleSetting("Model", 52);
        fptr.put_DeviceSingleSetting("Protocol", 1);
        fptr.ApplySingleSettings();
    }
}
