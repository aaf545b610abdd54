/*
 * Turns AppModule.provideCashRefundController into a factory that the object graph can call to get
 * a CashRefundController. The module and four dependency providers are stored at construction. On
 * every call, get() asks each provider for its value and passes the values to the module method,
 * so this class caches nothing and returns a new controller each time.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.CashRefundController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideCashRefundControllerFactory implements Factory<CashRefundController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public AppModule_ProvideCashRefundControllerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public CashRefundController get() {
    // The arguments are fetched from left to right: context, completion controller, basket,
    // printer. Only these four providers are asked, and there is no offline-mode dependency to
    // resolve.
    CashRefundController provided = module.provideCashRefundController(contextProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get(), printerControllerProvider.get());
    // Turns a null from the module method into a NullPointerException, so injected code never
    // receives null for this type.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static equivalent of the constructor. It takes the module and the four providers in
   * constructor order and returns the result typed as Factory.
   */
  public static Factory<CashRefundController> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new AppModule_ProvideCashRefundControllerFactory(module, contextProvider, transactionCompletionControllerProvider, basketControllerProvider, printerControllerProvider);
  }
}
