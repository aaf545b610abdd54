/*
 * Dagger factory for DRD50PaymentController. It keeps a MembersInjector and four Providers
 * matching the constructor's arguments. get() pulls a value from each provider, calls the @Inject
 * constructor, then runs member injection before handing back the controller. The static create
 * method only wraps the constructor so generated code can obtain the factory.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DRD50PaymentController_Factory implements Factory<DRD50PaymentController> {
  /**
   * Fills injected fields or methods after the constructor has run.
   */
  private final MembersInjector<DRD50PaymentController> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;

  public DRD50PaymentController_Factory(MembersInjector<DRD50PaymentController> membersInjector,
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
  public DRD50PaymentController get() {
    // Arguments are fetched in parameter order: context, transaction completion, basket, printer.
    // A new controller is built on every call.
    DRD50PaymentController instance =
        new DRD50PaymentController(contextProvider.get(),
            transactionCompletionControllerProvider.get(), basketControllerProvider.get(),
            printerControllerProvider.get());
    // Must follow construction, since it operates on the existing instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Stores the providers without reading them.
   */
  public static Factory<DRD50PaymentController> create(
      MembersInjector<DRD50PaymentController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new DRD50PaymentController_Factory(membersInjector, contextProvider,
        transactionCompletionControllerProvider, basketControllerProvider,
        printerControllerProvider);
  }
}
