/*
 * Screen for charging an arbitrary amount with a text description, with optional customer identity
 * fields for fiscal data. The host calls setIntf, which wires ViewPaymentBtns. When a payment type
 * is picked, the price and description are validated, and the basket is rebuilt with the custom
 * amount plus any fiscal fields, saved, and the choice is forwarded to the host. init restores the
 * amount and description from the global Order, and save writes them back on pause and after each
 * successful check. Customer fields are shown and validated only for one merchant id.
 */
package com.melnenia.ui.infoPayment;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.Utils;
import com.melnenia.models.OrderFiscalFields;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.adapters.TemplatesAdapter;
import com.melnenia.ui.fragments.Base.FBaseFreePosition;
import com.melnenia.ui.view.SwipeLayout;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.ui.view.common.MelneNiaEditText;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.util.ArrayList;

/**
 * Свободная позиция.
 */

public class FFreePosition extends FBaseFreePosition {

	/**
	 * Блок способов принятия платежа.
	 */
	protected ViewPaymentBtns vPaymentBtns;

	/**
	 * Редактирование ФИО покупателя.
	 */
	protected MelneNiaEditText customerFIOEditText;

	/**
	 * Редактирование Паспорта покупателя.
	 */
	protected MelneNiaEditText customerPassportEditText;

	/**
	 * Редактирование ИНН покупателя.
	 */
	protected MelneNiaEditText customerInnEditText;

	/**
	 * Блок дефолтного описания.
	 */
	protected CheckedTextView chtvDefaultDesc;

	/**
	 * Список шаблонов.
	 */
	protected ListView lvTemplates;

	/**
	 * Свайп для "начала новой оплаты"
	 */
	protected SwipeLayout slClearOrder;

	/**
	 * Шаблоны.
	 */
	private ArrayList<String> templates;

	/**
	 * Адаптер списка шаблонов.
	 */
	private TemplatesAdapter templatesAdapter;

	/**
	 * Host callbacks. They are set by setIntf, which assigns this field before wiring the buttons.
	 */
	private FFreePositionIntf intf;

	/**
	 * Stores the host callback and the button block, then wires the buttons, so intf is already
	 * set when any button callback runs.
	 */
	public void setIntf(FFreePositionIntf intf, ViewPaymentBtns vPaymentBtns) {
		this.intf = intf;
		this.vPaymentBtns = vPaymentBtns;
		initPaymentBtns();
	}

	protected void initPaymentBtns() {
		vPaymentBtns.setIntf(new ViewPaymentBtns.ViewPaymentBtnsIntf() {
			@Override
			public boolean checkParams() {
				return checkPriceAndDescription();
			}

			@Override
			public String getAmount() {
				return Utils.priceFormat(getPrice());
			}

			@Override
			public void executeHideKeyboard() {
				hideKeyboard();
			}

			@Override
			public void onCancel() {
				executeHideKeyboard();
			}

			@Override
			public void onPaymentTypeSelected(PaymentMethod paymentMethod, String paymentCurrency, String wallet_id) {
				// The basket is emptied first so the payment carries only the entered amount, and
				// it is persisted before the host starts the payment.
				if (checkPriceAndDescription()) {
					basketController.removeAllProducts();
					basketController.addCustomAmount();
					basketController.addCustomAmount(context, description, amount);
					// Fiscal fields are attached only when customer data is required, using values
					// trimmed by the getters below.
					if (needCustomerDataForFiscal()) {
						OrderFiscalFields orderFiscalFields = new OrderFiscalFields();
						orderFiscalFields.setPoint_of_entry("app");
						orderFiscalFields.setCustomerFIO(getCustomerFIO());
						orderFiscalFields.setCustomerPassport(getCustomerPassport());
						orderFiscalFields.setCustomerInn(getCustomerInn());
						basketController.setOrderFiscalFields(orderFiscalFields);
					}
					basketController.saveOnDeviceOff(context);
					intf.onPaymentTypeSelected(paymentMethod, paymentCurrency, wallet_id);
				}
			}

			@Override
			public void btnsVisibilityChanged(boolean isVisible) {
				if (intf != null) intf.btnsVisibilityChanged(isVisible);
			}
		});
		vPaymentBtns.setVisibility(View.VISIBLE);
	}

