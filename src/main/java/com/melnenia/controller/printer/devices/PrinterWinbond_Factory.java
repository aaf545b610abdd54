/*
 * Supplies PrinterWinbond instances for dependency injection. get builds a new instance with a
 * Context taken from the provider and then runs member injection before returning it, so injected
 * fields are ready only after the constructor completes. create wraps both collaborators in a new
 * factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterWinbond_Factory implements Factory<PrinterWinbond> {
  private final MembersInjector<PrinterWinbond> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterWinbond_Factory(
      MembersInjector<PrinterWinbond> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterWinbond get() {
    PrinterWinbond instance = new PrinterWinbond(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterWinbond> create(
      MembersInjector<PrinterWinbond> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterWinbond_Factory(membersInjector, contextProvider);
  }
}
