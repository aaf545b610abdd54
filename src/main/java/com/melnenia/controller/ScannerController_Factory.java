/*
 * Creates ScannerController instances from a context provider and a printer controller provider.
 * Each get call asks both providers again and builds a new controller. Since the constructor tries
 * to start a scanner, every call can start one.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScannerController_Factory implements Factory<ScannerController> {
  private final Provider<Context> contextProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public ScannerController_Factory(
      Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider) {  
    this.contextProvider = contextProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public ScannerController get() {  
    return new ScannerController(contextProvider.get(), printerControllerProvider.get());
  }

  public static Factory<ScannerController> create(
      Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider) {  
    return new ScannerController_Factory(contextProvider, printerControllerProvider);
  }
}
