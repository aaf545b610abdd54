/*
 * Creates a SocketController from four dependencies, each obtained from its provider and passed to
 * AppModule.provideSocketController: an Android Context, the MelneNiaSocketAPI client, a
 * PrinterController and a Realm database handle. The constructor and create() only keep
 * references. Every get() call resolves all four providers afresh in parameter order and turns a
 * null module result into a NullPointerException.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.SocketController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.internal.Factory;

import io.realm.Realm;

import javax.inject.Provider;

public final class AppModule_ProvideSocketControllerFactory implements Factory<SocketController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider;

  private final Provider<PrinterController> printerControllerProvider;

  /**
   * Supplies the io.realm.Realm passed to the module. Whether each call yields a new Realm or a
   * shared one depends on this provider, since the factory itself holds no Realm.
   */
  private final Provider<Realm> realmProvider;

  public AppModule_ProvideSocketControllerFactory(AppModule module,
      Provider<Context> contextProvider, Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<PrinterController> printerControllerProvider, Provider<Realm> realmProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.melneNiaSocketAPIProvider = melneNiaSocketAPIProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.realmProvider = realmProvider;
  }

  @Override
  public SocketController get() {  
    SocketController provided = module.provideSocketController(contextProvider.get(), melneNiaSocketAPIProvider.get(), printerControllerProvider.get(), realmProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SocketController> create(AppModule module, Provider<Context> contextProvider, Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider, Provider<PrinterController> printerControllerProvider, Provider<Realm> realmProvider) {  
    return new AppModule_ProvideSocketControllerFactory(module, contextProvider, melneNiaSocketAPIProvider, printerControllerProvider, realmProvider);
  }
}
