/*
 * Builds the TransactionControllerFabric for Dagger. It keeps one provider per concrete
 * controller, and get() resolves all six and passes them to the fabric's constructor. The order is
 * cash payment, cash refund, DRD50 payment, DRD50 refund, POS payment, POS refund, and it must
 * match the constructor's parameters. No members injector is used, so only constructor injection
 * applies. create() wraps the constructor.
 */
package com.melnenia.controller.payment;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TransactionControllerFabric_Factory implements Factory<TransactionControllerFabric> {
  private final Provider<CashPaymentController> cashPaymentControllerProvider;

  private final Provider<CashRefundController> cashRefundControllerProvider;

  private final Provider<DRD50PaymentController> drd50PaymentControllerProvider;

  /**
   * Supplies the fourth constructor argument, the DRD50 refund controller.
   */
  private final Provider<DRD50RefundController> drd50RefunControllerProvider;

  private final Provider<POSPaymentController> posPaymentControllerProvider;

  private final Provider<POSRefundController> posRefundControllerProvider;

  public TransactionControllerFabric_Factory(
      Provider<CashPaymentController> cashPaymentControllerProvider,
      Provider<CashRefundController> cashRefundControllerProvider,
      Provider<DRD50PaymentController> drd50PaymentControllerProvider,
      Provider<DRD50RefundController> drd50RefunControllerProvider,
      Provider<POSPaymentController> posPaymentControllerProvider,
      Provider<POSRefundController> posRefundControllerProvider) {  
    this.cashPaymentControllerProvider = cashPaymentControllerProvider;
    this.cashRefundControllerProvider = cashRefundControllerProvider;
    this.drd50PaymentControllerProvider = drd50PaymentControllerProvider;
    this.drd50RefunControllerProvider = drd50RefunControllerProvider;
    this.posPaymentControllerProvider = posPaymentControllerProvider;
    this.posRefundControllerProvider = posRefundControllerProvider;
  }

  @Override
  public TransactionControllerFabric get() {    
    // Each call builds a new fabric with no current key. Whether the six controllers are shared
    // between fabrics depends on how their providers were bound.
    return new TransactionControllerFabric(
        cashPaymentControllerProvider.get(), cashRefundControllerProvider.get(), drd50PaymentControllerProvider.get(), drd50RefunControllerProvider.get(), posPaymentControllerProvider.get(), posRefundControllerProvider.get());
  }

  /**
   * Returns a new factory over the six providers, typed as the Factory interface.
   */
  public static Factory<TransactionControllerFabric> create(
      Provider<CashPaymentController> cashPaymentControllerProvider,
      Provider<CashRefundController> cashRefundControllerProvider,
      Provider<DRD50PaymentController> drd50PaymentControllerProvider,
      Provider<DRD50RefundController> drd50RefunControllerProvider,
      Provider<POSPaymentController> posPaymentControllerProvider,
      Provider<POSRefundController> posRefundControllerProvider) {  
    return new TransactionControllerFabric_Factory(cashPaymentControllerProvider, cashRefundControllerProvider, drd50PaymentControllerProvider, drd50RefunControllerProvider, posPaymentControllerProvider, posRefundControllerProvider);
  }
}
