/*
 * Dagger member injector for CatalogsActivity. injectMembers rejects a null instance with
 * NullPointerException, runs the BaseFragmentActivity injector, then fills orderController and
 * catalogController from their providers. create builds the injector from those three
 * collaborators.
 */
package com.melnenia.ui.activities;

import com.melnenia.controller.CatalogController;
import com.melnenia.controller.OrderController;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogsActivity_MembersInjector implements MembersInjector<CatalogsActivity> {
  private final MembersInjector<BaseFragmentActivity> supertypeInjector;
  private final Provider<OrderController> orderControllerProvider;
  private final Provider<CatalogController> catalogControllerProvider;

  public CatalogsActivity_MembersInjector(
      MembersInjector<BaseFragmentActivity> supertypeInjector,
      Provider<OrderController> orderControllerProvider,
      Provider<CatalogController> catalogControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.orderControllerProvider = orderControllerProvider;
    this.catalogControllerProvider = catalogControllerProvider;
  }

  @Override
  public void injectMembers(CatalogsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class members are injected first, so inherited fields are ready before this class's
    // own.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() on the provider; the provider's scope decides whether the
    // instance is shared.
    instance.orderController = orderControllerProvider.get();
    instance.catalogController = catalogControllerProvider.get();
  }

  public static MembersInjector<CatalogsActivity> create(
      MembersInjector<BaseFragmentActivity> supertypeInjector,
      Provider<OrderController> orderControllerProvider,
      Provider<CatalogController> catalogControllerProvider) {
    return new CatalogsActivity_MembersInjector(supertypeInjector, orderControllerProvider, catalogControllerProvider);
  }
}
