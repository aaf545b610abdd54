/*
 * Builds POSPaymentController instances for the Dagger graph. The factory holds one provider per
 * constructor dependency plus a members injector. get() pulls a value from each provider, passes
 * the five values to the constructor in a fixed order, then runs member injection on the new
 * object before returning it. create() is a static entry point that just wraps the constructor.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class POSPaymentController_Factory implements Factory<POSPaymentController> {
  private final MembersInjector<POSPaymentController> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<OfflineModeController> offlineModeControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public POSPaymentController_Factory(
      MembersInjector<POSPaymentController> membersInjector,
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
  public POSPaymentController get() {    
    // Each call constructs a new controller; whether the dependencies are shared between calls
    // depends only on how the providers passed in were bound.
    POSPaymentController instance =
        new POSPaymentController(
            contextProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get(), offlineModeControllerProvider.get(), printerControllerProvider.get());
    // Runs after construction so that injected members are set on a fully built object before any
    // caller receives it.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Returns a new factory over the given providers, typed as the Factory interface.
   */
  public static Factory<POSPaymentController> create(
      MembersInjector<POSPaymentController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<PrinterController> printerControllerProvider) {  
    return new POSPaymentController_Factory(membersInjector, contextProvider, transactionCompletionControllerProvider, basketControllerProvider, offlineModeControllerProvider, printerControllerProvider);
  }
}
