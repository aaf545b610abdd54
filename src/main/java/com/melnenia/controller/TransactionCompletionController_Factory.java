/*
 * Builds TransactionCompletionController instances for dependency injection from four providers,
 * one per constructor argument. get asks every provider for a value on each call and passes them
 * to the constructor in order, so each call yields a new controller. create is a static shortcut
 * for the constructor.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionCompletionController_Factory implements Factory<TransactionCompletionController> {
  /**
   * One provider per constructor parameter, read only in get.
   */
  private final Provider<Context> contextProvider;
  private final Provider<PrinterController> printerControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<OfflineModeController> offlineModeControllerProvider;

  public TransactionCompletionController_Factory(Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider, Provider<BasketController> basketControllerProvider, Provider<OfflineModeController> offlineModeControllerProvider) {  
    this.contextProvider = contextProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
  }

  /**
   * Constructs a fresh controller on every call; whether its dependencies are shared depends on
   * what each provider returns.
   */
  @Override public TransactionCompletionController get() {  
    return new TransactionCompletionController(contextProvider.get(), printerControllerProvider.get(), basketControllerProvider.get(), offlineModeControllerProvider.get());
  }

  /**
   * Same as the constructor, exposed as a static factory method.
   */
  public static Factory<TransactionCompletionController> create(Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider, Provider<BasketController> basketControllerProvider, Provider<OfflineModeController> offlineModeControllerProvider) {  
    return new TransactionCompletionController_Factory(contextProvider, printerControllerProvider, basketControllerProvider, offlineModeControllerProvider);
  }
}
