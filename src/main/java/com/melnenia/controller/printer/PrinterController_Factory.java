/*
 * Dagger factory that builds a new PrinterController from the provided Context on each get() call
 * and then runs the members injector on it. The device fields are therefore assigned again after
 * the constructor has already chosen a driver.
 */
package com.melnenia.controller.printer;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrinterController_Factory implements Factory<PrinterController> {
  private final MembersInjector<PrinterController> membersInjector;

  private final Provider<Context> contextProvider;

  public PrinterController_Factory(
      MembersInjector<PrinterController> membersInjector, Provider<Context> contextProvider) {
    this.membersInjector = membersInjector;
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterController get() {
    PrinterController instance = new PrinterController(contextProvider.get());
    // injectMembers assigns only the six device fields, so currentPrinter keeps the driver the
    // constructor selected.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PrinterController> create(
      MembersInjector<PrinterController> membersInjector, Provider<Context> contextProvider) {
    return new PrinterController_Factory(membersInjector, contextProvider);
  }
}
