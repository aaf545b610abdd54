/*
 * Collects a phone number for a mobile payment and passes it, as digits only, to a
 * ViewMCPhoneNumberIntf callback. Once etPhone is bound, init attaches a phone text watcher,
 * prefills the field from the shared MPModel phone when one is stored, and opens the keyboard. On
 * continue, the input must pass isPhoneFill and then isPhoneValid before pay runs; either failure
 * shows the same alert and stops. Cancel also goes to the callback, so setIntf must be called
 * before cancel or continue can fire.
 */
package com.melnenia.ui.payment.mobilePayment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.payment.iamobile.views.BaseCancelableView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

public class ViewMCPhoneNumber extends BaseCancelableView {

    protected String TAG = ViewMCPhoneNumber.class.getSimpleName();

    protected EditText etPhone;

    private ViewMCPhoneNumberIntf intf;

    public ViewMCPhoneNumber(Context context) {
        super(context);
    }

    public ViewMCPhoneNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCancel() {
        intf.onCancel();
    }

    public void init() {
        etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));

        if (!TextUtils.isEmpty(MPModel.getInstance().getPhone())) {
            etPhone.setText(MPModel.getInstance().getPhone());
            // Puts the cursor after the prefilled text so the user keeps typing at the end.
            etPhone.setSelection(etPhone.getText().length());
        }
        showKeyboard();
    }

    public void onContinueBtnClick() {
        if (!isPhoneFill()) {
            AlertHelper.showAlert(context, R.string.ia_mobile_phone_incorrect);
            return;
        }

        if (!isPhoneValid()) {
            AlertHelper.showAlert(context, R.string.ia_mobile_phone_incorrect);
            return;
        }

        // The number is built only when more than one digit remains, so an input with a single
        // digit sends an empty string. For example, "(12) 345-67-89" is reduced to "123456789".
        String phoneNumber = "";
        if (etPhone.getText().toString().replaceAll("\\D", "").length() > 1) {
            phoneNumber = etPhone.getText().toString().replaceAll("\\D", "")
                    .replace("(", "")
                    .replace(")", "")
                    .replace("+", "");
        }

        intf.pay(phoneNumber);
    }

    public void hideKeyboard() {
        Utils.hideKeyboard(etPhone, context);
    }

    public void showKeyboard() {
        etPhone.requestFocus();
        Utils.showKeyboard(etPhone, context);
    }

    /**
     * Counts the field as unfilled when it holds no digits, or when its only digit is "7"; for
     * example, "+7 (" is unfilled.
     */
    public boolean isPhoneFill() {
        String phoneNumber = etPhone.getText().toString();

        if (phoneNumber.replaceAll("\\D", "").length() == 0
                || phoneNumber.replaceAll("\\D", "").equals("7")) {

            return false;
        }

        return true;
    }

    /**
     * Only the raw text length is checked, separators included. Any text of 18 or more characters
     * passes, and shorter text fails.
     */
    public boolean isPhoneValid() {
        boolean valid;

        String phoneNumber = etPhone.getText().toString();

        if (phoneNumber.length() < 18) {
            return false;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            valid = false;
        } else {
            valid = true;
        }

        return valid;
    }

    public void setIntf(ViewMCPhoneNumberIntf intf) {
        this.intf = intf;
    }

    /**
     * Callback supplied by the owner: pay receives the digits-only number, and onCancel runs when
     * the cancel action fires.
     */
    public interface ViewMCPhoneNumberIntf {
        void pay(String phoneNumber);
        void onCancel();
    }
}
