package com.melnenia.dagger.moduls;

import dagger.internal.Factory;

import io.realm.Realm;

/**
 * Opens the default Realm through AppModule on every get(); Realm has to be initialised before the
 * first call. The component wraps this factory in a ScopedProvider, so one instance is shared.
 */
public final class AppModule_ProvideRealmFactory implements Factory<Realm> {
  private final AppModule module;

  public AppModule_ProvideRealmFactory(AppModule module) {  
    this.module = module;
  }

  @Override
  public Realm get() {  
    Realm provided = module.provideRealm();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Realm> create(AppModule module) {  
    return new AppModule_ProvideRealmFactory(module);
  }
}
