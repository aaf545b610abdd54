/*
 * Selects the active BasePrinter driver from the printer type stored in DataHelper and answers
 * questions about that type. The constructor caches the stored connection type and builds
 * NoPrinter directly. It then passes this instance to DaggerUtils.injectDependencies so the
 * @Inject device fields can be filled before updatePrinter copies one of them into currentPrinter.
 * setPrinterType refines ATOL kinds using the cached connection type, saves the result and
 * reselects the driver. The type queries read the stored type on each call, while connectionType
 * changes only through setConnectionType.
 */
package com.melnenia.controller.printer;

import android.content.Context;

import com.melnenia.controller.printer.devices.NoPrinter;
import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.controller.printer.devices.PrinterAtolOfd;
import com.melnenia.controller.printer.devices.PrinterLifeHub;
import com.melnenia.controller.printer.devices.PrinterMercury;
import com.melnenia.controller.printer.devices.PrinterMeshera;
import com.melnenia.controller.printer.devices.PrinterWinbond;
import com.melnenia.entities.PrinterType;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

public class PrinterController {

    /**
     * Cached copy of the stored connection type; setPrinterType maps 1 to the USB variants and 2
     * to the Raspberry variants.
     */
    private int connectionType;
    /**
     * Set only by updatePrinter; it stays null if the first stored type matches no case.
     */
    private BasePrinter currentPrinter;

    @Inject
    PrinterAtol printerAtol;

    @Inject
    PrinterWinbond printerWinbond;

    @Inject
    PrinterAtolOfd printerAtolOfd;

    @Inject
    PrinterMercury printerMercury;

    @Inject
    PrinterLifeHub printerLifeHub;

    @Inject
    PrinterMeshera printerMeshera;

    /**
     * Not injected; the constructor creates it before injection, so the NO case always has a
     * driver.
     */
    NoPrinter noPrinter;

    /**
     * Types for which isAllowPrintAfterTransaction is true; WINBOND and NO are absent, so both
     * answer false.
     */
    private List<PrinterType> allowPrintAfterTransactionList =
            Arrays.asList(PrinterType.ATOL, PrinterType.ATOL_RASBERY,
                    PrinterType.ATOL_USB, PrinterType.ATOL_OFD,
                    PrinterType.ATOL_OFD_RASPBERY, PrinterType.ATOL_OFD_USB, PrinterType.MERCURY, PrinterType.LIFEHUB, PrinterType.MESHERA);

    @Inject
    public PrinterController(Context context) {
        connectionType = DataHelper.getPrinterConnectionType(context);
        noPrinter = new NoPrinter(context);
        DaggerUtils.injectDependencies(context, this);
        updatePrinter(context);
    }

    private void updatePrinter(Context context) {
        PrinterType printerType = DataHelper.getPrinterType(context);
        switch (printerType) {
            case NO:
                currentPrinter = noPrinter;
                break;
            case ATOL_RASBERY:
            case ATOL_USB:
            case ATOL:
                currentPrinter = printerAtol;
                break;
            case ATOL_OFD_RASPBERY:
            case ATOL_OFD:
            case ATOL_OFD_USB:
                currentPrinter = printerAtolOfd;
                break;
            case MERCURY:
                currentPrinter = printerMercury;
                break;
            case WINBOND:
                currentPrinter = printerWinbond;
                break;
            case LIFEHUB:
                currentPrinter = printerLifeHub;
                break;
            case MESHERA:
                currentPrinter = printerMeshera;
                break;
            // An unmatched type keeps whichever driver was chosen before, or null on the first
            // call.
            default:
                break;
        }
    }

    /**
     * Example: ATOL with cached connectionType 2 is stored as ATOL_RASBERY, while ATOL with
     * connectionType 0 stays ATOL. Other types are stored unchanged. Because the cached value is
     * used, change the connection type with setConnectionType before calling this.
     */
    public void setPrinterType(Context context, PrinterType printerType) {
        // connection type 2 is Raspberry, 1 is USB
        if (printerType == PrinterType.ATOL && connectionType == 2) {
            printerType = PrinterType.ATOL_RASBERY;
        } else if (printerType == PrinterType.ATOL && connectionType == 1) {
            printerType = PrinterType.ATOL_USB;
        } else if (printerType == PrinterType.ATOL_OFD && connectionType == 1) {
            printerType = PrinterType.ATOL_OFD_USB;
        } else if (printerType == PrinterType.ATOL_OFD && connectionType == 2) {
            printerType = PrinterType.ATOL_OFD_RASPBERY;
        }
        DataHelper.setPrinterType(context, printerType);
        updatePrinter(context);
    }

    /**
     * Only the three ATOL_OFD kinds, LIFEHUB and MESHERA count as OFD; plain ATOL, MERCURY and
     * WINBOND do not.
     */
    public boolean isOfdPrinter(Context context) {
        PrinterType printerType = DataHelper.getPrinterType(context);
        return printerType == PrinterType.ATOL_OFD || printerType == PrinterType.ATOL_OFD_USB
                || printerType == PrinterType.ATOL_OFD_RASPBERY || printerType == PrinterType.LIFEHUB
                || printerType == PrinterType.MESHERA;
    }

    public PrinterType getPrinterType(Context context){
        return DataHelper.getPrinterType(context);
    }

    public boolean isAllowPrintAfterTransaction(Context context) {
        PrinterType printerType = getPrinterType(context);
        return allowPrintAfterTransactionList.contains(printerType);
    }

    public boolean isChpuPrinter(Context context) {
        PrinterType printerType = DataHelper.getPrinterType(context);
        return printerType == PrinterType.WINBOND;
    }

    public BasePrinter getPrinter(){
        return currentPrinter;
    }

    public PrinterLifeHub getLifehub(){
        return printerLifeHub;
    }

    /**
     * Returns true only when the value differs and has been saved; the same value returns false
     * with no write. It neither remaps the stored printer type nor reselects the driver, so a
     * stored ATOL_USB remains until setPrinterType runs again.
     */
    public boolean setConnectionType(Context context, int connectionType) {
        boolean result = false;
        if (this.connectionType != connectionType) {
            this.connectionType = connectionType;
            DataHelper.setPrinterConnectionType(context, connectionType);
            result = true;
        }
        return result;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public boolean isFiscalPrinterConnected(Context context) {
        // The null check short-circuits first, and isDeviceFiscal is asked only after the device
        // reports itself connected.
        return getPrinter() != null && getPrinter().isDeviceConnected(context) && getPrinter().isDeviceFiscal(context);
    }
}
