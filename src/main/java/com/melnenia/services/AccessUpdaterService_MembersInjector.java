/*
 * Fills the two injected fields of an AccessUpdaterService. injectMembers rejects a null instance
 * and lets the IntentService injector run first. It then assigns melneNiaAPI and printerController
 * by calling get on each provider for every instance. create is a static factory taking the same
 * arguments as the constructor.
 */
package com.melnenia.services;

import android.app.IntentService;

import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaAPI;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccessUpdaterService_MembersInjector implements MembersInjector<AccessUpdaterService> {
  private final MembersInjector<IntentService> supertypeInjector;

  private final Provider<MelneNiaAPI> melneNiaAPIProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public AccessUpdaterService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<MelneNiaAPI> melneNiaAPIProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.melneNiaAPIProvider = melneNiaAPIProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public void injectMembers(AccessUpdaterService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before the subclass fields below are set.
    supertypeInjector.injectMembers(instance);
    // Direct assignment works because the fields are package-private and this injector is in the
    // same package, so they must not be made private.
    instance.melneNiaAPI = melneNiaAPIProvider.get();
    instance.printerController = printerControllerProvider.get();
  }

  public static MembersInjector<AccessUpdaterService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<MelneNiaAPI> melneNiaAPIProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new AccessUpdaterService_MembersInjector(
        supertypeInjector, melneNiaAPIProvider, printerControllerProvider);
  }
}
