/*
 * Injects a SocketController and a Realm into an IngredientsDialog's fields, after first running
 * the BaseDialogFragment injector on the same instance; create is the factory that wires the three
 * dependencies together.
 */
package com.melnenia.ui.dialog;

import com.melnenia.controller.SocketController;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class IngredientsDialog_MembersInjector implements MembersInjector<IngredientsDialog> {
  private final MembersInjector<BaseDialogFragment> supertypeInjector;

  private final Provider<SocketController> socketControllerProvider;

  private final Provider<Realm> realmProvider;

  public IngredientsDialog_MembersInjector(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<SocketController> socketControllerProvider,
      Provider<Realm> realmProvider) {
    this.supertypeInjector = supertypeInjector;
    this.socketControllerProvider = socketControllerProvider;
    this.realmProvider = realmProvider;
  }

  @Override
  public void injectMembers(IngredientsDialog instance) {
    // A null target fails fast with a NullPointerException instead of failing partway through the
    // field assignments.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before this class's own, so both levels are set when injection
    // returns.
    supertypeInjector.injectMembers(instance);
    instance.socketController = socketControllerProvider.get();
    instance.realm = realmProvider.get();
  }

  public static MembersInjector<IngredientsDialog> create(
      MembersInjector<BaseDialogFragment> supertypeInjector,
      Provider<SocketController> socketControllerProvider,
      Provider<Realm> realmProvider) {
    return new IngredientsDialog_MembersInjector(
        supertypeInjector, socketControllerProvider, realmProvider);
  }
}
