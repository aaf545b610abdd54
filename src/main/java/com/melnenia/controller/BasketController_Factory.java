/*
 * Builds BasketController instances in two steps: the constructor receives a Context from the
 * context provider, then the members injector fills the remaining injected fields before the
 * instance is returned.
 */
package com.melnenia.controller;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class BasketController_Factory implements Factory<BasketController> {
  private final MembersInjector<BasketController> membersInjector;

  private final Provider<Context> contextProvider;

  public BasketController_Factory(
      MembersInjector<BasketController> membersInjector,
      Provider<Context> contextProvider) {  
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public BasketController get() {  
    BasketController controller = new BasketController(contextProvider.get());
    // Runs after construction because the injector writes fields of an already built instance; the
    // returned controller is only fully wired after this call.
    membersInjector.injectMembers(controller);
    return controller;
  }

  public static Factory<BasketController> create(
      MembersInjector<BasketController> membersInjector,
      Provider<Context> contextProvider) {  
    return new BasketController_Factory(membersInjector, contextProvider);
  }
}
