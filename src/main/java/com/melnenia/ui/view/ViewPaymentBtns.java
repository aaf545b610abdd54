/*
 * A payment-type panel: a pay button opens an overlay (flMoreBtns) where the customer's phone and
 * email are prefilled. One button per enabled payment method validates those fields before handing
 * the method, the digits-only phone and the email to the host through ViewPaymentBtnsIntf. Which
 * method buttons show, and their colour shades, come from the Global availability flags when init
 * runs. The host must call setIntf before the overlay is opened or closed, and the view fields
 * must be bound before init runs, because init, the watchers and the layout listener all use them.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.watcher.PhoneTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Блок с кнопками для выбора типа оплаты
 */
public class ViewPaymentBtns extends BaseView {

    protected Button btnPay, btnBlackCashDuplicate, btnCashDuplicate, btnCardDuplicate, btnCardIa, btnCardMC;
    protected LinearLayout llPaymentTypeButtons;
    protected EditText etPhone, etEmail;
    protected FrameLayout flMoreBtns;
    protected TextView tvAmount;
    protected View vEmailBottomLine, vPhoneBottomLine, vEmailErrorBottomLine, vPhoneErrorBottomLine;

    /**
     * Shades given to the visible method buttons in list order; a fifth or later button reuses the
     * last entry.
     */
    private Integer[] btnsDrawables = new Integer[]{
            R.drawable.btn_blue_drawable,
            R.drawable.btn_blue_dark_drawable,
            R.drawable.btn_blue_darker_dark_drawable,
            R.drawable.btn_blue_darkest_drawable
    };

    /**
     * Visible method buttons, each inserted at the head, so the list runs in the reverse order of
     * the checks in initPaymentBtns.
     */
    private List<Button> paymentsBtns = new ArrayList<Button>();

    /**
     * Filled in init from the cash, terminal, IA and mobile-commerce flags; BLACK_CASH is never
     * added here.
     */
    List<PaymentMethod> paymentTypeList = new ArrayList<PaymentMethod>();

    private ViewPaymentBtnsIntf intf;

    /**
     * Set by checkFields on every payment attempt, even one that fails validation, and passed to
     * onPaymentTypeSelected when the checks pass.
     */
    private String phone = "";
    private String email = "";

    public ViewPaymentBtns(Context context) {
        super(context);
    }

