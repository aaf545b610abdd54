/*
 * Phone-number entry screen: it formats input with IaPhoneTextWatcher, prefills the model's stored
 * phone and opens the keyboard. On the pay button it checks the input and passes the digits to the
 * host through FMpPhoneNumberIntf.
 */
package com.melnenia.ui.activities.mobilePayment.fragment;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.EditText;

import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

import java.lang.reflect.Field;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * fragment enter phone number
 */
@EFragment(R.layout.mp_f_phone_number)
public class FMpPhoneNumber extends BaseFragment {
    protected String TAG = FMpPhoneNumber.class.getSimpleName();

    @ViewById
    protected EditText etPhone;

    @AfterViews
    public void init() {
        etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));

        if(!TextUtils.isEmpty(MPModel.getInstance().getPhone())) {
            etPhone.setText(MPModel.getInstance().getPhone());
            // Puts the cursor at the end of the prefilled number.
            etPhone.setSelection(etPhone.getText().length());
        }

        showKeyboard();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // After detach, the support Fragment's private mChildFragmentManager field is set to
            // null by reflection; if the field is missing or inaccessible, detach throws a
            // RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Click(R.id.bPay)
    public void onContinueBtnClick() {
        // Both failed checks show the same message.
        if(!isPhoneFill()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
        } else if(!isPhoneValid()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
        } else {
            String txtPhone = "";
            // Only digits are sent, e.g. "+7 (912) 345-67-89" gives "79123456789"; one digit or
            // none sends an empty string.
            if(etPhone.getText().toString().replaceAll("\\D", "").length() > 1) {
                txtPhone = etPhone.getText().toString().replaceAll("\\D", "").replace("(", "").replace(")", "").replace("+", "");
            }
            intf.pay(txtPhone);
        }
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

        // Not filled when there are no digits or the only digit is 7, e.g. "+7 (" counts as empty.
        return !(phone.replaceAll("\\D", "").length() == 0
                || (phone.replaceAll("\\D", "").equals("7")));
    }

    public boolean isPhoneValid() {
        String phone = etPhone.getText().toString();
        // Counts every character including formatting, so "+7 (912) 345-67-89", which has exactly
        // 18, passes and anything shorter fails.
        return !(phone.length() < 18 || TextUtils.isEmpty(phone));
    }

    /**
     * to mobile payment  view
     */
    private FMpPhoneNumberIntf intf;
    public void setIntf(FMpPhoneNumberIntf intf) {
        this.intf = intf;
    }
    public interface FMpPhoneNumberIntf {
        void pay(String phone);
    }
}
