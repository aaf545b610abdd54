/*
 * Builds an OrderController from a MelneNiaAPI taken from the provider; each get call creates a
 * new controller, which reads the orders file again.
 */
package com.melnenia.controller;

import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderController_Factory implements Factory<OrderController> {
  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  public OrderController_Factory(Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    this.melneNiaAPIProvider = melneNiaAPIProvider;
  }

  @Override
  public OrderController get() {  
    return new OrderController(melneNiaAPIProvider.get());
  }

  public static Factory<OrderController> create(Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    return new OrderController_Factory(melneNiaAPIProvider);
  }
}