    public ViewPaymentBtns(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * close, contentClick and a successful payment click call intf without a null check;
     * showMoreBtns and the phone watcher skip their work while it is null.
     */
    public void setIntf(ViewPaymentBtnsIntf intf) {
        this.intf = intf;
    }

    public void contentClick() {
        intf.executeHideKeyboard();
    }

    public void onCloseBtnClicked() {
        close();
    }

    public void onPaymentBtnClicked() {
        showMoreBtns();
    }

    public void onBlackCashPaymentClicked() {
        startPayment(PaymentMethod.BLACK_CASH);
    }

    public void onCashPaymentClicked() {
        startPayment(PaymentMethod.CASH);
    }
    /**
     * Запуск оплаты через pos-терминал
     */
    public void onCardPaymentClicked() {
        startPayment(PaymentMethod.TERMINAL);
    }

    public void onIAPaymentClicked() {
        startPayment(PaymentMethod.IA);
    }

    public void onMCPaymentClicked() {
        startPayment(PaymentMethod.MC);
    }

    /**
     * Compares the root view's height with the bottom of the visible window frame on every layout
     * pass, and takes the gap as the keyboard height.
     */
    private void keyboardChangeVisibilityDetect() {
        flMoreBtns.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();

                flMoreBtns.getWindowVisibleDisplayFrame(r);
                int screenHeight = flMoreBtns.getRootView().getHeight();

                int keypadHeight = screenHeight - r.bottom;

                // Example: a root height of 1920 and a visible bottom of 1200 give a gap of 720,
                // above 1920 × 0.15 = 288, so the method row is hidden; a gap of 0 with no
                // keyboard shows it.
                if (keypadHeight <= screenHeight * 0.15) {
                    Utils.setVisibility(llPaymentTypeButtons, true);
                } else {
                    Utils.setVisibility(llPaymentTypeButtons, false);
                }
            }
        });
    }

    /**
     * Инициализация view
     */
    public void init() {
        // Returns early without a context, leaving the buttons unconfigured and the overlay in its
        // layout visibility.
        if (context == null) return;

        keyboardChangeVisibilityDetect();

        // заполняем список с доступными типами оплаты
        if (Global.getCashAvailable(context))
            paymentTypeList.add(PaymentMethod.CASH);
        if (Global.getMposAvailable(context))
            paymentTypeList.add(PaymentMethod.TERMINAL);
        if (Global.getIaAvailable(context))
            paymentTypeList.add(PaymentMethod.IA);
        if (Global.getMobileCommerceAvailable(context))
            paymentTypeList.add(PaymentMethod.MC);

        // Both setup steps read the bound views, so init must run only after view binding.
        initPaymentBtns();
        initSendReceipt();

        // The overlay starts hidden; in this class only showMoreBtns makes it visible.
        flMoreBtns.setVisibility(View.GONE);
    }

    private void initPaymentBtns() {
        int i = 0;

        // Each enabled method's button is put at index 0 and each disabled one is hidden; with all
        // five enabled the list ends as MC, IA, card, cash, black cash.
        if (Global.getBlackCashAvailable(context))
            paymentsBtns.add(0, btnBlackCashDuplicate);
        else
            btnBlackCashDuplicate.setVisibility(View.GONE);


        if (Global.getCashAvailable(context))
            paymentsBtns.add(0, btnCashDuplicate);
        else
            btnCashDuplicate.setVisibility(View.GONE);

        if (Global.getMposAvailable(context))
            paymentsBtns.add(0, btnCardDuplicate);
        else
            btnCardDuplicate.setVisibility(View.GONE);

        if (Global.getIaAvailable(context))
            paymentsBtns.add(0, btnCardIa);
        else
            btnCardIa.setVisibility(View.GONE);

        if (Global.getMobileCommerceAvailable(context))
            paymentsBtns.add(0, btnCardMC);
        else
            btnCardMC.setVisibility(View.GONE);

        for (Button btn : paymentsBtns) {
            // The index is clamped to the last shade: in the five-button case MC, IA and card get
            // shades 0, 1 and 2, and both cash buttons get shade 3.
            ResourseUtils.updateDrawable(context, btnsDrawables[Math.min(i, btnsDrawables.length - 1)], btn);
            ++i;
        }
    }

    private void initSendReceipt() {
        hideEmailError();
        hidePhoneError();


        // Editing either field clears its error underline, so a shown error lasts only until the
        // next change.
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
        // The phone field takes focus first; clearClientData then seeds it with the +7 prefix.
        etPhone.requestFocus();

        clearClientData();
    }

    public void close() {
        // Notifies the host before hiding the overlay, then reports the new hidden state.
        intf.onCancel();
        flMoreBtns.setVisibility(View.GONE);
        intf.btnsVisibilityChanged(false);
    }

    private void startPayment(PaymentMethod paymentMethod) {
        // The payment goes to the host only when every field check passes; otherwise the
        // underlines or alert shown by checkFields stay on screen.
        if (checkFields())
            intf.onPaymentTypeSelected(paymentMethod, phone, email);
    }

    public void showMoreBtns() {
        // Opens only when the host is set and accepts its own parameters; stored customer data
        // replaces whatever the fields hold, and an empty stored phone becomes the +7 prefix.
        if (intf != null && intf.checkParams()) {
            Customer c = DataHelper.getCustomer(context);
            if (TextUtils.isEmpty(c.getPhone())) {
                etPhone.setText("+7");
            } else {
                etPhone.setText(c.getPhone());
            }
            etEmail.setText(c.getEmail());

            updateTotal(intf.getAmount());

            flMoreBtns.setVisibility(View.VISIBLE);
            intf.btnsVisibilityChanged(true);
        }
    }

    public void clearClientData() {
        // Skips the reset while the views are not yet bound.
        if (etEmail == null)
            return;

        etEmail.setText("");
        etPhone.setText("+7");
    }

    public void updateTotal(String total) {
        tvAmount.setText(total);
    }

    class ErrorPhoneTextWatcher extends PhoneTextWatcher {

        public ErrorPhoneTextWatcher(EditText eText) {
            super(eText);
        }

        public ErrorPhoneTextWatcher(EditText eText, boolean fromFirstSymbol) {
            super(eText, fromFirstSymbol);
        }

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            hidePhoneError();
            // Counts digits only, so formatting from the parent watcher does not matter; at 11 or
            // more digits the number is taken as complete and the keyboard is hidden.
            String str = editText.getText().toString().replaceAll("[^0-9]", "");
            if (str.length() >= 11 && intf != null) {
                intf.executeHideKeyboard();
            }
        }
    }

    private void showEmailError() {
        vEmailErrorBottomLine.setVisibility(View.VISIBLE);
    }

    private void showPhoneError() {
        vPhoneErrorBottomLine.setVisibility(View.VISIBLE);
    }

    private void showRequireCustomerDataError() {
        AlertHelper.showAlert(context, context.getString(R.string.message_require_customer_data));
    }

    private void hideEmailError() {
        vEmailErrorBottomLine.setVisibility(View.GONE);
    }

    private void hidePhoneError() {
        vPhoneErrorBottomLine.setVisibility(View.GONE);
    }

    private boolean checkFields() {
        // Example: "+7 (912) 345-67-89" gives "79123456789", 11 digits, which passes; the bare
        // prefix "+7" gives "7", below 2, so it counts as no phone.
        phone = etPhone.getText().toString().replaceAll("\\D", "");
        // если кроме кода страны в номере ничего нет, считаем номер не указанным
        if (phone.length() < 2)
            phone = "";
        email = etEmail.getText().toString();

        boolean hasPhone = phone.length() > 0;
        boolean hasEmail = email.length() > 0;
        boolean requireCustomerData = Global.isRequireCustomerData(context);

        // All three checks run even after one fails, so both underlines and the alert can appear
        // together.
        boolean hasError = false;

        // проверяем правильность email
        if (hasEmail && !com.melnenia.lib.utils.Utils.isValidEmail(email)) {
            hasError = true;
            showEmailError();
        }

        // проверяем правильность номера телефона
        if (hasPhone && phone.length() != 11) {
            hasError = true;
            showPhoneError();
        }

        // проверяем наличие данных плательщика, если они нужны
        if (requireCustomerData && !hasPhone && !hasEmail) {
            // With the require flag set, at least one of phone or email must be non-empty; an
            // entered but invalid value still counts as present here and is caught by the checks
            // above.
            hasError = true;
            showRequireCustomerDataError();
        }

        return !hasError;
    }

    /**
     * checkParams gates opening the overlay, getAmount supplies the shown total, and
     * btnsVisibilityChanged reports each open and close.
     */
    public interface ViewPaymentBtnsIntf {
        public void onCancel();

        public void onPaymentTypeSelected(PaymentMethod pt, String phone, String email);

        public void executeHideKeyboard();

        public boolean checkParams();

        public String getAmount();

        public void btnsVisibilityChanged(boolean isVisible);
    }

    /**
     * The open state is read from the overlay's visibility rather than stored separately.
     */
    public boolean isOpen() {
        return flMoreBtns.getVisibility() == View.VISIBLE;
    }

}
