/*
 * Runs the cash-payment screen: the cashier types the cash handed over on an on-screen keypad, the
 * screen shows the change against the basket total, and Continue starts a cash transaction. Keypad
 * methods feed updateAmount, which edits amountString under length and decimal limits and then
 * calls updateUIAmount to redraw the entered sum and the change. onContinueBtnClick checks the
 * sum, stores it in customerCashAmount and starts the transaction. The controller's state changes
 * then arrive through onEvent while the fragment is registered on EventBus (between onStart and
 * onStop), which swaps keypad and progress views and reports success or cancel through the
 * interface set by setIntf. Views must be bound and onCreate must have run before init(), since
 * onInit reads amountString.
 */
package com.melnenia.ui.fragments.register;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.eventbus_events.OnError;
import com.melnenia.eventbus_events.Payment.peymentProcess.OnTransactionStateUpdated;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.UiHelper;

import de.greenrobot.event.EventBus;

import java.util.Timer;

public class TFCashAmount extends BaseFragment {
	/**
	 * Callback to the host: onSuccess after a successful transaction, onCancel after the cashier
	 * cancels.
	 */
	public interface FCashPaymentIntf {
		void onSuccess();

		void onCancel();
	}

	protected Button btnPay;
	protected View vBtnPayLine;
	protected View vBtnPayShadow;
	protected TextView tvInputAmount;
	protected TextView tvChange;
	protected LinearLayout llProgress;
	protected MelneNiaProgressBar pbProgress;
	protected LinearLayout llbtnPay;
	protected LinearLayout llHeaders;
	protected FrameLayout flKeyboard;
	protected TextView tvPaymentAmount;
	protected View vBackspaceHighlightShadow;
	protected ImageView ivBackspace;

	private Timer timer;
	private Handler handler;

	private FCashPaymentIntf intf;
	private StringBuilder amountString;
	/**
	 * Cash handed over, fixed in onContinueBtnClick and passed to holdPayment when the SUCCESS
	 * state arrives.
	 */
	private double customerCashAmount = 0D;

	/**
	 * Must be called before cancel or a successful transaction, since both call intf without a
	 * null check.
	 */
	public void setIntf(FCashPaymentIntf intf) {
		this.intf = intf;
	}

	public void init() {
		pbProgress.getIndeterminateDrawable().setColorFilter(
		        ResourseUtils.getColor(context, R.color.blue),
		        PorterDuff.Mode.SRC_IN);
		onInit();
	}

