/*
 * Dagger factory for CashRefundController. It stores a MembersInjector and four Providers matching
 * the constructor's parameters. get() reads each provider, builds the controller with the @Inject
 * constructor, then applies member injection before returning. The static create method wraps the
 * constructor so generated components can obtain the factory.
 */
package com.melnenia.controller.payment;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class CashRefundController_Factory implements Factory<CashRefundController> {
  /**
   * Runs after the constructor, filling any injected fields or methods on the finished instance.
   */
  private final MembersInjector<CashRefundController> membersInjector;
  private final Provider<Context> contextProvider;
  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;

  public CashRefundController_Factory(MembersInjector<CashRefundController> membersInjector,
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
  public CashRefundController get() {
    // Providers are read in constructor order: context, transaction completion, basket, printer. A
    // new controller is created on every call.
    CashRefundController instance =
        new CashRefundController(contextProvider.get(),
            transactionCompletionControllerProvider.get(), basketControllerProvider.get(),
            printerControllerProvider.get());
    // Injection must follow construction because it needs the instance to exist.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Reads no provider here; values are pulled only in get().
   */
  public static Factory<CashRefundController> create(
      MembersInjector<CashRefundController> membersInjector,
      Provider<Context> contextProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new CashRefundController_Factory(membersInjector, contextProvider,
        transactionCompletionControllerProvider, basketControllerProvider,
        printerControllerProvider);
  }
}
