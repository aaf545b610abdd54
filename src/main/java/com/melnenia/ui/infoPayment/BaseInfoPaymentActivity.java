/*
 * Activity base that hosts the free-position fragment and its payment buttons. Subclasses must
 * assign fFreePosition and vPaymentBtns before calling init(). init() starts AccessUpdaterService,
 * connects the fragment's callbacks to basketController and the toolbar, and clears global order
 * state when Global flags a new payment. onNewPayment repeats that reset and then re-initialises
 * the fragment.
 */
package com.melnenia.ui.infoPayment;

import android.content.Intent;
import android.os.Bundle;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.view.ViewPaymentBtns;

/**
 * Базовая активность для платежей с дополнительной информацией.
 */

public abstract class BaseInfoPaymentActivity extends BaseFragmentActivity {

	/**
	 * Блок способов принятия платежа.
	 */
	protected ViewPaymentBtns vPaymentBtns;

	/**
	 * Свободная позиция.
	 */
	protected FFreePosition fFreePosition;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the fragment's amount and description into the global order so they survive
		// recreation.
		fFreePosition.save();
	}

	public void init() {
		if (context == null) return;
		startService(new Intent(this, AccessUpdaterService.class));
		fFreePosition.setIntf(new FFreePosition.FFreePositionIntf() {
			@Override
			public void onPaymentTypeSelected(PaymentMethod paymentMethod, String paymentCurrency, String wallet_id) {
				basketController.startPayment(context, paymentMethod, paymentCurrency, wallet_id, navigationController, printerController, lifehubTerminalPaymentController);
			}

			@Override
			public void btnsVisibilityChanged(boolean isVisible) {
				// The toolbar is hidden while the payment buttons are shown and is restored when
				// they disappear.
				if (isVisible) {
					fToolbar.hide();
				} else {
					fToolbar.show();
				}
			}
		}, vPaymentBtns);
		if (Global.isNewPayment()) {
			Global.clear(context);
			Global.setNewPayment(false);
		}
	}

	public void onClickMainFrame() {

	}

	@Override
	public void onNewPayment() {
		super.onNewPayment();
		if (Global.isNewPayment()) {
			Global.clear(context);
			Global.setNewPayment(false);
		}
		fFreePosition.init();
		fToolbar.onMenuClicked();
	}

	@Override
	public void save() {

	}

	@Override
	public void back() {
		exit();
	}
}
