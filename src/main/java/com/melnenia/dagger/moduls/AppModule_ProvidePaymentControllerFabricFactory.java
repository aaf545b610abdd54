/*
 * Assembles a TransactionControllerFabric from six controllers: a payment and a refund controller
 * for each of cash, DRD50 and POS. It pulls each one from its own provider and passes them to
 * AppModule.providePaymentControllerFabric. The constructor and create() only store the module and
 * the six providers, so no controller is built until get() is called. Each get() call resolves all
 * six providers again, in the fixed order of the module method's parameters, and then rejects a
 * null result.
 */
package com.melnenia.dagger.moduls;

import com.melnenia.controller.payment.CashPaymentController;
import com.melnenia.controller.payment.CashRefundController;
import com.melnenia.controller.payment.DRD50PaymentController;
import com.melnenia.controller.payment.DRD50RefundController;
import com.melnenia.controller.payment.POSPaymentController;
import com.melnenia.controller.payment.POSRefundController;
import com.melnenia.controller.payment.TransactionControllerFabric;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidePaymentControllerFabricFactory  implements Factory<TransactionControllerFabric> {
	
	private final AppModule module;
	
	private final Provider<CashPaymentController> cashPaymentControllerProvider;
	
	private final Provider<CashRefundController> cashRefundControllerProvider;
	
	private final Provider<DRD50PaymentController> drd50PaymentControllerProvider;
	
	private final Provider<DRD50RefundController> drd50RefundControllerProvider;
	
	private final Provider<POSPaymentController> posPaymentControllerProvider;
	
	private final Provider<POSRefundController> posRefundControllerProvider;

	public AppModule_ProvidePaymentControllerFabricFactory(AppModule module,
			Provider<CashPaymentController> cashPaymentControllerProvider,
			Provider<CashRefundController> cashRefundControllerProvider,
			Provider<DRD50PaymentController> drd50PaymentControllerProvider,
			Provider<DRD50RefundController> drd50RefundControllerProvider,
			Provider<POSPaymentController> posPaymentControllerProvider,
			Provider<POSRefundController> posRefundControllerProvider) {  
		this.module = module;
		this.cashPaymentControllerProvider = cashPaymentControllerProvider;
		this.cashRefundControllerProvider = cashRefundControllerProvider;
		this.drd50PaymentControllerProvider = drd50PaymentControllerProvider;
		this.drd50RefundControllerProvider = drd50RefundControllerProvider;
		this.posPaymentControllerProvider = posPaymentControllerProvider;
		this.posRefundControllerProvider = posRefundControllerProvider;
	}

	@Override
	public TransactionControllerFabric get() {  
		// The argument order follows providePaymentControllerFabric's parameter list: cash
		// payment, cash refund, DRD50 payment, DRD50 refund, POS payment, POS refund. Adding a
		// controller means adding a field, a constructor parameter, a create() parameter and an
		// argument here, all kept in the same position. If any provider throws, the providers
		// after it are not called and the module method does not run.
		TransactionControllerFabric provided = module.providePaymentControllerFabric(cashPaymentControllerProvider.get(),
				cashRefundControllerProvider.get(), drd50PaymentControllerProvider.get(),
				drd50RefundControllerProvider.get(), posPaymentControllerProvider.get(),
				posRefundControllerProvider.get());
		// Returning null would break the non-@Nullable contract of the module method, so the
		// factory fails fast with a NullPointerException instead.
		if (provided == null) {    
			throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
		}    
		return provided;  
	}

	public static Factory<TransactionControllerFabric> create(AppModule module,
			Provider<CashPaymentController> cashPaymentControllerProvider,
			Provider<CashRefundController> cashRefundControllerProvider,
			Provider<DRD50PaymentController> drd50PaymentControllerProvider,
			Provider<DRD50RefundController> drd50RefundControllerProvider,
			Provider<POSPaymentController> posPaymentControllerProvider,
			Provider<POSRefundController> posRefundControllerProvider) {  
		return new AppModule_ProvidePaymentControllerFabricFactory(module,
				cashPaymentControllerProvider, cashRefundControllerProvider,
				drd50PaymentControllerProvider, drd50RefundControllerProvider,
				posPaymentControllerProvider, posRefundControllerProvider);
	}
}
