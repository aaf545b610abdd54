/*
 * Dagger factory that takes a Context from its provider, hands it to AppModule.providePrinterAtol
 * and returns the device, turning a null result into a NullPointerException.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.printer.devices.PrinterAtol;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the Atol printer device from a Context through AppModule on every get().
 */
public final class AppModule_ProvidePrinterAtolFactory implements Factory<PrinterAtol> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvidePrinterAtolFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterAtol get() {  
    // The provider is queried inside get(), not in the constructor, so the Context used is the one
    // current at each call.
    PrinterAtol provided = module.providePrinterAtol(contextProvider.get());
    // Failing here keeps a null printer from reaching any injection target.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PrinterAtol> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvidePrinterAtolFactory(module, contextProvider);
  }
}
