/*
 * Supplies PrinterMercury instances for dependency injection. get builds a new instance with a
 * Context from the provider, then runs member injection on it before returning, so injected fields
 * are filled only after the constructor has run. create wraps both collaborators in a new factory.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterMercury_Factory implements Factory<PrinterMercury> {
  private final MembersInjector<PrinterMercury> membersInjector;
  private final Provider<Context> contextProvider;

  public PrinterMercury_Factory(
      MembersInjector<PrinterMercury> membersInjector,
      Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterMercury get() {
    PrinterMercury instance = new PrinterMercury(contextProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterMercury> create(
      MembersInjector<PrinterMercury> membersInjector,
      Provider<Context> contextProvider) {
    return new PrinterMercury_Factory(membersInjector, contextProvider);
  }
}
