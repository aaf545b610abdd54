/*
 * Dagger factory that creates a new NoPrinter from the provided Context on each get() call, then
 * runs the members injector on it before returning it.
 */
package com.melnenia.controller.printer.devices;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NoPrinter_Factory implements Factory<NoPrinter> {
  private final MembersInjector<NoPrinter> noPrinterMembersInjector;

  private final Provider<Context> contextProvider;

  public NoPrinter_Factory(
      MembersInjector<NoPrinter> noPrinterMembersInjector, Provider<Context> contextProvider) {
    this.noPrinterMembersInjector = noPrinterMembersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public NoPrinter get() {
    NoPrinter instance = new NoPrinter(contextProvider.get());
    // NoPrinter declares no @Inject fields of its own, so any effect here comes from what the
    // injector was built with.
    noPrinterMembersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<NoPrinter> create(
      MembersInjector<NoPrinter> noPrinterMembersInjector, Provider<Context> contextProvider) {
    return new NoPrinter_Factory(noPrinterMembersInjector, contextProvider);
  }
}
