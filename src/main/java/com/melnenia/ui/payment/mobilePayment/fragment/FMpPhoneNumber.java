/*
 * Collects a phone number for a mobile payment and passes its digits to the host through
 * FMpPhoneNumberIntf.pay. Once the views are bound, init attaches a phone text watcher, fills in
 * the phone stored in MPModel if there is one, and opens the keyboard. Continue runs two checks,
 * one on the digits and one on the text length, and shows the same alert if either fails.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.text.TextUtils;
import android.widget.EditText;

import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.mp_f_phone_number)
public class FMpPhoneNumber extends BaseFragment {
    protected String TAG = FMpPhoneNumber.class.getSimpleName();

    @ViewById(R.id.etPhone)
    protected EditText etPhone;

    private FMpPhoneNumberIntf intf;

    public interface FMpPhoneNumberIntf {
        void pay(String phone);
    }

    @AfterViews
    public void init() {
        // The watcher is attached before setText, so the prefilled number also goes through it.
        etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));

        if (!TextUtils.isEmpty(MPModel.getInstance().getPhone())) {
            etPhone.setText(MPModel.getInstance().getPhone());
            // This puts the cursor after the prefilled text.
            etPhone.setSelection(etPhone.getText().length());
        }

        showKeyboard();
    }

    @Click(R.id.btnContinue)
    public void onContinueBtnClick() {
        if (!isPhoneFill()) {
            AlertHelper.showAlert(context,
                    getString(R.string.ia_mobile_phone_incorrect));
            return;
        }

        if (!isPhoneValid()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
            return;
        }

        // The phone stays empty unless the field holds more than one digit; "+7 (912) 345-67-89"
        // becomes "79123456789".
        String phone = "";
        if (etPhone.getText().toString().replaceAll("\\D", "").length() > 1) {
            phone = etPhone.getText().toString().replaceAll("\\D", "");

            phone = phone.replace("(", "");
            phone = phone.replace(")", "");
            phone = phone.replace("+", "");
        }
        // intf has to be set, or this throws.
        intf.pay(phone);
    }

    @Override
    public void hideKeyboard() {
        Utils.hideKeyboard(etPhone, context);
    }

    @Override
    public void showKeyboard() {
        etPhone.requestFocus();
        Utils.showKeyboard(etPhone, context);
    }

    public boolean isPhoneFill() {
        String phone = etPhone.getText().toString();
        // Fails when there are no digits, or when the only digit is "7"; "+7 (" gives "7" and
        // fails.
        boolean f = !(phone.replaceAll("\\D", "").length() == 0 ||
                phone.replaceAll("\\D", "").equals("7"));

        return f;
    }

    public boolean isPhoneValid() {
        String phone = etPhone.getText().toString();

        // The length check counts formatting characters, so "+7 (912) 345-67-89" is exactly 18 and
        // passes.
        if (phone.length() < 18)
            return false;

        if (TextUtils.isEmpty(phone))
            return false;

        return true;
    }

    public void setIntf(FMpPhoneNumberIntf intf) {
        this.intf = intf;
    }
}
