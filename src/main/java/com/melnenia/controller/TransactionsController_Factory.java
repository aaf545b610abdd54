/*
 * Builds TransactionsController instances from a context provider and an offline-mode provider;
 * get reads both providers and creates a new controller on each call, and create wraps the
 * constructor.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.controller.payment.OfflineModeController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionsController_Factory implements Factory<TransactionsController> {
  private final Provider<Context> contextProvider;
  private final Provider<OfflineModeController> offlineModeControllerProvider;

  public TransactionsController_Factory(Provider<Context> contextProvider, Provider<OfflineModeController> offlineModeControllerProvider) {  
    this.contextProvider = contextProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
  }

  /**
   * Each call returns a new controller, so list and paging state is not shared between the
   * instances it creates.
   */
  @Override public TransactionsController get() {  
    return new TransactionsController(contextProvider.get(), offlineModeControllerProvider.get());
  }

  public static Factory<TransactionsController> create(Provider<Context> contextProvider, Provider<OfflineModeController> offlineModeControllerProvider) {  
    return new TransactionsController_Factory(contextProvider, offlineModeControllerProvider);
  }
}
