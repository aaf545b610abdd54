/*
 * Supplies an OfflineModeController by collecting four dependencies from their providers and
 * handing them to AppModule.provideOfflineModeController: an Android Context, the MelneNiaAPI
 * client, a BasketController and a PrinterController. The constructor and create() only store the
 * module and the providers. Every get() call resolves all four again, in parameter order. The
 * OfflineModeController type it produces is taken as a provider dependency by the
 * transaction-completion and transactions factories in this package.
 */
package com.melnenia.dagger.moduls;

import android.content.Context;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.rest.MelneNiaAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvideOfflineModeControllerFactory  implements Factory<OfflineModeController> {
	
	private final AppModule module;
	
	private final Provider<Context> contextProvider;
	
	private final Provider<MelneNiaAPI> melneNiaAPIProvider;
	
	private final Provider<BasketController> basketControllerProvider;
	
	private final Provider<PrinterController> printerControllerProvider;

	public AppModule_ProvideOfflineModeControllerFactory(AppModule module, Provider<Context> contextProvider,
			Provider<MelneNiaAPI> melneNiaAPIProvider, Provider<BasketController> basketControllerProvider,
			Provider<PrinterController> printerControllerProvider) {  
		this.module = module;
		this.contextProvider = contextProvider;
		this.melneNiaAPIProvider = melneNiaAPIProvider;
		this.basketControllerProvider = basketControllerProvider;
		this.printerControllerProvider = printerControllerProvider;
	}

	@Override
	public OfflineModeController get() {  
		// The module receives exactly the objects the providers return at this moment. Any caching
		// or scoping of those dependencies therefore lies with the providers, since this factory
		// keeps no instance.
		OfflineModeController provided = module.provideOfflineModeController(contextProvider.get(),
				melneNiaAPIProvider.get(), basketControllerProvider.get(), printerControllerProvider.get());
		if (provided == null) {    
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}    
		return provided;  
	}

	public static Factory<OfflineModeController> create(AppModule module, Provider<Context> contextProvider,
			Provider<MelneNiaAPI> melneNiaAPIProvider, Provider<BasketController> basketControllerProvider,
			Provider<PrinterController> printerControllerProvider) {
		return new AppModule_ProvideOfflineModeControllerFactory(module, contextProvider,
				melneNiaAPIProvider, basketControllerProvider, printerControllerProvider);
	}
}
