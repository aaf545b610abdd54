/*
 * Turns AppModule.provideOrderController into a Factory that the dependency graph can call,
 * passing it the MelneNiaAPI client fetched from its provider.
 */
package com.melnenia.dagger.moduls;

import com.melnenia.controller.OrderController;
import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Supplies OrderController from AppModule, resolving only the MelneNiaAPI provider on each call; no
 * instance is cached here.
 */
public final class AppModule_ProvideOrderControllerFactory implements Factory<OrderController> {
  private final AppModule module;

  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  public AppModule_ProvideOrderControllerFactory(AppModule module,
      Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    this.module = module;
    this.melneNiaAPIProvider = melneNiaAPIProvider;
  }

  @Override
  public OrderController get() {  
    OrderController provided = module.provideOrderController(melneNiaAPIProvider.get());
    // A null from the module is reported as a NullPointerException, so callers injecting an
    // OrderController never receive null from this factory.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static shorthand for the constructor; it performs no checks on either argument.
   */
  public static Factory<OrderController> create(AppModule module, Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    return new AppModule_ProvideOrderControllerFactory(module, melneNiaAPIProvider);
  }
}
