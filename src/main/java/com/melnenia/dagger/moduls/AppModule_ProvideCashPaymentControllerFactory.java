/*
 * Adapts AppModule.provideCashPaymentController to a factory. The constructor stores the module
 * and one Provider for each dependency, and each get() resolves those five providers and passes
 * the results to the module method. The factory keeps no instance of its own, so every get() call
 * builds a new CashPaymentController. Any sharing of a single instance has to come from how the
 * caller holds this factory.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.CashPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideCashPaymentControllerFactory implements Factory<CashPaymentController> {
  /**
   * Kept so that get() calls the provide method on this same module instance, the one the
   * component was built with.
   */
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<OfflineModeController> offlineModeControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public AppModule_ProvideCashPaymentControllerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public CashPaymentController get() {
    // Java evaluates arguments from left to right, so the dependencies are fetched in the module
    // method's parameter order: context, completion controller, basket, offline mode, printer. If
    // one provider throws, the later providers are never asked and no controller is built.
    CashPaymentController provided = module.provideCashPaymentController(contextProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get(), offlineModeControllerProvider.get(), printerControllerProvider.get());
    // A null result is turned into a NullPointerException here, so it is never handed to the code
    // being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * A static shortcut to the constructor that takes the providers in the same order and returns
   * the new object typed as Factory.
   */
  public static Factory<CashPaymentController> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new AppModule_ProvideCashPaymentControllerFactory(module, contextProvider, transactionCompletionControllerProvider, basketControllerProvider, offlineModeControllerProvider, printerControllerProvider);
  }
}
