/*
 * Supplies PrinterMeshera instances for dependency injection. Each get call constructs a new
 * instance with a Context from the provider, then runs member injection on it, so injected fields
 * are set only after construction finishes. The static create method wraps the injector and
 * provider in a new factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterMeshera_Factory implements Factory<PrinterMeshera> {
  private final MembersInjector<PrinterMeshera> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterMeshera_Factory(
      MembersInjector<PrinterMeshera> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterMeshera get() {
    PrinterMeshera instance = new PrinterMeshera(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterMeshera> create(
      MembersInjector<PrinterMeshera> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterMeshera_Factory(membersInjector, contextProvider);
  }
}
