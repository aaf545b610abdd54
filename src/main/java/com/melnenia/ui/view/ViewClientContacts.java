/*
 * Holds a contact form that collects a client's phone and email and passes them to a listener only
 * after they pass validation. setClientData stores the values and, once the fields are bound,
 * fills them in. init attaches watchers that clear the error underlines as the user types, then
 * writes the stored values back into the fields. The send path runs checkFields, which reduces the
 * phone to digits and then shows an email error, shows a phone error or accepts the input. A flag
 * remembers a request to hide the cancel button, so the request can arrive before the views exist.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melnenia.utils.Utils;
import com.melnenia.utils.watcher.PhoneTextWatcher;

public class ViewClientContacts extends BaseView {

    protected EditText etPhone;
    protected EditText etEmail;
    protected View vPhoneBottomLine;
    protected View vPhoneErrorBottomLine;
    protected View vEmailBottomLine;
    protected View vEmailErrorBottomLine;
    protected Button btnCancel;

    private ViewClientContactsIntf intf;
    /**
     * Holds the values from setClientData. After checkFields they hold the normalised values that
     * go to the listener, and init copies them into the fields.
     */
    private String phone = "";
    private String email = "";
    /**
     * Lets hideCancelButton be called before btnCancel is bound; init applies the flag once the
     * views exist.
     */
    private boolean needHideCancelButton = false;

    public ViewClientContacts(Context context) {
        super(context);
    }

    public ViewClientContacts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntf(ViewClientContactsIntf intf) {
        this.intf = intf;
    }

    public void setClientData(String phone, String email) {
        this.phone = phone;
        this.email = email;
        // The fields exist only after inflation. Before that the values are only stored, and init
        // writes them later.
        if(etPhone!=null) {
            // Anything of two characters or fewer is replaced by the "+7" prefix, so null or "7"
            // shows "+7".
            if (phone != null && phone.length() > 2) {
                etPhone.setText(phone);
            } else{
                etPhone.setText("+7");
            }
            etEmail.setText(email);
        }
    }

    public void init() {
        if (context == null) {
            return;
        }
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
        Utils.setVisibility(btnCancel,!needHideCancelButton);
        etPhone.setText(phone);
        etEmail.setText(email);
    }

    public void hideCancelButton(){
        needHideCancelButton = true;
        if(btnCancel!=null){
            Utils.setVisibility(btnCancel,false);
        }
    }

    public void onCancelBtnClicked() {
        intf.onCancel();
    }

    public void onSendBtnClicked() {
        if(checkFields()){
            intf.onSendBtnClicked(phone, email);
        }
    }

    /**
     * A non-empty email that fails the check stops at the email error. Otherwise either a passing
     * email or an 11-digit phone is enough; for example, "+7 (912) 345-67-89" becomes
     * "79123456789" and passes.
     */
    private boolean checkFields() {
        // Drops every non-digit, so spaces, brackets, dashes and the plus sign are not counted.
        phone = etPhone.getText().toString().replaceAll("\\D", "");
        email = etEmail.getText().toString();
        // A lone prefix digit, for example "+7" reduced to "7", counts as no phone and is cleared
        // to "".
        if (phone.length() < 2) {
            phone = "";
        } // +7
        boolean emailValid = true;
        if (!com.melnenia.lib.utils.Utils.isValidEmail(email)) {
            emailValid = false;
            // An empty email that fails the check is not an error by itself; it falls through to
            // the phone check.
            if (email.length() > 0) {
                showEmailError();
                return false;
            }
        }
        // Reached only when the email is not valid, so the phone must then have exactly 11 digits.
        if (!emailValid && (phone.length() < 2 || phone.length() != 11)) {
            showPhoneError();
            return false;
        }
        return true;
    }

    private void showEmailError() {
        vEmailErrorBottomLine.setVisibility(View.VISIBLE);
    }

    private void showPhoneError() {
        vPhoneErrorBottomLine.setVisibility(View.VISIBLE);
    }

    private void hideEmailError() {
        vEmailErrorBottomLine.setVisibility(View.GONE);
    }

    private void hidePhoneError() {
        vPhoneErrorBottomLine.setVisibility(View.GONE);
    }

    class ErrorPhoneTextWatcher extends PhoneTextWatcher{

        public ErrorPhoneTextWatcher(EditText etPhone) {
            super(etPhone);
        }

        public ErrorPhoneTextWatcher(EditText etPhone, boolean alwaysPlus) {
            super(etPhone, alwaysPlus);
        }

        /**
         * Each edit clears the phone error before the base watcher handles the text.
         */
        @Override
        public void afterTextChanged(Editable s) {
            hidePhoneError();
            super.afterTextChanged(s);
        }
    }

    public interface ViewClientContactsIntf {
        void onCancel();
        void onSendBtnClicked(String phone, String email);
    }
}
