/*
 * Dagger factory for DRD50RefundController. It stores a MembersInjector and four Providers, one
 * for each constructor parameter. get() reads the providers, constructs the controller through its
 * @Inject constructor, then applies member injection before returning it. The static create method
 * simply calls the constructor, letting generated components obtain the factory.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DRD50RefundController_Factory implements Factory<DRD50RefundController> {
  /**
   * Applied to the finished instance after construction.
   */
  private final MembersInjector<DRD50RefundController> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;

  public DRD50RefundController_Factory(MembersInjector<DRD50RefundController> membersInjector,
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
  public DRD50RefundController get() {
    // Providers are read in constructor order: context, transaction completion, basket, printer.
    // Each call returns a newly created controller.
    DRD50RefundController instance =
        new DRD50RefundController(contextProvider.get(),
            transactionCompletionControllerProvider.get(), basketControllerProvider.get(),
            printerControllerProvider.get());
    // Runs after construction because it needs an existing object.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * No provider is read until get() is called.
   */
  public static Factory<DRD50RefundController> create(
      MembersInjector<DRD50RefundController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new DRD50RefundController_Factory(membersInjector, contextProvider,
        transactionCompletionControllerProvider, basketControllerProvider,
        printerControllerProvider);
  }
}
