/*
 * Sets MelneNiaApp's applicationComponent from a provider after running the Application-level
 * injector, and rejects a null instance with NullPointerException. create mirrors the constructor.
 */
package com.melnenia.ui;

import android.app.Application;

import com.melnenia.dagger.components.ApplicationComponent;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Supplies MelneNiaApp with its ApplicationComponent from the provider.
 */
public final class MelneNiaApp_MembersInjector implements MembersInjector<MelneNiaApp> {
  private final MembersInjector<Application> supertypeInjector;

  private final Provider<ApplicationComponent> applicationComponentProvider;

  public MelneNiaApp_MembersInjector(
      MembersInjector<Application> supertypeInjector,
      Provider<ApplicationComponent> applicationComponentProvider) {
    this.supertypeInjector = supertypeInjector;
    this.applicationComponentProvider = applicationComponentProvider;
  }

  @Override
  public void injectMembers(MelneNiaApp instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Assigned directly, so the field has to stay visible from this package; the provider's get is
    // called on every injection.
    instance.applicationComponent = applicationComponentProvider.get();
  }

  public static MembersInjector<MelneNiaApp> create(
      MembersInjector<Application> supertypeInjector,
      Provider<ApplicationComponent> applicationComponentProvider) {
    return new MelneNiaApp_MembersInjector(supertypeInjector, applicationComponentProvider);
  }
}
