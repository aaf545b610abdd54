/*
 * Injects a SocketController into an OnlinePrintingService after the IntentService-level injector
 * has run. A null instance raises NullPointerException, and create builds the injector from the
 * same two arguments as the constructor.
 */
package com.melnenia.services;

import android.app.IntentService;

import com.melnenia.controller.SocketController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnlinePrintingService_MembersInjector implements MembersInjector<OnlinePrintingService> {
  private final MembersInjector<IntentService> supertypeInjector;

  private final Provider<SocketController> socketControllerProvider;

  public OnlinePrintingService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<SocketController> socketControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.socketControllerProvider = socketControllerProvider;
  }

  @Override
  public void injectMembers(OnlinePrintingService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get is called on the provider for each injection, and the result is written straight into
    // the package-visible field.
    instance.socketController = socketControllerProvider.get();
  }

  public static MembersInjector<OnlinePrintingService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<SocketController> socketControllerProvider) {
    return new OnlinePrintingService_MembersInjector(supertypeInjector, socketControllerProvider);
  }
}
