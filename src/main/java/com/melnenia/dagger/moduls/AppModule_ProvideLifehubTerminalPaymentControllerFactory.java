/*
 * Adapts AppModule.provideLifehubTerminalPaymentController to a factory. It stores the module and
 * five providers, for the context, printer, offline mode, completion controller and basket. Each
 * get() resolves every provider, passes the values to the module method and returns the controller
 * it builds. The factory keeps no reference to what it returns, so repeated calls build new
 * controllers.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideLifehubTerminalPaymentControllerFactory implements Factory<LifehubTerminalPaymentController> {
  private final AppModule module;

  /**
   * The providers are declared in the module method's parameter order, context, printer, offline
   * mode, completion, basket, and the constructor, create and get() all keep this same order.
   */
  private final Provider<Context> contextProvider;

  private final Provider<PrinterController> printerControllerProvider;

  private final Provider<OfflineModeController> offlineModeControllerProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  public AppModule_ProvideLifehubTerminalPaymentControllerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
  }

  @Override
  public LifehubTerminalPaymentController get() {
    // All five providers are asked, from left to right, on every call, including contextProvider.
    // If a provider throws, the ones after it are not asked and no controller is built.
    LifehubTerminalPaymentController provided = module.provideLifehubTerminalPaymentController(contextProvider.get(), printerControllerProvider.get(), offlineModeControllerProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get());
    // Turns a null from the module method into a NullPointerException with a fixed message, so the
    // code being injected never sees null here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shortcut to the constructor that takes the module and the five providers in the same
   * order and returns the new object typed as Factory.
   */
  public static Factory<LifehubTerminalPaymentController> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider) {
    return new AppModule_ProvideLifehubTerminalPaymentControllerFactory(module, contextProvider, printerControllerProvider, offlineModeControllerProvider, transactionCompletionControllerProvider, basketControllerProvider);
  }
}
