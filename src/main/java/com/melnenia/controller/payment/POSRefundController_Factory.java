/*
 * Supplies POSRefundController instances to Dagger. It keeps a provider for each of the four
 * constructor arguments, plus a members injector. get() asks each provider for a value and calls
 * the constructor with context, completion controller, basket controller and printer controller in
 * that order. It then injects the new object's members before returning it. Unlike the POS payment
 * factory, no offline mode provider is involved.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class POSRefundController_Factory implements Factory<POSRefundController> {
  private final MembersInjector<POSRefundController> membersInjector;

  private final Provider<Context> contextProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public POSRefundController_Factory(
      MembersInjector<POSRefundController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {  
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public POSRefundController get() {    
    // A new refund controller is built on each call to get().
    POSRefundController instance =
        new POSRefundController(
            contextProvider.get(), transactionCompletionControllerProvider.get(), basketControllerProvider.get(), printerControllerProvider.get());
    // Injection must follow construction because it needs the instance to exist.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static wrapper around the constructor.
   */
  public static Factory<POSRefundController> create(
      MembersInjector<POSRefundController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {  
    return new POSRefundController_Factory(membersInjector, contextProvider, transactionCompletionControllerProvider, basketControllerProvider, printerControllerProvider);
  }
}
