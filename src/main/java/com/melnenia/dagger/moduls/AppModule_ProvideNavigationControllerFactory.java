/*
 * Builds a NavigationController on demand by fetching a BasketController and a
 * TransactionCompletionController from their providers and passing both to
 * AppModule.provideNavigationController. The constructor only stores the module and the two
 * providers, so nothing is resolved until get() runs. create() is a static shorthand for the
 * constructor. Each get() call asks both providers again and rejects a null result from the
 * module.
 */
package com.melnenia.dagger.moduls;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.TransactionCompletionController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideNavigationControllerFactory implements Factory<NavigationController> {
  private final AppModule module;

  private final Provider<BasketController> basketControllerProvider;

  private final Provider<TransactionCompletionController> transactionCompletionControllerProvider;

  public AppModule_ProvideNavigationControllerFactory(AppModule module,
      Provider<BasketController> basketControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider) {
    this.module = module;
    this.basketControllerProvider = basketControllerProvider;
    this.transactionCompletionControllerProvider = transactionCompletionControllerProvider;
  }

  @Override
  public NavigationController get() {  
    // Java evaluates the arguments left to right, so the basket provider is queried before the
    // transaction-completion provider. If either one throws, the module method is never called.
    NavigationController provided = module.provideNavigationController(
    		basketControllerProvider.get(), transactionCompletionControllerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<NavigationController> create(AppModule module,
      Provider<BasketController> basketControllerProvider,
      Provider<TransactionCompletionController> transactionCompletionControllerProvider) {  
    return new AppModule_ProvideNavigationControllerFactory(
    		module, basketControllerProvider, transactionCompletionControllerProvider);
  }
}
