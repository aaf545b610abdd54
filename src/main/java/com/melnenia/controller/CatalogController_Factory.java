/*
 * Creates a CatalogController on each get() call by pulling a Context, a Realm and a MelneNiaAPI
 * from three providers and passing them to the constructor, with no member injection step
 * afterwards. The static create method only wraps the three providers in a new factory.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class CatalogController_Factory implements Factory<CatalogController> {
  private final Provider<Context> contextProvider;

  private final Provider<Realm> realmProvider;

  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  public CatalogController_Factory(
      Provider<Context> contextProvider,
      Provider<Realm> realmProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    this.contextProvider = contextProvider;
    this.realmProvider = realmProvider;
    this.melneNiaAPIProvider = melneNiaAPIProvider;
  }

  @Override
  public CatalogController get() {  
    // Each get() asks every provider again, so whether two controllers share a Realm or API
    // instance depends on how those providers are scoped.
    return new CatalogController(contextProvider.get(), realmProvider.get(), melneNiaAPIProvider.get());
  }

  public static Factory<CatalogController> create(
      Provider<Context> contextProvider,
      Provider<Realm> realmProvider,
      Provider<MelneNiaAPI> melneNiaAPIProvider) {  
    return new CatalogController_Factory(contextProvider, realmProvider, melneNiaAPIProvider);
  }
}
