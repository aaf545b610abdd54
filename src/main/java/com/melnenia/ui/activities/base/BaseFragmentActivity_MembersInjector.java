/*
 * Dagger members injector for BaseFragmentActivity. It holds one Provider per injected field, plus
 * an injector for the FragmentActivity supertype. injectMembers first lets the supertype injector
 * run, then asks each provider for a value and assigns it to the matching protected field. As a
 * result, once injection has run, the activity's controllers and Realm are set. Whether two
 * activities share one instance depends on each provider's scope, which this class does not
 * decide.
 */
package com.melnenia.ui.activities.base;

import androidx.fragment.app.FragmentActivity;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.SocketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Instances come from create, which only forwards its arguments to the constructor.
 */
public final class BaseFragmentActivity_MembersInjector
    implements MembersInjector<BaseFragmentActivity> {
  /**
   * Injects any members of the FragmentActivity hierarchy; it runs before the fields of this class
   * are set.
   */
  private final MembersInjector<FragmentActivity> supertypeInjector;
  /**
   * Each provider below supplies one field of the same type, and get() is called once per
   * injectMembers call.
   */
  private final Provider<TransactionControllerFabric> transactionControllerFabricProvider;
  private final Provider<TransactionsController> transactionsControllerProvider;
  private final Provider<SocketController> socketControllerProvider;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<Realm> realmProvider;
  private final Provider<OfflineModeController> offlineModeControllerProvider;
  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;
  private final Provider<LifehubTerminalPaymentController> lifehubTerminalPaymentControllerProvider;

  /**
   * Stores the providers unchanged. None of them is called here, so building the injector creates
   * no controllers.
   */
  public BaseFragmentActivity_MembersInjector(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<TransactionControllerFabric> transactionControllerFabricProvider,
      Provider<TransactionsController> transactionsControllerProvider,
      Provider<SocketController> socketControllerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<Realm> realmProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<LifehubTerminalPaymentController> lifehubTerminalPaymentControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.transactionControllerFabricProvider = transactionControllerFabricProvider;
    this.transactionsControllerProvider = transactionsControllerProvider;
    this.socketControllerProvider = socketControllerProvider;
    this.navigationControllerProvider = navigationControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.realmProvider = realmProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.lifehubTerminalPaymentControllerProvider = lifehubTerminalPaymentControllerProvider;
  }

  @Override
  public void injectMembers(BaseFragmentActivity instance) {
    // A null target fails at once with a NullPointerException, before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are injected first, then this class's fields.
    supertypeInjector.injectMembers(instance);
    // Fields are assigned in the order of the providers, not the order in which
    // BaseFragmentActivity declares them. If a provider throws, the later fields keep their
    // previous values, which are null on a fresh activity.
    instance.transactionControllerFabric = transactionControllerFabricProvider.get();
    instance.transactionsController = transactionsControllerProvider.get();
    instance.socketController = socketControllerProvider.get();
    instance.navigationController = navigationControllerProvider.get();
    instance.basketController = basketControllerProvider.get();
    instance.realm = realmProvider.get();
    instance.offlineModeController = offlineModeControllerProvider.get();
    instance.transactionCompletionController = transactionCompletionControllerProvider.get();
    instance.printerController = printerControllerProvider.get();
    instance.lifehubTerminalPaymentController = lifehubTerminalPaymentControllerProvider.get();
  }

  /**
   * Static factory that passes its arguments, in the same order, to the constructor.
   */
  public static MembersInjector<BaseFragmentActivity> create(
      MembersInjector<FragmentActivity> supertypeInjector,
      Provider<TransactionControllerFabric> transactionControllerFabricProvider,
      Provider<TransactionsController> transactionsControllerProvider,
      Provider<SocketController> socketControllerProvider,
      Provider<NavigationController> navigationControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<Realm> realmProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<LifehubTerminalPaymentController> lifehubTerminalPaymentControllerProvider) {
    return new BaseFragmentActivity_MembersInjector(
        supertypeInjector,
        transactionControllerFabricProvider,
        transactionsControllerProvider,
        socketControllerProvider,
        navigationControllerProvider,
        basketControllerProvider,
        realmProvider,
        offlineModeControllerProvider,
        transactionCompletionControllerProvider,
        printerControllerProvider,
        lifehubTerminalPaymentControllerProvider);
  }
}
