/*
 * Dagger factory that fetches a Context from its provider, passes it to
 * AppModule.providePrinterWinbond and returns the device, throwing NullPointerException when the
 * module yields null.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.printer.devices.PrinterWinbond;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the Winbond printer device from a Context through AppModule on every get().
 */
public final class AppModule_ProvidePrinterWinbondFactory implements Factory<PrinterWinbond> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidePrinterWinbondFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterWinbond get() {  
    // The Context is looked up afresh inside each get() call rather than stored when the factory
    // is built.
    PrinterWinbond provided = module.providePrinterWinbond(contextProvider.get());
    // A null device is stopped here, so whatever receives a Winbond printer from this factory
    // always gets a non-null one.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PrinterWinbond> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvidePrinterWinbondFactory(module, contextProvider);
  }
}