	protected void onInit() {
		// Returning true consumes every event, so the view's own click handling does not run and
		// backspace fires only from ACTION_UP here, and only when UiHelper.isInside accepts the
		// release point; ACTION_CANCEL just clears the highlight.
		ivBackspace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						highlightBakspaceBtn();
						break;
					case MotionEvent.ACTION_UP:
						unhighlightBakspaceBtn();
						if (UiHelper.isInside(v, event))
							onBackspaceBtnClick();
						break;
					case MotionEvent.ACTION_CANCEL:
						unhighlightBakspaceBtn();
						break;
				}
				return true;
			}
		});

		// Pressed look on ACTION_DOWN, normal look on ACTION_UP or ACTION_CANCEL; payment proceeds
		// only when the finger is lifted where UiHelper.isInside accepts it.
		btnPay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						highlightBtn();
						break;
					case MotionEvent.ACTION_UP:
						unhightlightBtn();
						if (UiHelper.isInside(v, event))
							onPayClicked();
						break;
					case MotionEvent.ACTION_CANCEL:
						unhightlightBtn();
						break;
				}
				return true;
			}
		});

		pbProgress.getIndeterminateDrawable().setColorFilter(
		        ResourseUtils.getColor(context, R.color.blue),
		        PorterDuff.Mode.SRC_IN);
		handler = new Handler();
		hideProgress();

		// The hint shows the total, matching onContinueBtnClick, which charges exactly the total
		// when nothing is typed.
		tvInputAmount.setHint(Utils.priceFormat(basketController
		        .getTotalPriceWithDiscount().doubleValue()));
		tvPaymentAmount.setText(Utils.priceFormat(basketController
		        .getTotalPriceWithDiscount().doubleValue()));
		updateUIAmount();
	}

	private void highlightBakspaceBtn() {
		vBackspaceHighlightShadow.setVisibility(View.VISIBLE);
	}

	private void unhighlightBakspaceBtn() {
		vBackspaceHighlightShadow.setVisibility(View.GONE);
	}

	private void onPayClicked() {
		onContinueBtnClick();
	}

	private void unhightlightBtn() {
		btnPay.setBackgroundColor(ResourseUtils.getColor(context,
		        R.color.blue_dark));
		vBtnPayShadow.setVisibility(View.VISIBLE);
	}

	private void highlightBtn() {
		btnPay.setBackgroundColor(ResourseUtils.getColor(context, R.color.blue));
		vBtnPayShadow.setVisibility(View.GONE);
	}

	// keyboard
	public void onCancelBtnClick() {
		// Stops the running transaction before telling the host, so the host gets control with no
		// transaction in progress.
		transactionControllerFabric.getTransactionController().stopTransaction();
		intf.onCancel();
	}

	public void on0BtnClick() {
		updateAmount("0");
	}

	public void on00BtnClick() {
		updateAmount("00");
	}

	public void on1BtnClick() {
		updateAmount("1");
	}

	public void on2BtnClick() {
		updateAmount("2");
	}

	public void on3BtnClick() {
		updateAmount("3");
	}

	public void on4BtnClick() {
		updateAmount("4");
	}

	public void on5BtnClick() {
		updateAmount("5");
	}

	public void on6BtnClick() {
		updateAmount("6");
	}

	public void on7BtnClick() {
		updateAmount("7");
	}

	public void on8BtnClick() {
		updateAmount("8");
	}

	public void on9BtnClick() {
		updateAmount("9");
	}

	public void onPointBtnClick() {
		updateAmount(".");
	}

	public void onBackspaceBtnClick() {
		// An empty string is the backspace signal in updateAmount.
		updateAmount("");
	}

	/**
	 * Empty input means exact payment, so the total is taken as tendered. Otherwise the typed sum
	 * must reach the total after Utils.round2; for a total of 37.50, typing 20 posts OnError and
	 * starts nothing. If the text fails to parse, the amount stays 0 and fails that check.
	 */
	public void onContinueBtnClick() {
		customerCashAmount = 0;
		if (TextUtils.isEmpty(amountString)) {
			customerCashAmount = Utils.round2(basketController
			        .getTotalPriceWithDiscount());
		} else {
			try {
				customerCashAmount = Double.valueOf(amountString.toString());
			} catch (NumberFormatException nfe) {
			}

			if (customerCashAmount < Utils.round2(basketController
			        .getTotalPriceWithDiscount())) {
				EventBus.getDefault().post(
				        new OnError(context
				                .getString(R.string.f_cash_payment_input_value_error)));
				return;
			}
		}

		transactionControllerFabric.startTransaction(context,
		        PaymentMethod.CASH, TerminalType.NO, getOperationType());
	}

	private MelneNiaApi.OperationType getOperationType() {
		return MelneNiaApi.OperationType.PAYMENT;
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	public void onEvent(OnTransactionStateUpdated event) {
		// The case is chosen from the controller's current state, not from the event object; any
		// other state changes nothing.
		switch (transactionControllerFabric.getTransactionController()
		        .getPaymentState()) {
			case PROGRESS:
			case SEND_REQUEST_TO_SERVER:
				showProgress();
				break;
			case ERROR:
				hideProgress();
				// On ERROR the transaction is finished before the message is shown, and the keypad
				// is visible again for another try.
				transactionControllerFabric.finishTransaction();
				showError(transactionControllerFabric.getTransactionController()
				        .getStateMessage());
				break;
			case SUCCESS:
				hideProgress();
				// Records the payment with the sum fixed at Continue, before the host is told.
				basketController.holdPayment(getActivity(), customerCashAmount);

				intf.onSuccess();
				break;
		}
	}

	public void hideProgress() {
		llbtnPay.setVisibility(View.VISIBLE);
		flKeyboard.setVisibility(View.VISIBLE);
		llHeaders.setVisibility(View.VISIBLE);
		llProgress.setVisibility(View.GONE);
	}

	public void showProgress() {
		// The GONE check makes repeated PROGRESS or SEND_REQUEST_TO_SERVER updates harmless.
		if (llProgress.getVisibility() == View.GONE) {
			llbtnPay.setVisibility(View.GONE);
			flKeyboard.setVisibility(View.GONE);
			llHeaders.setVisibility(View.GONE);
			llProgress.setVisibility(View.VISIBLE);
		}
	}

	private void updateProgressTo(int progress) {
		if (pbProgress == null) { return; }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it exists before init(), which reads it through updateUIAmount.
		amountString = new StringBuilder();
	}

	private boolean isPointEnabled = true;

	/**
	 * Adds one key to amountString. A point needs at least one digit before it and only one is
	 * allowed; a second zero after a lone "0" is ignored. With a point the text may be at most 12
	 * characters with at most two decimals: "12.3" takes "4" (1+1=2) but not "00" (1+2=3). Without
	 * a point the digits stop at 9: "12345678" refuses "00" (8+2=10) but still takes ".".
	 */
	public void updateAmount(String amount) {
		if (!isPointEnabled)
			return;

		if (amount.equals(".")) {
			if (amountString.indexOf(".") >= 0 || amountString.length() == 0) { return; }
		}

		if (amount.equals("0")) {
			if (amountString.length() == 1 && amountString.indexOf("0") == 0) { return; }
		}

		if (amount.length() == 0 /* backspace */ ) {
			if (amountString.length() > 0) {
				amountString.deleteCharAt(amountString.length() - 1);
				updateUIAmount();
			}
			return;
		}

		int indexOfPoint = amountString.indexOf(".");

		// Two decimals already typed: for "12.34", 5-2=3>2, so nothing more is added.
		if (amountString.length() > 2 && indexOfPoint >= 0
		        && (amountString.length() - indexOfPoint) > 2) { return; }

		if (indexOfPoint >= 0) {
			if (amountString.length() + amount.length() > 12) { return; }

			if (amountString.length() - 1 - indexOfPoint + amount.length() > 2) { return; }
		} else {
			if (amountString.length() + amount.length() > 9 && !amount.equals(".")) { return; }
		}

		amountString.append(amount);
		updateUIAmount();
	}

	private void updateUIAmount() {
		// Shown with a comma as the decimal separator, while amountString keeps a point so
		// Double.valueOf can parse it.
		tvInputAmount.setText(amountString.toString().replace(".", ","));
		double amount = 0D;
		// Empty text fails to parse and counts as 0; "12." parses as 12.0.
		try {
			amount = Double.valueOf(amountString.toString());
		} catch (NumberFormatException nfe) {
		}
		// Change is the entered sum minus the total, never below zero: 50 against 37.50 shows
		// 12.50, and 20 shows 0.
		amount = amount - basketController.getTotalPriceWithDiscount();

		if (amount < 0)
			amount = 0D;

		tvChange.setText(Utils.priceFormat(amount));

	}
}
