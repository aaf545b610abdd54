/*
 * Dagger factory that builds a SocketController from four providers. Each get call reads every
 * provider at that moment and constructs a new controller, which opens a connection and registers
 * for events in its constructor.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class SocketController_Factory implements Factory<SocketController> {
  private final Provider<Context> contextProvider;

  private final Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider;

  private final Provider<PrinterController> printerControllerProvider;

  private final Provider<Realm> realmProvider;

  public SocketController_Factory(Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<PrinterController> printerControllerProvider, Provider<Realm> realmProvider) {
    this.contextProvider = contextProvider;
    this.melneNiaSocketAPIProvider = melneNiaSocketAPIProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.realmProvider = realmProvider;
  }

  /**
   * Builds a fresh controller on every call, so each call repeats the constructor's connection
   * setup and event registration.
   */
  @Override
  public SocketController get() {
    return new SocketController(
        contextProvider.get(), melneNiaSocketAPIProvider.get(), printerControllerProvider.get(), realmProvider.get());
  }

  /**
   * Static entry used to make the factory; it only wraps the providers and does not call any of
   * them.
   */
  public static Factory<SocketController> create(
      Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<PrinterController> printerControllerProvider, Provider<Realm> realmProvider) {
    return new SocketController_Factory(contextProvider, melneNiaSocketAPIProvider, printerControllerProvider, realmProvider);
  }
}
