/*
 * Fills each of BaseFragment's fourteen @Inject fields. injectMembers first lets the Fragment
 * supertype injector do its part, then calls get() on every provider and stores the result
 * straight into the matching protected field. The fields are reachable because this class shares
 * BaseFragment's package. The providers come in once, through create or the constructor, and are
 * held in final fields, so one injector can serve any number of fragments. Each injection queries
 * every provider again; whether a fragment receives a shared or a fresh object is decided by the
 * provider, not here.
 */
package com.melnenia.ui.activities.fragments.base;

import androidx.fragment.app.Fragment;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.CatalogController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.OrderController;
import com.melnenia.controller.ScannerController;
import com.melnenia.controller.SocketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaAPI;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  /**
   * Injects whatever the Fragment superclass needs, and runs before any BaseFragment field is set.
   */
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<NavigationController> navigationControllerProvider;
  private final Provider<TransactionControllerFabric> transactionControllerFabricProvider;
  private final Provider<SocketController> socketControllerProvider;
  private final Provider<PrinterController> printerControllerProvider;
  private final Provider<Realm> realmProvider;
  private final Provider<TransactionsController> transactionsControllerProvider;
  private final Provider<ScannerController> scannerControllerProvider;
  private final Provider<BasketController> basketControllerProvider;
  private final Provider<CatalogController> catalogControllerProvider;
  private final Provider<OfflineModeController> offlineModeControllerProvider;
  private final Provider<OrderController> orderControllerProvider;
  private final Provider<TransactionCompletionController>
      transactionCompletionControllerProvider;
  private final Provider<LifehubTerminalPaymentController>
      lifehubTerminalPaymentControllerProvider;
  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  /**
   * Takes the supertype injector plus fourteen providers. Every provider type is distinct, so
   * passing arguments in the wrong order fails to compile instead of mixing up fields.
   */
  public BaseFragment_MembersInjector(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<TransactionControllerFabric> transactionControllerFabricProvider,
      Provider<SocketController> socketControllerProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<Realm> realmProvider,
      Provider<TransactionsController> transactionsControllerProvider,
      Provider<ScannerController> scannerControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<CatalogController> catalogControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<OrderController> orderControllerProvider,
      Provider<TransactionCompletionController>
          transactionCompletionControllerProvider,
      Provider<LifehubTerminalPaymentController>
          lifehubTerminalPaymentControllerProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider) {
    this.supertypeInjector = supertypeInjector;
    this.navigationControllerProvider = navigationControllerProvider;
    this.transactionControllerFabricProvider = transactionControllerFabricProvider;
    this.socketControllerProvider = socketControllerProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.realmProvider = realmProvider;
    this.transactionsControllerProvider = transactionsControllerProvider;
    this.scannerControllerProvider = scannerControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.catalogControllerProvider = catalogControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
    this.orderControllerProvider = orderControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
    this.lifehubTerminalPaymentControllerProvider = lifehubTerminalPaymentControllerProvider;
    this.melneNiaAPIProvider = melneNiaAPIProvider;
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // A null fragment is rejected with an explicit NullPointerException before any provider is
    // queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Providers are queried in this order. If one throws, the fields after it stay unassigned
    // while those before it keep their new values.
    instance.navigationController = navigationControllerProvider.get();
    instance.transactionControllerFabric = transactionControllerFabricProvider.get();
    instance.socketController = socketControllerProvider.get();
    instance.printerController = printerControllerProvider.get();
    // The Realm comes from its provider like every other dependency; this class neither opens nor
    // closes it.
    instance.realm = realmProvider.get();
    instance.transactionsController = transactionsControllerProvider.get();
    instance.scannerController = scannerControllerProvider.get();
    instance.basketController = basketControllerProvider.get();
    instance.catalogController = catalogControllerProvider.get();
    instance.offlineModeController = offlineModeControllerProvider.get();
    instance.orderController = orderControllerProvider.get();
    instance.transactionCompletionController = transactionCompletionControllerProvider.get();
    instance.lifehubTerminalPaymentController = lifehubTerminalPaymentControllerProvider.get();
    instance.melneNiaAPI = melneNiaAPIProvider.get();
  }

  /**
   * Static factory taking the same fifteen parameters, in the same order, as the constructor; it
   * only wraps the constructor call.
   */
  public static MembersInjector<BaseFragment> create(
      MembersInjector<Fragment> supertypeInjector,
      Provider<NavigationController> navigationControllerProvider,
      Provider<TransactionControllerFabric> transactionControllerFabricProvider,
      Provider<SocketController> socketControllerProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<Realm> realmProvider,
      Provider<TransactionsController> transactionsControllerProvider,
      Provider<ScannerController> scannerControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<CatalogController> catalogControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider,
      Provider<OrderController> orderControllerProvider,
      Provider<TransactionCompletionController>
          transactionCompletionControllerProvider,
      Provider<LifehubTerminalPaymentController>
          lifehubTerminalPaymentControllerProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider) {
    return new BaseFragment_MembersInjector(
        supertypeInjector,
        navigationControllerProvider,
        transactionControllerFabricProvider,
        socketControllerProvider,
        printerControllerProvider,
        realmProvider,
        transactionsControllerProvider,
        scannerControllerProvider,
        basketControllerProvider,
        catalogControllerProvider,
        offlineModeControllerProvider,
        orderControllerProvider,
        transactionCompletionControllerProvider,
        lifehubTerminalPaymentControllerProvider,
        melneNiaAPIProvider);
  }
}
