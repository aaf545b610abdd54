/*
 * Drives an Atol fiscal printer through the IFptr driver. It configures the connection, programs
 * the tax system, font, captions and operator credentials into the device tables, and prints a
 * sale or refund receipt. printReceipt opens a check in cashier mode and sends the customer's
 * email or phone if one is given. It then registers each position, records cash taken, and closes
 * the check, retrying the close while watching the document number. The _snoType field is shared
 * state: programmingPrinter sets it from the configured tax system, and convertToTaxNumber reads
 * it while positions are registered, so it stays OSN until programming has run.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;
import android.text.TextUtils;

import com.obvonex.drivers.fptr.IFptr;
import com.melnenia.controller.printer.params.ConnectionParams;
import com.melnenia.controller.printer.params.FiscalPosition;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.controller.printer.params.OfdCustomerDetails;
import com.melnenia.controller.printer.params.SnoType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import javax.inject.Inject;

public class PrinterAtolOfd extends BasePrinterAtol {

    static final String SNO_TYPE_OSN = "1";     //Общая система налогообложения;
    static final String SNO_TYPE_USN_6 = "2";   //Упрощенная система налогообложения (Доходы);
    static final String SNO_TYPE_USN_15 = "4";  //Упрощенная система налогообложения (Доходы минус расходы);
    static final String SNO_TYPE_ENVD = "8";    //Единый налог на вмененный доход (ЕНВД);
    static final String SNO_TYPE_ESHN = "10";   //Единый сельскохозяйственный налог ;
    static final String SNO_TYPE_PSN = "20";   //Патентная система налогообложения;
    /**
     * Compared case-insensitively with the value read back from the device table, so the stored
     * code must match one of these strings exactly for the rewrite to be skipped.
     */
    private String _snoType = SNO_TYPE_OSN;

    @Inject
    public PrinterAtolOfd(Context context) {
        super();
    }

    @Override
    protected void connectionConfiguration(ConnectionParams params, IFptr fptr) {
        // Connection type 1 selects USB and 0 selects Bluetooth; any other value leaves the port
        // settings unset, and only the name, model and protocol are applied.
        if (params.getConnectionType() == 1) {
            fptr.put_DeviceSingleSetting("Port", "USB");
            fptr.put_DeviceSingleSetting("OfdPort", "USB");
            // vid and pid are kept as hexadecimal text and passed on in decimal, e.g. "1A" becomes
            // "26"; a missing or non-hex value makes parseInt throw NumberFormatException.
            fptr.put_DeviceSingleSetting("Vid", String.valueOf(Integer.parseInt(params.getParams().get("vid"), 16)));
            fptr.put_DeviceSingleSetting("Pid", String.valueOf(Integer.parseInt(params.getParams().get("pid"), 16)));
        } else if (params.getConnectionType() == 0) {
            fptr.put_DeviceSingleSetting("Port", "BLUETOOTH");
            fptr.put_DeviceSingleSetting("OfdPort", "BLUETOOTH");
            fptr.put_DeviceSingleSetting("MACAddress", params.getParams().get("address"));
        }

        fptr.put_DeviceSingleSetting("DeviceName", params.getParams().get("name"));
        fptr.put_DeviceSingleSetting("Model", 63);
        fptr.put_DeviceSingleSetting("Protocol", 2);
        fptr.ApplySingleSettings();
    }

    /**
     * Returns def when value is null or has length 0; whitespace-only text is returned as it is.
     */
    private String strDefault(String value, String def) {
        if (TextUtils.isEmpty(value)) {
            return def;
        }
        return value;
    }

    /**
     * Настройка принтера
     *
     * @param context
     */
    @Override
    protected void programmingPrinter(Context context) throws DriverException {
        // _snoType is set first because both the table write below and the later tax-number
        // mapping read it.
        setSnoType(SnoType.fromString(getTaxSystem(context)));

        setMode(4);

        // Записываем систему налогообложения, если она отличается от сохраненной
        int fieldNum;
        // PSN and ESHN codes go into field 2 of the row, the other systems into field 0; the write
        // happens only when the stored value differs, so repeated programming leaves the table
        // untouched.
        if (_snoType.equalsIgnoreCase(SNO_TYPE_PSN) || _snoType.equalsIgnoreCase(SNO_TYPE_ESHN)) {
            fieldNum = 2;
        } else {
            fieldNum = 0;
        }
        if (!getTableField(2, 1, 110, fieldNum).equalsIgnoreCase(_snoType)) {
            setTableField(2, 1, 110, fieldNum, _snoType);
        }

        // Значение поля зависит от типа подключения принтера
        int typePrinter = DataHelper.getPrinterConnectionType(context);
        String fontSize;
        if (typePrinter == 1 || typePrinter == 2) {
            fontSize = "1";
        } else {
            fontSize = "5";
        }
        setTableField(19, 1, 4, 0, fontSize);

        setValuePurpose(337, 1.0);

        setTableField(12, 7, 1, 1, "БАЛАНС ТЕЛЕФОНА");

        // Определяем параметры для авторизации
        try {
            // Caption 89 is where the operator name is written. All three roles' names and
            // passwords are rewritten only when it is missing or differs after trimming, so an
            // unchanged operator costs one read.
            String operator = getCaptionPurpose(89);
            // An empty operator name falls back to the same default that is written to caption 89,
            // so the comparison matches what was stored earlier.
            String currentOperator = strDefault(getOperatorName(context), "Кассир");
            if (operator == null || !operator.trim().equals(currentOperator.trim())) {
                setCaptionPurpose(89, currentOperator);
                setCaptionPurpose(6, CASHIER_PASSWORD);
                setCaptionPurpose(117,
                        strDefault(getOperatorName(context), "Администратор"));
                setCaptionPurpose(34, ADMIN_PASSWORD);
                setCaptionPurpose(118,
                        strDefault(getOperatorName(context), "Системный администратор"));
                setCaptionPurpose(35, SYSADMIN_PASSWORD);

                // Выполняется только после записи параметров авторизации
                try {
                    // A failure of this write is swallowed, so the names and passwords already
                    // written stay in place and programming continues.
                    setTableField(2, 1, 115, 0, "1");
                } catch (DriverException ignore) {
                }
            }
        } catch (DriverException e) {
            // If reading or writing the credentials fails, later cashier and admin logins use the
            // sysadmin password instead, e.g. setMode(1, CASHIER_PASSWORD) in printReceipt.
            CASHIER_PASSWORD = SYSADMIN_PASSWORD;
            ADMIN_PASSWORD = SYSADMIN_PASSWORD;
        }

        // Resets the driver's caption value to null after the caption writes above.
        fptr.put_Caption(null);
    }

    /**
     * Закрытие текущего заказа на кассе
     */
    private void closeCheck(int paymentMethod) throws DriverException {
        fptr.put_TypeClose(paymentMethod);
        // The document number is read before closing, so that after a failure tryCloseCheck can
        // tell whether the device still committed the receipt.
        tryCloseCheck(getFdNum(), 1);
    }

    /**
     * Пробуем закрыть текущий чек
     *
     * @param fdNum    Номера чека
     * @param attempts Количество попыток
     */
    private void tryCloseCheck(String fdNum, int attempts) throws DriverException {
        // On failure, a changed document number means the receipt did close, and the method
        // returns without error. Otherwise it retries 1 s apart for up to 5 attempts in total and
        // rethrows on the fifth. An interrupt during the pause stops retrying, keeps the
        // interrupt flag set and rethrows.
        try {
            if (fptr.CloseCheck() < 0) {
                checkError();
            }
        } catch (DriverException e) {
            if (!fdNum.equals(getFdNum()))
                return;
            if (attempts >= 5)
                throw e;
            try {
                Thread.sleep(1000);
                tryCloseCheck(fdNum, attempts + 1);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                throw e;
            }
        }
    }

    /**
     * @return номер документа из регистра 52
     */
    private String getFdNum() throws DriverException {
        // Register 52 is queried and the document number the driver then reports is returned as
        // text; a negative result is handed to checkError.
        fptr.put_RegisterNumber(52);
        if (fptr.GetRegister() < 0) {
            checkError();
        }
        return String.valueOf(fptr.get_DocNumber());
    }

    @Override
    protected void printReceipt(Context context, FiscalReceipt receipt, BaseWaitingTask.Listener listener) throws DriverException {
        // configurationPrinter runs before every receipt, ahead of entering mode 1 with the
        // cashier password.
        configurationPrinter(context);

        setMode(1, CASHIER_PASSWORD);
        // Refunds open check type 2 and sales type 1; the paper copy is requested when there are
        // no customer details or the details ask for printing.
        openCheck(receipt.isRefund() ? 2 : 1, receipt.getCustomerDetails() == null || receipt.getCustomerDetails().isPrintReceipt());

        // Если указали эл.почту либо номер телефона. Для чека-на-почту
        sendReceipt(receipt.getCustomerDetails());

        // Печатаю позиции
        for (FiscalPosition fiskalPosition : receipt.getPositions()) {
            // Positions are registered in list order, each with a tax number mapped through the
            // current _snoType.
            registration(fiskalPosition.getName(), fiskalPosition.getPrice(), fiskalPosition.getQuantity(), convertToTaxNumber(fiskalPosition.getTax()), fiskalPosition.getDiscount());
        }
        int paymentMethod = convertToPrinterPaymentMethod(receipt.getPaymentMethod());

        // Если приход наличными. Регистрирует полученную сумму.
        if (!receipt.isRefund()) {
            // Only cash sales record the amount taken, and amounts below 0.01 are skipped, so card
            // payments and refunds go straight to closing with the payment type.
            if (receipt.getPaymentMethod() == PaymentMethod.CASH && receipt.getTaken() >= 0.01)
                payment(receipt.getTaken(), paymentMethod);
        }

        // Закрываю чек.
        closeCheck(paymentMethod);
    }

    /**
     * Если указали эл.почту либо номер телефона. Для чека-на-почту
     *
     * @param customerDetails
     */
    private void sendReceipt(OfdCustomerDetails customerDetails) throws DriverException {
        // Null details or an empty email/phone write nothing; otherwise the value is written as
        // fiscal property 1008 of type 5 before any position is registered.
        if (customerDetails != null && !TextUtils.isEmpty(customerDetails.getEmailOrPhone())) {
            fptr.put_FiscalPropertyNumber(1008);
            fptr.put_FiscalPropertyType(5);
            fptr.put_FiscalPropertyValue(customerDetails.getEmailOrPhone());
            if (fptr.WriteFiscalProperty() < 0) {
                checkError();
            }
        }
    }

    /**
     * @param name  Имя товара
     * @param price Цена товара
     * @param qty   Количество товара
     * @param tax   Тип налога
     * @param disc  Скидка
     * @throws DriverException
     */
    private void registration(String name, double price, double qty, int tax, double disc) throws DriverException {
        // The discount comes off the rounded line total once, not per unit; e.g. price 10.00, qty
        // 3 and discount 2.50 give 30.00 − 2.50 = 27.50.
        double summ = Utils.round2(price * qty) - disc;
        fptr.put_Name(name);
        fptr.put_TextWrap(1);
        fptr.put_Alignment(0);
        fptr.put_Quantity(qty);
        fptr.put_Price(price);
        fptr.put_PositionSum(summ);
        fptr.put_Summ(0);
        fptr.put_TaxNumber(tax);
        fptr.put_PositionType(0);
        fptr.put_PositionPaymentType(0);
        fptr.put_EnableCheckSumm(false);

        if (fptr.Registration() < 0) {
            checkError();
        }
    }

    /**
     * Номер налога для принтера по ставке и системе налогообложения
     */
    private int convertToTaxNumber(double tax) {
        // Only OSN tells rates apart: 0 maps to 4, 0.1 to 2 and any other rate to 3, e.g. 0.18
        // gives 3; every other tax system maps all rates to 4.
        if (_snoType.equalsIgnoreCase(SNO_TYPE_OSN)) {
            if (tax == 0)
                return 4;
            else if (tax == 0.1)
                return 2;
            else
                return 3;
        } else {
            return 4;
        }
    }

    private void setSnoType(SnoType snoType) {
        // Turns the enum into the string code kept in _snoType; e.g. USN_15 becomes "4" and PSN
        // becomes "20".
        switch (snoType) {
            case OSN:
                _snoType = SNO_TYPE_OSN;
                break;
            case USN_6:
                _snoType = SNO_TYPE_USN_6;
                break;
            case USN_15:
                _snoType = SNO_TYPE_USN_15;
                break;
            case ENVD:
                _snoType = SNO_TYPE_ENVD;
                break;
            case ESHN:
                _snoType = SNO_TYPE_ESHN;
                break;
            case PSN:
                _snoType = SNO_TYPE_PSN;
                break;
        }
    }
}
