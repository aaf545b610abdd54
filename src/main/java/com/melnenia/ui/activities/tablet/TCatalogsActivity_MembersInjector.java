/*
 * Fills the injected fields of a TCatalogsActivity. The fields declared on BaseFragmentActivity
 * are filled first through supertypeInjector. The order, transaction-fabric, catalog and
 * transaction-completion controllers follow, each taken from its own Provider. Instances come from
 * the static create factory, and injectMembers is called once the activity object exists.
 */
package com.melnenia.ui.activities.tablet;

import com.melnenia.controller.CatalogController;
import com.melnenia.controller.OrderController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TCatalogsActivity_MembersInjector implements MembersInjector<TCatalogsActivity> {
  private final MembersInjector<BaseFragmentActivity> supertypeInjector;

  private final Provider<OrderController> orderControllerProvider;

  private final Provider<TransactionControllerFabric> transactionControllerFabricProvider;

  private final Provider<CatalogController> catalogControllerProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  public TCatalogsActivity_MembersInjector(MembersInjector<BaseFragmentActivity> supertypeInjector, Provider<OrderController> orderControllerProvider, Provider<TransactionControllerFabric> transactionControllerFabricProvider, Provider<CatalogController> catalogControllerProvider, Provider<TransactionCompletionController> transactionCompletionControllerProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.orderControllerProvider = orderControllerProvider;
    this.transactionControllerFabricProvider = transactionControllerFabricProvider;
    this.catalogControllerProvider = catalogControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
  }

  @Override
  public void injectMembers(TCatalogsActivity instance) {
    // A null activity is rejected with NullPointerException before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, so the inherited fields are already filled by the time
    // the four controller fields are set.
    supertypeInjector.injectMembers(instance);
    // Each call asks every provider once; whether a second injection gets the same controller
    // objects depends on how each provider is scoped.
    instance.orderController = orderControllerProvider.get();
    instance.transactionControllerFabric = transactionControllerFabricProvider.get();
    instance.catalogController = catalogControllerProvider.get();
    instance.transactionCompletionController = transactionCompletionControllerProvider.get();
  }

  public static MembersInjector<TCatalogsActivity> create(MembersInjector<BaseFragmentActivity> supertypeInjector, Provider<OrderController> orderControllerProvider, Provider<TransactionControllerFabric> transactionControllerFabricProvider, Provider<CatalogController> catalogControllerProvider, Provider<TransactionCompletionController> transactionCompletionControllerProvider) {  
      return new TCatalogsActivity_MembersInjector(supertypeInjector, orderControllerProvider, transactionControllerFabricProvider, catalogControllerProvider, transactionCompletionControllerProvider);
  }
}
