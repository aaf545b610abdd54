/*
 * Dagger factory whose get() takes a Context from its provider, asks
 * AppModule.provideMelneNiaSocketAPI for a client and returns it, throwing NullPointerException
 * when the module yields null.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the cloud-print API client through AppModule, whose host follows the server id stored in
 * the Context's settings at that moment.
 */
public final class AppModule_ProvideMelneNiaSocketAPIFactory implements Factory<MelneNiaSocketAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideMelneNiaSocketAPIFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MelneNiaSocketAPI get() {  
    // Because the module is asked again on every call and no client is kept here, each get()
    // reflects the settings as they stand at that call.
    MelneNiaSocketAPI provided = module.provideMelneNiaSocketAPI(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * create() only wraps the constructor and does no work of its own.
   */
  public static Factory<MelneNiaSocketAPI> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvideMelneNiaSocketAPIFactory(module, contextProvider);
  }
}
