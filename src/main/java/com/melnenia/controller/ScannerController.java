/*
 * Starts a network barcode scanner that matches the configured printer and posts each scanned
 * barcode as an OnNewBarcodeScanned event. Both scanner objects are created once, the constructor
 * tries to start one straight away, and tryStartScanner can be called again later. stopScanner
 * shuts down both.
 */
package com.melnenia.controller;

import android.content.Context;
import android.text.TextUtils;

import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.scanner.AtolBarcodeScanner;
import com.melnenia.controller.scanner.LifehubBarcodeScanner;
import com.melnenia.controller.scanner.OnScanBarcodeListener;
import com.melnenia.entities.PrinterType;
import com.melnenia.eventbus_events.OnNewBarcodeScanned;
import com.melnenia.utils.DataHelper;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public class ScannerController {

    private PrinterController printerController;
    private AtolBarcodeScanner atolBarcodeScanner;
    private LifehubBarcodeScanner lifehubBarcodeScanner;

    @Inject
    public ScannerController (Context context, PrinterController printerController){
        this.printerController = printerController;
        this.atolBarcodeScanner = new AtolBarcodeScanner();
        this.lifehubBarcodeScanner = new LifehubBarcodeScanner();
        // Because of this call, a scanner may already be running as soon as the controller is
        // injected.
        tryStartScanner(context);
    }

    public void tryStartScanner(final Context context){
        PrinterType type = printerController.getPrinterType(context);
        String ipAdress = printerController.getPrinter().getIPAddress(context);
        // With no printer IP address, neither scanner is started.
        if (!TextUtils.isEmpty(ipAdress)){
            // Both ATOL types use the ATOL scanner. LIFEHUB starts only when its scanner setting
            // is on, and any other type starts nothing.
            if(type == PrinterType.ATOL_RASBERY  || type == PrinterType.ATOL_OFD_RASPBERY){
                atolBarcodeScanner.startScanner(ipAdress, new OnScanBarcodeListener() {
                    @Override
                    public void onBarcodeScanned(String barcode) {
                        EventBus.getDefault().post(new OnNewBarcodeScanned(barcode));
                    }
                });
            }else if (type == PrinterType.LIFEHUB && DataHelper.getLifehubScannerEnabled(context)){
                lifehubBarcodeScanner.startScanner(ipAdress, new OnScanBarcodeListener() {
                    @Override
                    public void onBarcodeScanned(String barcode) {
                        EventBus.getDefault().post(new OnNewBarcodeScanned(barcode));
                    }
                });
            }
        }
    }

    /**
     * Stops both scanners, whichever one was started.
     */
    public void stopScanner(){
        atolBarcodeScanner.stopScanner();
        lifehubBarcodeScanner.stopScanner();
    }
}
