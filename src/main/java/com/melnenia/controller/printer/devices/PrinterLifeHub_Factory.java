/*
 * Supplies PrinterLifeHub instances for dependency injection. Each get call builds a new instance
 * with a Context from the provider, then runs member injection on it before returning, so injected
 * fields are ready only after the constructor completes. create wraps both collaborators in a new
 * factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterLifeHub_Factory implements Factory<PrinterLifeHub> {
  private final MembersInjector<PrinterLifeHub> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterLifeHub_Factory(
      MembersInjector<PrinterLifeHub> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterLifeHub get() {
    PrinterLifeHub instance = new PrinterLifeHub(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterLifeHub> create(
      MembersInjector<PrinterLifeHub> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterLifeHub_Factory(membersInjector, contextProvider);
  }
}
