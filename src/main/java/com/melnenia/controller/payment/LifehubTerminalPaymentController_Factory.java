/*
 * Builds LifehubTerminalPaymentController instances for Dagger from four providers, one for each
 * constructor dependency. The providers are stored when the factory is made. Every get call asks
 * all four providers for a value and constructs a new controller from them.
 */
package com.melnenia.controller.payment;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LifehubTerminalPaymentController_Factory implements Factory<LifehubTerminalPaymentController> {
  private final Provider<PrinterController> printerControllerProvider;

  private final Provider<OfflineModeController> offlineModeControllerProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  public LifehubTerminalPaymentController_Factory(Provider<PrinterController> printerControllerProvider, Provider<OfflineModeController> offlineModeControllerProvider, Provider<TransactionCompletionController> transactionCompletionControllerProvider, Provider<BasketController> basketControllerProvider) {  
    this.printerControllerProvider = printerControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
  }

  /**
   * Each call builds a separate controller, so progress stage, listener and operation data are
   * never shared between the instances it returns.
   */
  @Override
  public LifehubTerminalPaymentController get() {  
    return new LifehubTerminalPaymentController(printerControllerProvider.get(), offlineModeControllerProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get());
  }

  /**
   * Static helper that wraps the four providers in a new factory.
   */
  public static Factory<LifehubTerminalPaymentController> create(Provider<PrinterController> printerControllerProvider, Provider<OfflineModeController> offlineModeControllerProvider, Provider<TransactionCompletionController> transactionCompletionControllerProvider, Provider<BasketController> basketControllerProvider) {  
    return new LifehubTerminalPaymentController_Factory(printerControllerProvider, offlineModeControllerProvider, transactionCompletionControllerProvider, basketControllerProvider);
  }
}
