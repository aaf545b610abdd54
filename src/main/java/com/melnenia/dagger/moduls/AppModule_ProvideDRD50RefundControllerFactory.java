/*
 * Exposes AppModule.provideDRD50RefundController as a factory for DRD50RefundController. It holds
 * the module plus providers for the context, completion controller, basket and printer. Each get()
 * resolves all four and hands them to the module method, so each call produces a new controller,
 * and any single-instance sharing depends on how this factory is held.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.DRD50RefundController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideDRD50RefundControllerFactory implements Factory<DRD50RefundController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public AppModule_ProvideDRD50RefundControllerFactory(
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
  public DRD50RefundController get() {
    // Evaluated from left to right: context, completion controller, basket, then printer. The
    // order follows the module method's parameters, and a provider that throws stops the call
    // before the module runs.
    DRD50RefundController provided = module.provideDRD50RefundController(contextProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get(), printerControllerProvider.get());
    // Turns a null from the module method into a NullPointerException, so get() returns only a
    // non-null controller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static helper equivalent to calling the constructor, with the module and providers in the same
   * order, returning the result typed as Factory.
   */
  public static Factory<DRD50RefundController> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new AppModule_ProvideDRD50RefundControllerFactory(module, contextProvider, transactionCompletionControllerProvider, basketControllerProvider, printerControllerProvider);
  }
}
