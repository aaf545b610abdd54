/*
 * Creates a ChpuController on each get() by pulling a Context, a MelneNiaSocketAPI and a
 * SocketController from their providers and passing them straight to the constructor, with no
 * member injection afterwards. create is a static shorthand that wraps the same three providers in
 * a new factory.
 */
package com.melnenia.controller;

import android.content.Context;

import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChpuController_Factory implements Factory<ChpuController> {
  private final Provider<Context> contextProvider;

  private final Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider;

  private final Provider<SocketController> socketControllerProvider;

  public ChpuController_Factory(
      Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<SocketController> socketControllerProvider) {  
    this.contextProvider = contextProvider;
    this.melneNiaSocketAPIProvider = melneNiaSocketAPIProvider;
    this.socketControllerProvider = socketControllerProvider;
  }

  @Override
  public ChpuController get() {  
    // The arguments follow the constructor order of context, socket API and socket controller, and
    // each get() call builds a new controller.
    return new ChpuController(
        contextProvider.get(),
        melneNiaSocketAPIProvider.get(),
        socketControllerProvider.get());
  }

  public static Factory<ChpuController> create(
      Provider<Context> contextProvider,
      Provider<MelneNiaSocketAPI> melneNiaSocketAPIProvider,
      Provider<SocketController> socketControllerProvider) {  
    return new ChpuController_Factory(
        contextProvider, melneNiaSocketAPIProvider, socketControllerProvider);
  }
}
