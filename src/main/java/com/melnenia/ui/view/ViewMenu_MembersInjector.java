/*
 * Dagger members injector that fills ViewMenu's injected fields. injectMembers throws a
 * NullPointerException for a null instance. It then runs the BaseView injector first, so inherited
 * fields are set, and assigns the printer and socket controllers from their providers. create is a
 * static factory that takes the same three dependencies.
 */
package com.melnenia.ui.view;

import com.melnenia.controller.SocketController;
import com.melnenia.controller.printer.PrinterController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewMenu_MembersInjector implements MembersInjector<ViewMenu> {
  private final MembersInjector<BaseView> supertypeInjector;
  private final Provider<PrinterController> printerControllerProvider;
  private final Provider<SocketController> socketControllerProvider;

  public ViewMenu_MembersInjector(
      MembersInjector<BaseView> supertypeInjector,
      Provider<PrinterController> printerControllerProvider,
      Provider<SocketController> socketControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.printerControllerProvider = printerControllerProvider;
    this.socketControllerProvider = socketControllerProvider;
  }

  @Override
  public void injectMembers(ViewMenu instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection asks the providers again, so whether views share a controller depends on how
    // the providers are bound.
    instance.printerController = printerControllerProvider.get();
    instance.socketController = socketControllerProvider.get();
  }

  public static MembersInjector<ViewMenu> create(
      MembersInjector<BaseView> supertypeInjector,
      Provider<PrinterController> printerControllerProvider,
      Provider<SocketController> socketControllerProvider) {
    return new ViewMenu_MembersInjector(
        supertypeInjector, printerControllerProvider, socketControllerProvider);
  }
}
