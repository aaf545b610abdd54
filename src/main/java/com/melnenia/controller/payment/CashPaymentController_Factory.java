/*
 * Dagger factory that builds CashPaymentController. It holds one Provider for each constructor
 * argument plus a MembersInjector. get() asks every provider for a value, calls the @Inject
 * constructor, then runs member injection on the new object before returning it. The static create
 * method is the entry point and only wraps the constructor.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashPaymentController_Factory implements Factory<CashPaymentController> {
  /**
   * Applied after construction, so constructor arguments come from the providers and any injected
   * fields or methods are filled in afterwards.
   */
  private final MembersInjector<CashPaymentController> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  /**
   * Supplies the OfflineModeController argument, which the refund factory has no counterpart for.
   */
  private final Provider<OfflineModeController> offlineModeControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;

  public CashPaymentController_Factory(MembersInjector<CashPaymentController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public CashPaymentController get() {
    // Providers are read in constructor parameter order: context, transaction completion, basket,
    // offline mode, printer. Each get() call constructs a new controller, whatever scope the
    // providers themselves apply.
    CashPaymentController instance =
        new CashPaymentController(contextProvider.get(),
            transactionCompletionControllerProvider.get(), basketControllerProvider.get(),
            offlineModeControllerProvider.get(), printerControllerProvider.get());
    // Member injection runs on the fully constructed instance, so the constructor cannot rely on
    // injected members.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Builds the factory from the six providers without reading any of them; values are fetched only
   * when get() runs.
   */
  public static Factory<CashPaymentController> create(
      MembersInjector<CashPaymentController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new CashPaymentController_Factory(membersInjector, contextProvider,
        transactionCompletionControllerProvider, basketControllerProvider,
        offlineModeControllerProvider, printerControllerProvider);
  }
}
