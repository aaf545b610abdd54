/*
 * Wraps AppModule.provideChpuController as a factory. It stores providers for Context,
 * MelneNiaSocketAPI and SocketController, and on each get() it pulls one value from each and
 * passes them to the module method, so each call returns a new ChpuController.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.ChpuController;
import com.melnenia.controller.SocketController;
import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideChpuControllerFactory implements Factory<ChpuController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider;

  private final Provider<SocketController> socketControllerProvider;

  public AppModule_ProvideChpuControllerFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<SocketController> socketControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.melneNiaSocketAPIProvider = melneNiaSocketAPIProvider;
    this.socketControllerProvider = socketControllerProvider;
  }

  @Override
  public ChpuController get() {
    // The values are fetched in argument order, context first, then the socket API, then the
    // socket controller. If any provider throws, the module method is not called.
    ChpuController provided = module.provideChpuController(contextProvider.get(), melneNiaSocketAPIProvider.get(), socketControllerProvider.get());
    // A null from the module method becomes a NullPointerException with a fixed message and is
    // never returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Builds the factory directly from the module and the three providers, in the same order the
   * constructor expects.
   */
  public static Factory<ChpuController> create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<SocketController> socketControllerProvider) {
    return new AppModule_ProvideChpuControllerFactory(module, contextProvider, melneNiaSocketAPIProvider, socketControllerProvider);
  }
}
