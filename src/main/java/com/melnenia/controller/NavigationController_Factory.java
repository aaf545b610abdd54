/*
 * Dagger factory that builds a NavigationController from providers of its two controller
 * dependencies. The static create method wraps the providers.
 */
package com.melnenia.controller;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NavigationController_Factory implements Factory<NavigationController> {
  private final Provider<BasketController> basketControllerProvider;

  private final Provider<TransactionCompletionController>
      transactionCompletionControllerProvider;

  public NavigationController_Factory(
      Provider<BasketController> basketControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider) {
    this.basketControllerProvider = basketControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
  }

  @Override
  public NavigationController get() {
    return new NavigationController(
        basketControllerProvider.get(), transactionCompletionControllerProvider.get());
  }

  public static Factory<NavigationController> create(
      Provider<BasketController> basketControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider) {
    return new NavigationController_Factory(
        basketControllerProvider, transactionCompletionControllerProvider);
  }
}
