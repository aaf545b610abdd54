/*
 * Dagger factory that builds a new OfflineModeController on each get() call, pulling the four
 * dependencies from their providers. It keeps no instance, so each call runs the constructor
 * again: it reloads the saved queues, registers on the event bus and attempts a sync.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OfflineModeController_Factory implements Factory<OfflineModeController> {
  private final Provider<Context> contextProvider;

  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public OfflineModeController_Factory(
      Provider<Context> contextProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.contextProvider = contextProvider;
    this.melneNiaAPIProvider = melneNiaAPIProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public OfflineModeController get() {
    return new OfflineModeController(
        contextProvider.get(),
        melneNiaAPIProvider.get(),
        basketControllerProvider.get(),
        printerControllerProvider.get());
  }

  /**
   * Static entry point equal to the constructor; providers are only stored and are first read in
   * get().
   */
  public static Factory<OfflineModeController> create(
      Provider<Context> contextProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new OfflineModeController_Factory(
        contextProvider, melneNiaAPIProvider, basketControllerProvider, printerControllerProvider);
  }
}
