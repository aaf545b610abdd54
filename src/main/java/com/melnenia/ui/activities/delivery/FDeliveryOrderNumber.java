/*
 * Collects an order number, either typed in or taken from scanned barcode text. It checks the
 * number against an optional pattern and passes a valid one to intf.orderNumber; otherwise it
 * shows an alert. init loads the RegularDescription, sets the hint, keyboard type and barcode
 * icon, and attaches a watcher that enables the continue button while the text is valid. The
 * checks read regularDescription, so init must run before any input or barcode result arrives.
 */
package com.melnenia.ui.activities.delivery;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melnenia.lib.beans.RegularDescription;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FDeliveryOrderNumber extends BaseFragment {

    // get id from layout
    protected EditText etOrderNumber;
    protected ImageView ivBarcode;
    protected Button btnContinue;

    // highlights
    protected View vOrderNumberHighlightBottomLine;

    // interfaces
    private FDeliveryOrderNumberIntf intf;

    // logic variables
    protected String TAG = FDeliveryOrderNumber.class.getSimpleName();
    /**
     * Read only in the text watcher, where the value "tanuki" changes the barcode icon behaviour.
     */
    protected String merchentId;
    /**
     * Supplies the validation regexp, the keyboard type and the error message; loaded in init.
     */
    protected RegularDescription regularDescription;

    public void init() {

        // set hint
        String paymentDescriptionHint = Global.getPaymentDescriptionHint(context);
        // The default hint is kept when no hint is configured.
        if(!TextUtils.isEmpty(paymentDescriptionHint))
            etOrderNumber.setHint(paymentDescriptionHint);

        // set visibility barcode icon
        Utils.setVisibility(ivBarcode, Global.getMerchant(context).isNeedBarcode());

        // get regular description
        regularDescription = Global.getRegularDescription(context);
        if (regularDescription!=null && !TextUtils.isEmpty(regularDescription.getKeyboard()) && regularDescription.getKeyboard().equals("numeric")){
            etOrderNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        // highlights
        vOrderNumberHighlightBottomLine.setVisibility(View.GONE);

        // show keyboard
        etOrderNumber.addTextChangedListener(new HighlightTextWatcher());
        etOrderNumber.setFocusable(true);
        etOrderNumber.setFocusableInTouchMode(true);
        etOrderNumber.requestFocus();

        // btn continue
        btnContinue.setEnabled(false);

        showKeyboard();
    }

    public void clearFields() {
        if (etOrderNumber!=null) {
            etOrderNumber.setText("");
        }
    }

    @Override
    public void showKeyboard() {
        etOrderNumber.requestFocus();
        com.melnenia.lib.utils.Utils.showKeyboard(etOrderNumber, context);
    }

    private boolean checkOrderNumber(String orderNumber) {
        // matches needs the whole string to fit the pattern. For example, "\\d+" accepts "123" but
        // not "12a". Without a regexp, any non-empty text passes.
        if (!TextUtils.isEmpty(regularDescription.getRegexp())) {
            return orderNumber.matches(regularDescription.getRegexp());
        }
        return orderNumber.length() > 0;
    }

    private void enterOrderNumber(String orderNumber) {
        if (checkOrderNumber(orderNumber)) {
            intf.orderNumber(orderNumber);
        } else {
            // Uses the configured message, or a default prompt when none is set.
            String msg = TextUtils.isEmpty(regularDescription.getMsg()) ? "Введите номер заказа" : regularDescription.getMsg();
            AlertHelper.showAlert(context, msg );
        }
    }

    /**
     * Turns CRLF into LF, splits the text into lines, and keeps the text after each line's colon.
     * The fifth line supplies the order number, so fewer than five lines throws
     * IndexOutOfBoundsException to the caller.
     */
    public void setBarcodeResult(String result) throws Exception {
        List<String> parsedParams = new ArrayList<>();
        String value;
        result = result.replaceAll("\r\n", "\n");
        String[] params = result.split("\n");
        for (String param : params) {
            try {
                int iind = param.indexOf(":");
                // Skips the colon and one following character, so "Order: 5521" gives "5521".
                value = param.substring(iind + 2);
            } catch (Exception e) {
                // Failed lines still add an entry, which keeps each value at its line's position.
                value = "";
            }
            parsedParams.add(value);
        }

        enterOrderNumber(parsedParams.get(4));
    }

    public void btnContinueClick() {
        // Uses the same validation and alert path as a barcode result.
        enterOrderNumber(etOrderNumber.getText().toString());
    }

    public void ivBarcodeClick() {
        // Scanning is left to the listener; nothing happens when none is set.
        if(intf != null)
            intf.onQRScanStarted();
    }

    public void setIntf(FDeliveryOrderNumberIntf intf) {
        this.intf = intf;
    }

    // on text changed listener
    class HighlightTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Every edit is validated again, which drives both the highlight and the continue
            // button.
            boolean allowContinue = checkOrderNumber(editable.toString());
            Utils.setVisibility(vOrderNumberHighlightBottomLine, allowContinue);
            btnContinue.setEnabled(allowContinue);

            if (merchentId!=null && merchentId.equals("tanuki")) {
                // For that merchant, the barcode icon is visible only while the field is empty.
                Utils.setVisibility(ivBarcode, editable.toString().length() == 0);
            }
        }
    }

    /*************************************************************************************/
    // Interfaces

    public interface FDeliveryOrderNumberIntf {
        void orderNumber(String orderNumber);
        void onQRScanStarted();
    }
}
