package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a PrinterController from a Context through AppModule. The controller's constructor has the
 * application component inject its printer devices, so that component must already be reachable.
 */
public final class AppModule_ProvidePrinterControllerFactory implements Factory<PrinterController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidePrinterControllerFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterController get() {  
    PrinterController provided = module.providePrinterController(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PrinterController> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvidePrinterControllerFactory(module, contextProvider);
  }
}
