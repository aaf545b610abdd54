/*
 * Collects a phone number for a payment and passes it on as digits only. When the views are bound,
 * it attaches a phone-format text watcher, fills in any phone held by the shared MPModel instance,
 * and opens the keyboard. On continue, the raw text must hold digits other than a lone "7" and be
 * at least 18 characters long. Otherwise an alert is shown. setIntf must be called before continue
 * or cancel can fire, because both call intf without a null check.
 */
package com.melnenia.ui.activities.mobilePayment.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.iamobile.views.BaseCancelableView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_mc_phone_number)
public class ViewMCPhoneNumber extends BaseCancelableView {
	
	   protected String TAG = ViewMCPhoneNumber.class.getSimpleName();
	   
	    @ViewById
	    protected EditText etPhone;

	    /**
	     * Receiver for pay and cancel; stays null until setIntf is called.
	     */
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

	    @AfterViews
	    public void init() {
	    	// The watcher is added before setText, so a prefilled number also goes through its
	    	// formatting.
	    	etPhone.addTextChangedListener(new IaPhoneTextWatcher(null));
	    	if (!TextUtils.isEmpty(MPModel.getInstance().getPhone())) {
	    		etPhone.setText(MPModel.getInstance().getPhone());
	    		// Puts the caret after the prefilled text so typing continues at the end.
	    		etPhone.setSelection(etPhone.getText().length());
	    	}
	    	showKeyboard();
	    }

	    @Click(R.id.btnContinue)
	    public void onContinueBtnClick() {
	        // Both checks show the same message, so the user cannot tell an empty number from a
	        // short one.
	        if (!isPhoneFill()) {
	            AlertHelper.showAlert(context, R.string.ia_mobile_phone_incorrect);
	        } else if (!isPhoneValid()) {
	        	AlertHelper.showAlert(context, R.string.ia_mobile_phone_incorrect);
	        } else {
	            String phone = "";
	            // Every non-digit is removed, so "+7 (912) 345-67-89" becomes "79123456789". The
	            // later replace calls then find nothing to strip. With one digit or fewer, phone
	            // stays empty.
	            if (etPhone.getText().toString().replaceAll("\\D", "").length() > 1) {
	                phone = etPhone.getText().toString()
	                        .replaceAll("\\D", "")
	                        .replace("(", "")
	                        .replace(")", "")
	                        .replace("+", "");
	            }
	            intf.pay(phone);
	        }
	    }


	    public void hideKeyboard() {
	    	Utils.hideKeyboard(etPhone, context);
	    }

	    public void showKeyboard() {
	    	// Focus goes to etPhone first so the keyboard that opens types into it.
	    	etPhone.requestFocus();
	    	Utils.showKeyboard(etPhone, context);
	    }

	    public boolean isPhoneFill() {
	    	String phone = etPhone.getText().toString();
	        // An empty field and text whose only digit is "7" both count as unfilled. For example,
	        // "+7 (" reduces to "7" and returns false.
	        return  !(phone.replaceAll("\\D", "").length() == 0) &&
	                !(phone.replaceAll("\\D", "").equals("7"));
	    }

	    public boolean isPhoneValid() {
	    	String phone = etPhone.getText().toString();
	        // Counts every character of the displayed text, separators included, so 18 is a length
	        // of formatted text, not a count of digits.
	        return phone.length() >= 18 && !TextUtils.isEmpty(phone);
	    }

	    public void setIntf(ViewMCPhoneNumberIntf intf) {
	        this.intf = intf;
	    }

	    public interface ViewMCPhoneNumberIntf {
	        void pay(String phone);

	        void onCancel();
	    }
}
