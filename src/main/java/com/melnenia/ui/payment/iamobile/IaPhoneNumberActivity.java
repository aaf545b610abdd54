/*
 * Collects the customer's phone number before a mobile payment. init() prepares the screen once
 * views are bound and pre-fills the last phone held by IAModel. onContinueBtnClick validates the
 * entry and stores its digits on the saved Customer. It then loads them, with the current order's
 * amount and description, into IAModel and moves on to the payment screen.
 */
package com.melnenia.ui.payment.iamobile;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.utils.Utils;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

public class IaPhoneNumberActivity extends BaseFragmentActivity {
    protected String TAG = IaPhoneNumberActivity.class.getSimpleName();

    protected FrameLayout flMainFrame;

    protected EditText etPhone;

    protected LinearLayout llBottom;

    public void init() {
        // Runs on every layout pass and is never removed. A height gap above 100 pixels between
        // the root view and flMainFrame is taken as the soft keyboard being open: root 1920 minus
        // frame 1100 gives 820, so llBottom is hidden.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = flMainFrame.getRootView().getHeight() - flMainFrame.getHeight();

                // Hide the bottom bar while the soft keyboard is shown
                if (heightDiff > 100) {
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                }
            }
        });

        fToolbar.updateHeader(R.string.ia_mobile_phone_number_activity_header);

        fToolbar.showBackBtn();

        etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));

        if (!TextUtils.isEmpty(IAModel.getInstance().getPhone())) {
            etPhone.setText(IAModel.getInstance().getPhone());
            // Puts the cursor after the restored text so typing continues at the end.
            etPhone.setSelection(etPhone.getText().length());
        }

        showKeyboard();
    }

    public void onContinueBtnClick() {
        if (!isPhoneFill()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
            return;
        }

        if (!isPhoneValid()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
            return;
        }

        String phone = "";

        // Keeps only the digits, e.g. "+7 (912) 345-67-89" becomes "79123456789"; a single digit
        // leaves phone empty.
        if (etPhone.getText().toString().replaceAll("\\D", "").length() > 1)
            phone = etPhone.getText().toString().replaceAll("\\D", "").replace("(", "").replace(")", "").replace("+", "");

        Customer customer = DataHelper.getCustomer(context);
        customer.setPhone(phone);
        DataHelper.setCustomer(context, customer);

        Order order = Global.getOrder(context);

        // The order is read from Global, so one must already be stored when this screen is
        // confirmed.
        IAModel.getInstance().setPhoneAmountDesc(phone, order.getAmount(), order.getDescription());

        navigationController.navigateToIaPayment(context);
    }

    @Override
    public void save() {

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
        // Rejects input with no digits or whose only digit is 7, e.g. "+7 (" counts as not filled.
        if (phone.replaceAll("\\D", "").length() == 0 || phone.replaceAll("\\D", "").equals("7"))
            return false;

        return true;
    }

    public boolean isPhoneValid() {
        String phone = etPhone.getText().toString();
        // Counts every displayed character including separators, not just digits, so at least 18
        // characters are required.
        if (phone.length() < 18)
            return false;

        if (TextUtils.isEmpty(phone))
            return false;

        return true;
    }

    @Override
    public void back() {
        navigationController.navigateBackFromPayment(context);
    }

    @Override
    public void saveActivity() {

    }
}
