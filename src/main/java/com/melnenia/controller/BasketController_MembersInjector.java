/*
 * Fills the realm, orderController and catalogController fields of an existing BasketController,
 * taking one value from each provider on every injectMembers call. The BasketController factory
 * calls it right after construction, and the static create method only bundles the three
 * providers.
 */
package com.melnenia.controller;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BasketController_MembersInjector implements MembersInjector<BasketController> {
  private final Provider<Realm> realmProvider;

  private final Provider<OrderController> orderControllerProvider;

  private final Provider<CatalogController> catalogControllerProvider;

  public BasketController_MembersInjector(
      Provider<Realm> realmProvider,
      Provider<OrderController> orderControllerProvider,
      Provider<CatalogController> catalogControllerProvider) {  
    this.realmProvider = realmProvider;
    this.orderControllerProvider = orderControllerProvider;
    this.catalogControllerProvider = catalogControllerProvider;
  }

  @Override
  public void injectMembers(BasketController instance) {  
    // A null instance fails fast with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so they must be visible to this package; whether each
    // get() returns a shared or a new instance is up to the provider.
    instance.realm = realmProvider.get();
    instance.orderController = orderControllerProvider.get();
    instance.catalogController = catalogControllerProvider.get();
  }

  public static MembersInjector<BasketController> create(
      Provider<Realm> realmProvider,
      Provider<OrderController> orderControllerProvider,
      Provider<CatalogController> catalogControllerProvider) {  
    return new BasketController_MembersInjector(
        realmProvider, orderControllerProvider, catalogControllerProvider);
  }
}
