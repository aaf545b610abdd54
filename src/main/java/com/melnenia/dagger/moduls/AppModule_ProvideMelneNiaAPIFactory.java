package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds the REST API client through AppModule, which reads the base URL from the Context's
 * settings at that moment; nothing is cached here.
 */
public final class AppModule_ProvideMelneNiaAPIFactory implements Factory<MelneNiaAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideMelneNiaAPIFactory(AppModule module,
      Provider<Context> contextProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MelneNiaAPI get() {  
    MelneNiaAPI provided = module.provideMelneNiaAPI(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MelneNiaAPI> create(AppModule module, Provider<Context> contextProvider) {  
    return new AppModule_ProvideMelneNiaAPIFactory(module, contextProvider);
  }
}
