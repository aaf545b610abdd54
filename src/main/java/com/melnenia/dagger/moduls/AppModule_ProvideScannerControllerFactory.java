/*
 * Produces a ScannerController by fetching an Android Context and a PrinterController from their
 * providers and passing them to AppModule.provideScannerController. Nothing is resolved at
 * construction; each get() call queries both providers again and refuses a null result.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.ScannerController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideScannerControllerFactory implements Factory<ScannerController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public AppModule_ProvideScannerControllerFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<PrinterController> printerControllerProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public ScannerController get() {  
    // Java's left-to-right argument evaluation asks the Context provider first and the
    // PrinterController provider second. An exception from either stops the call before the module
    // runs.
    ScannerController provided = module.provideScannerController(contextProvider.get(), printerControllerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ScannerController> create(AppModule module, Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider) {  
    return new AppModule_ProvideScannerControllerFactory(module, contextProvider, printerControllerProvider);
  }
}
