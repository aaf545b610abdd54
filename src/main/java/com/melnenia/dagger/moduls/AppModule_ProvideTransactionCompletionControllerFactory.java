/*
 * Builds a TransactionCompletionController by fetching an Android Context, a PrinterController, a
 * BasketController and an OfflineModeController from their providers and passing them to
 * AppModule.provideTransactionCompletionController. Only references are stored at construction, so
 * resolution happens inside get(), once per call, in parameter order. The type it produces is a
 * provider dependency of the NavigationController factory in this package. It in turn consumes the
 * type that the OfflineModeController factory produces.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideTransactionCompletionControllerFactory implements Factory<TransactionCompletionController> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PrinterController> printerControllerProvider;

  private final Provider<BasketController> basketControllerProvider;

  /**
   * The OfflineModeController factory itself takes BasketController and PrinterController
   * providers. A single get() here may therefore reach those types both directly and through this
   * provider.
   */
  private final Provider<OfflineModeController> offlineModeControllerProvider;

  public AppModule_ProvideTransactionCompletionControllerFactory(AppModule module,
      Provider<Context> contextProvider,
      Provider<PrinterController> printerControllerProvider,
      Provider<BasketController> basketControllerProvider,
      Provider<OfflineModeController> offlineModeControllerProvider) {  
    this.module = module;
    this.contextProvider = contextProvider;
    this.printerControllerProvider = printerControllerProvider;
    this.basketControllerProvider = basketControllerProvider;
    this.offlineModeControllerProvider = offlineModeControllerProvider;
  }

  @Override
  public TransactionCompletionController get() {  
    TransactionCompletionController provided = module.provideTransactionCompletionController(contextProvider.get(), printerControllerProvider.get(), basketControllerProvider.get(), offlineModeControllerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TransactionCompletionController> create(AppModule module, Provider<Context> contextProvider, Provider<PrinterController> printerControllerProvider, Provider<BasketController> basketControllerProvider, Provider<OfflineModeController> offlineModeControllerProvider) {  
      return new AppModule_ProvideTransactionCompletionControllerFactory(module, contextProvider, printerControllerProvider, basketControllerProvider, offlineModeControllerProvider);
  }
}
