/*
 * Supplies PrinterAtolOfd instances for dependency injection. get builds one with a Context taken
 * from the provider, then runs member injection on it before returning, so injected fields are
 * filled only after the constructor has finished. create wraps both collaborators in a new
 * factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterAtolOfd_Factory implements Factory<PrinterAtolOfd> {
  private final MembersInjector<PrinterAtolOfd> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterAtolOfd_Factory(
      MembersInjector<PrinterAtolOfd> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterAtolOfd get() {
    PrinterAtolOfd instance = new PrinterAtolOfd(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterAtolOfd> create(
      MembersInjector<PrinterAtolOfd> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterAtolOfd_Factory(membersInjector, contextProvider);
  }
}
