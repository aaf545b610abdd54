/*
 * Layout-less cash payment fragment; all behaviour comes from FBaseCashPayment.
 */
package com.melnenia.ui.payment.Cash;

import org.androidannotations.annotations.EFragment;

@EFragment
public class TFRegisterCashPayment extends FBaseCashPayment {}
