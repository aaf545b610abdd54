/*
 * Dagger factory whose get() pulls a Context from the injected provider, passes it to
 * AppModule.provideBasketController and returns the controller, throwing NullPointerException when
 * the module yields null.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a BasketController from a Context through AppModule; nothing is cached here.
 */
public final class AppModule_ProvideBasketControllerFactory implements Factory<BasketController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideBasketControllerFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public BasketController get() {  
    // The Context is fetched inside get(), so each call uses whatever that provider returns at
    // that moment.
    BasketController provided = module.provideBasketController(contextProvider.get());
    // Rejecting null here makes the failure show at provision time instead of wherever the
    // controller is first used.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BasketController> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvideBasketControllerFactory(module, contextProvider);
  }
}
