/*
 * Shows one button per available payment method plus phone and email fields for the receipt, and
 * hands the chosen method and the entered contacts to the host. Once the views are bound, init()
 * builds paymentTypeList from the Global availability flags and hides the buttons of methods that
 * are not available. It also colors the remaining buttons, wires the field watchers and gives each
 * button a click handler. Every click goes through startPayment, which runs checkFields and calls
 * onPaymentTypeSelected only when validation passes. A global layout listener hides the button row
 * while the soft keyboard is up.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.watcher.PhoneTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class ViewRegisterPaymentBtns extends BaseView {
	/**
	 * Host callbacks; onPaymentTypeSelected receives the phone as digits only (or an empty string)
	 * and the email exactly as typed.
	 */
	public interface ViewPaymentBtnsIntf {
		public abstract void onPaymentTypeSelected(PaymentMethod paymentType, String phone, String email);
		public abstract void executeHideKeyboard();
		public abstract void onCancel();
		public abstract String getAmount();
	}

	protected ShadowButton sbtnBlackCash;

	protected ShadowButton sbtnCash;

	protected ShadowButton sbtnCard;
	protected ShadowButton sbtnCardIa;

	protected ShadowButton sbtnCardMC;

	protected LinearLayout llPaymentTypeButtons;

	protected FrameLayout flMainFrame;

	/**
	 * Recomputed on every global layout pass of flMainFrame, so it reflects the last layout rather
	 * than the current instant.
	 */
	public boolean keyboardVisible;

	protected EditText etPhone;

	protected EditText etEmail;

	protected View vPhoneBottomLine;
	protected View vPhoneErrorBottomLine;

	protected View vEmailBottomLine;
	protected View vEmailErrorBottomLine;

	/**
	 * Resource ids applied by position in paymentsBtns; index 0 goes to the first entry of that
	 * list.
	 */
	private Integer[] btnsColors = new Integer[]{
		R.color.blue,
		R.color.blue_dark,
		R.color.blue_darker_dark,
		R.color.blue_darker_darker_dark
	};

	private List<ShadowButton> paymentsBtns = new ArrayList<>();

	/**
	 * Available methods in checking order: black cash, cash, terminal, IA, MC; filled only by
	 * init().
	 */
	List<PaymentMethod> paymentTypeList = new ArrayList<>();

	/**
	 * Written by checkFields on each payment attempt and read immediately afterwards by
	 * startPayment.
	 */
	private String phone = "";
	private String email = "";

	private ViewPaymentBtnsIntf intf;

	public void setIntf(ViewPaymentBtnsIntf intf) {
		this.intf = intf;
	}

	public List<PaymentMethod> getPaymentTypeList() {
		return paymentTypeList;
	}

	public ViewRegisterPaymentBtns(Context context) {
		super(context);
	}

	public ViewRegisterPaymentBtns(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keyboard height is the root view height minus the bottom of the visible window frame. For
	 * example, a root of 1920 and a visible bottom of 1100 give 820, which exceeds 288, so the row
	 * is hidden.
	 */
	private void keyboardChangeVisibilityDetect() {
		flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					Rect r = new Rect();
					flMainFrame.getWindowVisibleDisplayFrame(r);
					int screenHeight = flMainFrame.getRootView().getHeight();

					int keypadHeight = screenHeight - r.bottom;

					// the keyboard counts as shown when it covers more than 15% of the root view
					keyboardVisible = keypadHeight > screenHeight * 0.15;
					Utils.setVisibility(llPaymentTypeButtons, !keyboardVisible);
				}
			});
	}

	public void init() {
		if (context == null) return;

		keyboardChangeVisibilityDetect();

		// The order of these checks sets the order of paymentTypeList; initPaymentBtns repeats the
		// same checks for the buttons.
		if (Global.getBlackCashAvailable(context)) {
			paymentTypeList.add(PaymentMethod.BLACK_CASH);
		}

		if (Global.getCashAvailable(context)) {
			paymentTypeList.add(PaymentMethod.CASH);
		}
		if (Global.getMposAvailable(context)) {
			paymentTypeList.add(PaymentMethod.TERMINAL);
		}
		if (Global.getIaAvailable(context)) {
			paymentTypeList.add(PaymentMethod.IA);
		}
		if (Global.getMobileCommerceAvailable(context)) {
			paymentTypeList.add(PaymentMethod.MC);
		}

		initPaymentBtns();

		initSendReceipt();

		sbtnBlackCash.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
			@Override
			public void onClicked() {
				startPayment(PaymentMethod.BLACK_CASH);
			}
		});

		sbtnCash.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
			@Override
			public void onClicked() {
				startPayment(PaymentMethod.CASH);
			}
		});

		sbtnCard.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
			@Override
			public void onClicked() {
				startPayment(PaymentMethod.TERMINAL);
			}
		});
		sbtnCardIa.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
			@Override
			public void onClicked() {
				startPayment(PaymentMethod.IA);
			}
		});
		sbtnCardMC.setOnClickListener(new ShadowButton.ShadowButtonIntf() {
			@Override
			public void onClicked() {
				startPayment(PaymentMethod.MC);
			}
		});
	}

	/**
	 * Each enabled button is inserted at index 0, so paymentsBtns is the reverse of the checking
	 * order. The last enabled method gets the first color; a fifth one keeps the last color.
	 */
	private void initPaymentBtns() {
		if (Global.getBlackCashAvailable(context))
			paymentsBtns.add(0, sbtnBlackCash);
		else sbtnBlackCash.setVisibility(GONE);

		if (Global.getCashAvailable(context))
			paymentsBtns.add(0, sbtnCash);
		else sbtnCash.setVisibility(GONE);

		if (Global.getMposAvailable(context))
			paymentsBtns.add(0, sbtnCard);
		else sbtnCard.setVisibility(GONE);
		if (Global.getIaAvailable(context))
			paymentsBtns.add(0, sbtnCardIa);
		else sbtnCardIa.setVisibility(GONE);
		if (Global.getMobileCommerceAvailable(context))
			paymentsBtns.add(0, sbtnCardMC);
		else sbtnCardMC.setVisibility(GONE);

		// Example: with cash, terminal and MC enabled, the list is MC, terminal, cash, which
		// receive btnsColors[0], [1] and [2].
		for (int i = 0; i < paymentsBtns.size(); i++) {
			paymentsBtns.get(i).setBackgroundColor(btnsColors[Math.min(i, btnsColors.length - 1)]);
		}
	}

	/**
	 * Both error lines start hidden, and any edit to a field hides its error line again, so an
	 * error from checkFields lasts until the next edit. The phone field takes focus, and both
	 * fields are reset at the end.
	 */
	private void initSendReceipt() {
		hideEmailError();
		hidePhoneError();
		etPhone.addTextChangedListener(new ErrorPhoneTextWatcher(etPhone));
		etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				hideEmailError();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etEmail.setFocusable(true);
		etEmail.setFocusableInTouchMode(true);

		etPhone.setFocusable(true);
		etPhone.setFocusableInTouchMode(true);
		etPhone.requestFocus();

		clearClientData();
	}

	/**
	 * The phone is reset to the "+7" prefix rather than emptied; checkFields treats that prefix as
	 * no phone because it yields only two digits.
	 */
	public void clearClientData() {
		if (etEmail != null) {
			etEmail.setText("");
			etPhone.setText("+7");
		}
	}

	private void showEmailError() {
		vEmailErrorBottomLine.setVisibility(VISIBLE);
	}

	private void showPhoneError() {
		vPhoneErrorBottomLine.setVisibility(VISIBLE);
	}

	private void hideEmailError() {
		vEmailErrorBottomLine.setVisibility(GONE);
	}

	private void hidePhoneError() {
		vPhoneErrorBottomLine.setVisibility(GONE);
	}

	private void showRequireCustomerDataError() {
		AlertHelper.showAlert(context, context.getString(R.string.message_require_customer_data));
	}

	/**
	 * Strips every non-digit from the phone, and fewer than two digits count as no phone, so a
	 * bare "+7" becomes "". A given phone must have exactly 11 digits: "+7" plus ten digits
	 * passes, while "+7 912" leaves 4 digits and shows the phone error. All three checks run, so
	 * several errors can show at once. The required-data alert appears only when both fields are
	 * empty and Global requires customer data.
	 */
	private boolean checkFields() {
		boolean result = true;
		phone = etPhone.getText().toString().replaceAll("\\D", "");
		email = etEmail.getText().toString();
		if (phone.length() < 2)
			phone = "";
		boolean phoneExist = phone.length() > 0;
		boolean emailExist = email.length() > 0;

		boolean require = Global.isRequireCustomerData(context);

		if (emailExist && !com.melnenia.lib.utils.Utils.isValidEmail(email)) {
			result = false;
			showEmailError();
		}

		if (phoneExist && phone.length() != 11) {
			result = false;
			showPhoneError();
		}

		if (require && !phoneExist && !emailExist) {
			result = false;
			showRequireCustomerDataError();
		}
		return result;
	}

	/**
	 * An empty stored phone falls back to the "+7" prefix; the stored email is set as it is.
	 */
	public void show() {
		setVisibility(VISIBLE);

		Customer customer = DataHelper.getCustomer(context);
		if (TextUtils.isEmpty(customer.getPhone()))
			etPhone.setText("+7");
		else
			etPhone.setText(customer.getPhone());
		etEmail.setText(customer.getEmail());
	}

	/**
	 * setIntf must have been called first. When validation fails, nothing is sent and the error
	 * marks stay until the user edits a field.
	 */
	public void startPayment(PaymentMethod paymentType) {
		if (checkFields())
			intf.onPaymentTypeSelected(paymentType, phone, email);
	}

	/**
	 * Keeps PhoneTextWatcher's handling and also clears the phone error on every change. Once the
	 * text holds 11 or more digits, it asks the host to hide the keyboard, if a host is set.
	 */
	class ErrorPhoneTextWatcher extends PhoneTextWatcher {

		public ErrorPhoneTextWatcher(EditText editText) {
			super(editText);
		}

		public ErrorPhoneTextWatcher(EditText editText, boolean usePhoneNumberValidator) {
			super(editText, usePhoneNumberValidator);
		}

		@Override
		public void afterTextChanged(Editable s) {
			super.afterTextChanged(s);
			hidePhoneError();
			if (editText.getText().toString().replaceAll("[^0-9]", "").length() >= 11 && intf != null)
				intf.executeHideKeyboard();
		}
	}
}
