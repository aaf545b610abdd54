/*
 * Form view for a cash operation with receiver, amount and reason fields, a header, and cancel and
 * continue buttons. Callers set hints, field visibility and header text and read the entered
 * values back. The button presses reach them through ViewCashPrinterSettingsDataIntf.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.melnenia.ui.view.common.MelneNiaEditText;
import com.melnenia.utils.Utils;

public class ViewCashPrinterSettingsData extends BaseView
{
    public interface ViewCashPrinterSettingsDataIntf
    {
        void onCancel();
        void onContinue();
    }

    private ViewCashPrinterSettingsDataIntf intf;

    protected TextView tvHeader;
    protected MelneNiaEditText lpetReceiver;
    protected MelneNiaEditText lpetAmount;
    protected MelneNiaEditText lpetReason;
    protected Button btnCancel;
    protected Button btnContinue;

    public void setIntf(ViewCashPrinterSettingsDataIntf intf)
    {
        this.intf = intf;
    }

    public ViewCashPrinterSettingsData(Context context) {
        super(context);
    }

    public ViewCashPrinterSettingsData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init()
    {
        // Requests a numeric keyboard that allows a decimal part for the amount.
        lpetAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void updateHint(String hReceiver, String hAmount, String hReason)
    {
        lpetReceiver.setHint(hReceiver);
        lpetAmount.setHint(hAmount);
        lpetReason.setHint(hReason);
    }

    public void updateFieldsVisibility(boolean receiverVisible, boolean amountVisible, boolean reasonVisible)
    {
        Utils.setVisibility(lpetReceiver, receiverVisible);
        Utils.setVisibility(lpetReason, reasonVisible);
        Utils.setVisibility(lpetAmount, amountVisible);
    }

    public void amountFieldFocus()
    {
        lpetAmount.requestEditTextFocus();
    }

    public void clearUI()
    {
        // Only the text is cleared; hints and visibility stay as set.
        lpetReceiver.setText("");
        lpetAmount.setText("");
        lpetReason.setText("");
    }

    private boolean checkFields()
    {
        boolean flag = true;

        return flag;
    }

    public double getAmount()
    {
        double a = 0;
        try{

            // Empty or non-numeric text yields 0. For example, "12.5" gives 12.5, while "", "abc"
            // or "12,5" give 0, so a result of 0 can also mean invalid input.
            a = Double.parseDouble(lpetAmount.getText());

        }catch (NumberFormatException ex)
        {
            // value is empty or not a number
        }

        return a;
    }

    public String getReceiver()
    {
        return lpetReceiver.getText();
    }

    public String getReason()
    {
        return lpetReason.getText();
    }

    public void setHeader(int resId)
    {
        tvHeader.setText(resId);
    }

    public void onCancelBtnClicked()
    {
        // setIntf must have been called before either button can be pressed.
        intf.onCancel();
    }

    public void onContinueBtnClicked()
    {
        if(checkFields())
        {
            intf.onContinue();
        }
    }
}
