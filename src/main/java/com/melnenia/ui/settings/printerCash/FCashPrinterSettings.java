/*
 * Concrete cash printer settings fragment taking all behavior from TFCashPrinterSettings.
 */
package com.melnenia.ui.settings.printerCash;

public class FCashPrinterSettings extends TFCashPrinterSettings{

}