	/**
	 * Asks for confirmation. On accept, it finishes the current payment and asks the activity to
	 * start a new one. It then reloads the keypad from the global order and clears the description
	 * before redrawing.
	 */
	public void onCrearOrderClicked() {
		slClearOrder.close();
		AlertHelper.showAlert(context, R.string.message_new_payment, true, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				basketController.finishPayment(context);
				((BaseFragmentActivity) context).newPayment();
				vKeyboard.setValue(Global.getOrder(context).getAmount());
				description = null;
				baseInit();
			}
		});
	}

	/**
	 * The description is committed only when it and the fiscal fields pass validation. Otherwise
	 * the editor stays open with the error shown.
	 */
	public void onSaveDescriptionBtnClicked() {
		if (descriptionAndFiscalFieldIsCorrect()) {
			description = descriptionEditText.getText();
			updateUI();
			hideEditDescription();
		}
	}

	/**
	 * Parses the amount label after turning a decimal comma into a dot, so "12,50" becomes 12.5.
	 * Empty or unparseable text yields 0, which checkPriceAndDescription rejects as a bad amount.
	 */
	public double getPrice() {
		String strAmount = tvAmount.getText().toString();
		strAmount = strAmount.replace(",", ".");
		double price = 0;
		try {
			if (!TextUtils.isEmpty(strAmount)) {
				price = Double.valueOf(strAmount);
			}
		} catch (Exception e) {
		}
		return price;
	}

	/**
	 * Returns true only for a non-zero amount with a valid description and fiscal block, and then
	 * saves the order. A zero amount shows one of two messages, chosen by whether the displayed
	 * description is empty. Validation itself reads the editor text.
	 */
	protected boolean checkPriceAndDescription() {
		amount = getPrice();
		description = tvDescription.getText().toString();
		if (amount == 0) {
			String msg = getString(R.string.message_bad_amount);
			if (TextUtils.isEmpty(description)) {
				msg = getString(R.string.message_bad_amount_description);
			}
			AlertHelper.showAlert(context, msg);
		} else if (descriptionAndFiscalFieldIsCorrect()) {
			save();
			return true;
		}
		return false;
	}

	/**
	 * Configures the three customer fields and the description editor and restores their values
	 * from the basket and the global order. It then runs baseInit and loads the keypad amount. It
	 * returns early when there is no context.
	 */
	public void init() {
		if (context == null) return;

		// Фискальные поля
		com.melnenia.utils.Utils.setVisibility(customerFIOEditText, needCustomerDataForFiscal());
		// Each customer field reports SUCCESS for any text, so it never flags itself. Its real
		// checks happen in descriptionAndFiscalFieldIsCorrect.
		customerFIOEditText.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
			@Override
			public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
				return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
			}
		});
		customerFIOEditText.onSuccess();
		customerFIOEditText.setHint("ФИО покупателя");
		customerFIOEditText.setIgnoreEmptyStatusOnDefault(true);
		InputFilter[] FilterArray;
		FilterArray = new InputFilter[1];
		// Caps name input at 236 characters. The passport and INN fields below are capped at 15
		// and 12.
		FilterArray[0] = new InputFilter.LengthFilter(236);
		customerFIOEditText.getEditField().setFilters(FilterArray);
		customerFIOEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

		com.melnenia.utils.Utils.setVisibility(customerPassportEditText, needCustomerDataForFiscal());
		customerPassportEditText.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
			@Override
			public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
				return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
			}
		});
		customerPassportEditText.onSuccess();
		customerPassportEditText.setHint("Паспорт покупателя");
		customerPassportEditText.setIgnoreEmptyStatusOnDefault(true);
		InputFilter[] FilterArray2;
		FilterArray2 = new InputFilter[1];
		FilterArray2[0] = new InputFilter.LengthFilter(15);
		customerPassportEditText.getEditField().setFilters(FilterArray2);

		com.melnenia.utils.Utils.setVisibility(customerInnEditText, needCustomerDataForFiscal());
		customerInnEditText.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
			@Override
			public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
				return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
			}
		});
		customerInnEditText.onSuccess();
		customerInnEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		customerInnEditText.setHint("ИНН покупателя");
		customerInnEditText.setIgnoreEmptyStatusOnDefault(true);
		InputFilter[] FilterArray3;
		FilterArray3 = new InputFilter[1];
		FilterArray3[0] = new InputFilter.LengthFilter(12);
		customerInnEditText.getEditField().setFilters(FilterArray3);

		// Refills the customer fields from fiscal data already attached to the basket, when there
		// is any.
		if (basketController.getOrderFiscalFields() != null) {
			String customerFIO = basketController.getOrderFiscalFields().getCustomerFIO();
			customerFIOEditText.setText(customerFIO);
			String customerPassport = basketController.getOrderFiscalFields().getCustomerPassport();
			customerPassportEditText.setText(customerPassport);
			String customerInn = basketController.getOrderFiscalFields().getCustomerInn();
			customerInnEditText.setText(customerInn);
		}
		// Фискальные поля - end

		descriptionEditText.setIntf(new MelneNiaEditText.MelneNiaEditTextIntf() {
			@Override
			public MelneNiaEditText.MelneNiaEditTextState checkTextState() {
				return MelneNiaEditText.MelneNiaEditTextState.SUCCESS;
			}
		});
		descriptionEditText.onSuccess();
		descriptionEditText.setIgnoreEmptyStatusOnDefault(true);
		// A hint from Global takes priority, and the string resource is the fallback when that
		// hint is empty.
		String descriptionHint = Global.getPaymentDescriptionHint(context);
		if (TextUtils.isEmpty(descriptionHint)) {
			descriptionHint = getString(R.string.f_free_position_description_hint);
		}
		descriptionEditText.setHint(descriptionHint);
		tvDescription.setHint(descriptionHint);
		Order order = Global.getOrderN(context);
		description = order.getDescription();
		slClearOrder.setShowMode(SwipeLayout.ShowMode.PullOut);
		// When customer data is required, templates and the default-description toggle are hidden
		// and initTemplates is skipped, so templates stays null.
		if (needCustomerDataForFiscal()) {
			chtvDefaultDesc.setVisibility(View.GONE);
			lvTemplates.setVisibility(View.GONE);
		} else {
			chtvDefaultDesc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					((CheckedTextView) view).toggle();
					DataHelper.setDefaultDescriptionEnabled(context, chtvDefaultDesc.isChecked());
				}
			});
			// With the toggle on, the stored default description replaces the order's description.
			if (DataHelper.isDefaultDescriptionEnabled(context)) {
				chtvDefaultDesc.setChecked(DataHelper.isDefaultDescriptionEnabled(context));
				description = DataHelper.getDefaultDescription(context);
			}

			initTemplates();
		}
		baseInit();
		vKeyboard.setValue(order.getAmount());
	}

	/**
	 * Checks run in this order: non-empty description, the optional regexp from Global, and then,
	 * when customer data is required, a name of at least 2 characters and at most 256, at least
	 * one of passport or INN, a passport of 8 or more characters, and the INN checksum. It stops
	 * at the first failure, shows its alert, marks the field, opens the editor and focuses that
	 * field. It also stores the editor text into description.
	 */
	protected boolean descriptionAndFiscalFieldIsCorrect() {
		description = descriptionEditText.getText();
		if (TextUtils.isEmpty(description)) {
			AlertHelper.showAlert(context, getString(R.string.message_bad_description));
			descriptionEditText.onError();
			showEditDescription();
			descriptionEditText.requestEditTextFocus();
			descriptionEditText.setSelectionToEnd();
			return false;
		} else if (!TextUtils.isEmpty(Global.getRegularDescription(context).getRegexp()) && !description.matches(Global.getRegularDescription(context).getRegexp())) {
			AlertHelper.showAlert(context, Global.getRegularDescription(context).getMsg());
			descriptionEditText.onError();
			showEditDescription();
			descriptionEditText.requestEditTextFocus();
			descriptionEditText.setSelectionToEnd();
			return false;
		} else if (needCustomerDataForFiscal()) {
			String fio = getCustomerFIO();
			if (TextUtils.isEmpty(fio) || fio.length() < 2) {
				AlertHelper.showAlert(context, "Необходимо ввести ФИО покупателя.");
				customerFIOEditText.onError();
				showEditDescription();
				customerFIOEditText.requestEditTextFocus();
				customerFIOEditText.setSelectionToEnd();
				return false;
			} else if (fio.length() > 256) {
				AlertHelper.showAlert(context, "ФИО покупателя не может состоять из более чем 256 символов.");
				customerFIOEditText.onError();
				showEditDescription();
				customerFIOEditText.requestEditTextFocus();
				customerFIOEditText.setSelectionToEnd();
				return false;
			} else {
				String passport = getCustomerPassport();
				String inn = getCustomerInn();
				if (TextUtils.isEmpty(passport) && TextUtils.isEmpty(inn)) {
					AlertHelper.showAlert(context, "Необходимо ввести паспорт или ИНН покупателя.");
					customerPassportEditText.onError();
					showEditDescription();
					customerPassportEditText.requestEditTextFocus();
					customerPassportEditText.setSelectionToEnd();
					return false;
				} else if (!TextUtils.isEmpty(passport) && passport.length() < 8) {
					AlertHelper.showAlert(context, "Паспорт покупателя заполнен неполностью.");
					customerPassportEditText.onError();
					showEditDescription();
					customerPassportEditText.requestEditTextFocus();
					customerPassportEditText.setSelectionToEnd();
					return false;
				} else if (!TextUtils.isEmpty(inn) && !checkInn(inn)) {
					AlertHelper.showAlert(context, "ИНН покупателя заполнен некорректно.");
					customerInnEditText.onError();
					showEditDescription();
					customerInnEditText.requestEditTextFocus();
					customerInnEditText.setSelectionToEnd();
					return false;
				} else {
					return true;
				}
			}
		} else {
			return true;
		}
	}

	private String getCustomerFIO() {
		return customerFIOEditText.getText().trim();
	}

	private String getCustomerPassport() {
		return customerPassportEditText.getText().trim();
	}

	private String getCustomerInn() {
		// All spaces are removed, so "77 07" becomes "7707" before the digit check.
		return customerInnEditText.getText().trim().replace(" ", "");
	}

	/**
	 * Accepts only digit strings of length 10 or 12 whose check digits match. Each check digit is
	 * a weighted digit sum taken mod 11 and then mod 10, so a remainder of 10 maps to 0. For
	 * example, for 1234567894 the first nine digits give 2+8+30+12+25+54+28+48+72=279, and 279 %
	 * 11 = 4, which matches the last digit.
	 */
	private boolean checkInn(String inn) {
		if (TextUtils.isDigitsOnly(inn) && (inn.length() == 10 || inn.length() == 12)) {
			if (inn.length() == 10) {
				int[] digits = toIntArray(inn);
				return digits[9] == (
						digits[0] * 2 +
								digits[1] * 4 +
								digits[2] * 10 +
								digits[3] * 3 +
								digits[4] * 5 +
								digits[5] * 9 +
								digits[6] * 4 +
								digits[7] * 6 +
								digits[8] * 8
				) % 11 % 10;
			} else if (inn.length() == 12) {
				// The twelve-digit form has two check digits: index 10 is computed from the first
				// ten digits and index 11 from the first eleven, each with its own weights.
				int[] digits = toIntArray(inn);
				return (
						digits[10] == (
								digits[0] * 7 +
										digits[1] * 2 +
										digits[2] * 4 +
										digits[3] * 10 +
										digits[4] * 3 +
										digits[5] * 5 +
										digits[6] * 9 +
										digits[7] * 4 +
										digits[8] * 6 +
										digits[9] * 8
						) % 11 % 10 && digits[11] == (
								digits[0] * 3 +
										digits[1] * 7 +
										digits[2] * 2 +
										digits[3] * 4 +
										digits[4] * 10 +
										digits[5] * 3 +
										digits[6] * 5 +
										digits[7] * 9 +
										digits[8] * 4 +
										digits[9] * 6 +
										digits[10] * 8
						) % 11 % 10
				);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Converts each character to its digit value. checkInn calls it only after isDigitsOnly has
	 * passed.
	 */
	private int[] toIntArray(String s) {
		int[] result = new int[s.length()];
		for (int i = 0; i < s.length(); i++) result[i] = Integer.valueOf("" + s.charAt(i));
		return result;
	}

	/**
	 * Инициализация шаблонов.
	 */
	private void initTemplates() {
		// Tapping a template makes it the description and closes the editor.
		lvTemplates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				description = templates.get(position);
				updateUI();
				hideEditDescription();
			}
		});
		// The cast assumes Global returns an ArrayList. The same list backs the adapter and the
		// click handler's lookups by position.
		templates = (ArrayList<String>) Global.getDescTemplates(context);
		templatesAdapter = new TemplatesAdapter(context, templates);
		lvTemplates.setAdapter(templatesAdapter);

	}

	@Override
	public void onPause() {
		save();
		super.onPause();
	}

	/**
	 * Writes the keypad amount and the displayed description into the global order. If the default
	 * toggle is checked, the current description also becomes the stored default.
	 */
	public void save() {
		Order order = Global.getOrderN(context);
		order.setAmount(getPrice());
		order.setDescription(tvDescription.getText().toString());
		Global.setOrder(context, order);
		if (chtvDefaultDesc.isChecked()) {
			DataHelper.setDefaultDescription(context, description);
		}
	}

	@Override
	protected void showEditDescription() {
		vKeyboard.setVisibility(View.GONE);
		flDescription.setVisibility(View.VISIBLE);
		// The soft keyboard opens only when there is no template list to choose from.
		if (templates == null || templates.size() == 0) {
			showKeyboard();
		}
		descriptionEditText.requestEditTextFocus();
		descriptionEditText.setSelectionToEnd();
		// Payment buttons are hidden while editing and are shown again by hideEditDescription.
		if (vPaymentBtns != null) vPaymentBtns.setVisibility(View.GONE);
	}

	@Override
	protected void hideEditDescription() {
		super.hideEditDescription();
		if (vPaymentBtns != null) vPaymentBtns.setVisibility(View.VISIBLE);
	}

	/**
	 * Customer fiscal data is required only when the merchant id equals this fixed value.
	 */
	private boolean needCustomerDataForFiscal() {
		return "metlife".equals(Global.getMerchant(context).getId());
	}

	/**
	 * Implemented by the host activity. It receives the validated payment choice and changes in
	 * the button block's visibility.
	 */
	public interface FFreePositionIntf {
		void onPaymentTypeSelected(PaymentMethod paymentMethod, String paymentCurrency, String wallet_id);

		void btnsVisibilityChanged(boolean isVisible);
	}
}
