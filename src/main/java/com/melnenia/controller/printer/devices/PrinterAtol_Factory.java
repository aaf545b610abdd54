/*
 * Supplies PrinterAtol instances for dependency injection. get constructs one with a Context from
 * the provider and then runs member injection on it, so injected fields are set only after
 * construction. The static create method wraps the injector and provider in a new factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterAtol_Factory implements Factory<PrinterAtol> {
  private final MembersInjector<PrinterAtol> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterAtol_Factory(
      MembersInjector<PrinterAtol> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterAtol get() {
    PrinterAtol instance = new PrinterAtol(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterAtol> create(
      MembersInjector<PrinterAtol> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterAtol_Factory(membersInjector, contextProvider);
  }
}
