/*
 * Provides a TransactionsController by fetching an Android Context and an OfflineModeController
 * from their providers and passing both to AppModule.provideTransactionsController. The
 * constructor and create() only store references. Each get() resolves the two providers in that
 * order and rejects a null module result with a NullPointerException.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.OfflineModeController;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideTransactionsControllerFactory implements Factory<TransactionsController> {

	private final AppModule module;

	private final Provider<Context> contextProvider;

	/**
	 * The transaction-completion factory consumes the same OfflineModeController type. Whether the
	 * two share an instance depends on the provider passed in here.
	 */
	private final Provider<OfflineModeController> offlineModeControllerProvider;

	public AppModule_ProvideTransactionsControllerFactory(AppModule module, Provider<Context> contextProvider,
			Provider<OfflineModeController> offlineModeControllerProvider) {  
		this.module = module;
		this.contextProvider = contextProvider;
		this.offlineModeControllerProvider = offlineModeControllerProvider;
	}

	@Override
	public TransactionsController get() {  
		TransactionsController provided = module.provideTransactionsController(contextProvider.get(),
				offlineModeControllerProvider.get());
		if (provided == null) {    
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}    
		return provided;  
	}

	public static Factory<TransactionsController> create(AppModule module, Provider<Context> contextProvider,
			Provider<OfflineModeController> offlineModeControllerProvider) {  
		return new AppModule_ProvideTransactionsControllerFactory(module, contextProvider, offlineModeControllerProvider);
	}
}
