/*
 * Collects the customer's phone number for the mobile payment flow and passes it on to the payment
 * screen. Once the views are bound, init hides the bottom bar while the keyboard takes up space.
 * It also attaches a phone text watcher, fills in any phone number already held by the IAModel
 * singleton and opens the keyboard. On continue, the text must pass isPhoneFill and then
 * isPhoneValid. The digits are then saved on the stored Customer and handed to IAModel, together
 * with the current order's amount and description, before navigating to payment.
 */
package com.melnenia.ui.activities.iamobile;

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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ia_phone_number)
public class IaPhoneNumberActivity extends BaseFragmentActivity {

    protected String TAG = IaPhoneNumberActivity.class.getSimpleName();

    @ViewById
    protected FrameLayout flMainFrame;

    @ViewById
    protected LinearLayout llBottom;

    @ViewById
    protected EditText etPhone;

    @AfterViews
    public void init() {
        // This fires on every layout pass, and an open keyboard shrinks the frame relative to the
        // root view. For example, a 1920 px root and a 1100 px frame differ by 820, which is above
        // the 100 px threshold, so the bottom bar stays hidden until the gap closes again.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (flMainFrame.getRootView().getHeight() - flMainFrame.getHeight() > 100) { // if more than 100 pixels, its probably a keyboard...
                    llBottom.setVisibility(View.GONE);
                } else {
                    llBottom.setVisibility(View.VISIBLE);
                }
            }

        });


        fToolbar.updateHeader(R.string.ia_mobile_phone_number_activity_header);
        fToolbar.showBackBtn();
        etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));

        // Restores a number kept in IAModel from an earlier visit and puts the caret after its
        // last character.
        if (!TextUtils.isEmpty(IAModel.getInstance().getPhone())) {
            etPhone.setText(IAModel.getInstance().getPhone());
            etPhone.setSelection(etPhone.getText().length());

        }

        showKeyboard();
    }

    @Override
    public void saveActivity() {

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

    @Click(R.id.btnLeftContinue)
    public void onContinueBtnClick() {
        // Both checks show the same alert. The fill check runs first, so empty input never reaches
        // the length rule.
        if (!isPhoneFill()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
        } else if (!isPhoneValid()) {
            AlertHelper.showAlert(context, getString(R.string.ia_mobile_phone_incorrect));
        } else {
            // Keeps only digits, and only when more than one remains; otherwise the empty string
            // is stored.
            String txtPhone = "";
            if (etPhone.getText().toString().replaceAll("\\D", "").length() > 1)
                txtPhone = etPhone.getText().toString().replaceAll("\\D", "").replace("(", "").replace(")", "").replace("+", "");
            Customer customer = DataHelper.getCustomer(context);
            customer.setPhone(txtPhone);
            DataHelper.setCustomer(context, customer);

            // IAModel receives the phone together with the order's amount and description before
            // the payment screen is opened.
            Order order = Global.getOrder(context);
            IAModel.getInstance().setPhoneAmountDesc(txtPhone, order.getAmount(), order.getDescription());

            navigationController.navigateToIaPayment(context);
        }

    }

    @Override
    public void back() {
        navigationController.navigateBackFromPayment(context);
    }

    /**
     * False when the text holds no digits or only the single digit 7, so a bare country prefix
     * counts as unfilled.
     */
    public boolean isPhoneFill() {
        String phone = etPhone.getText().toString();
        return phone.replaceAll("\\D", "").length() != 0 && !phone.replaceAll("\\D", "").equals("7");
    }

    /**
     * Counts raw characters including formatting. For example, '+7 (900) 000-00-00' has exactly 18
     * characters and passes, while any shorter text fails.
     */
    public boolean isPhoneValid() {
        String phone = etPhone.getText().toString();
        return phone.length() >= 18 && !TextUtils.isEmpty(phone);
    }

}
