/*
 * Tablet payment journal that switches between three panes: the operation list, the details of one
 * payment, and the refund-reason form. setElementVisability records the pane in current_state and
 * shows only that fragment, and back() steps from reason to details to list before leaving the
 * screen. The selected payment is read from the TransactionEx stored in Global; initOperationsList
 * uses it to pick the starting pane, and back() clears it on exit. init wires the refund form's
 * callbacks, and initFragments wires those of the payment details.
 */
package com.melnenia.ui.activities.tablet;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.Utils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseListPaymentActivity;
import com.melnenia.ui.activities.fragments.base.FBaseRefundReason;
import com.melnenia.ui.activities.tablet.fragments.TFRefundReason;
import com.melnenia.ui.fragments.Base.FBasePaymentInfo;
import com.melnenia.ui.fragments.FPaymentInfo;

/**
 * Журнал платежей
 */
public class TJournalActivity extends BaseListPaymentActivity {

    private static final int STATE_OPERATION_LIST = 0;
    private static final int STATE_OPERATION = 1;
    private static final int STATE_OPERATION_REASON = 2;

    protected FPaymentInfo fPaymentInfo;

    protected TFRefundReason fRefundParam;

    protected String TAG = TJournalActivity.class.getSimpleName();

    @Override
    public void init(){
        fRefundParam.setIntf(new FBaseRefundReason.Intf() {
            @Override
            public void refund() {
                // Confirming a refund resets the panes and the form, closes this screen, then
                // opens the refund flow, passing true when the stored transaction's method is
                // "card".
                setElementVisability(STATE_OPERATION_LIST);
                fRefundParam.clearFields();
                fPaymentInfo.hideButtons();
                finish();
                navigationController.navigateToRefund(context,
                        Global.getTransactionEx(context).getMethod().equals("card"),
                        printerController, lifehubTerminalPaymentController);
            }

            @Override
            public void cancel() {
                setElementVisability(STATE_OPERATION);
            }
        });
        fToolbar.updateHeader(R.string.menu_list_payment);
        fToolbar.showBackBtn();
    }

    @Override
    protected void initFragments() {
        super.initFragments();
        fPaymentInfo.setIntf(new FBasePaymentInfo.FPaymentInfoIntf() {
            @Override
            public void onRefund() {
                // Opens the reason form directly instead of through setElementVisability, so the
                // list fragment keeps its visibility; setting current_state lets back() return to
                // the details.
                fPaymentInfo.hide();
                fRefundParam.show();
                current_state = STATE_OPERATION_REASON;
            }

            @Override
            public void onBack() {
                back();
            }
        });
    }

    @Override
    protected void initOperationsList(){
        super.initOperationsList();
        TransactionEx transactionEx = Global.getTransactionEx(context);
        // A missing transaction or an empty amount starts on the list. Otherwise the details are
        // loaded and the reason form is shown when refund_reason is non-empty; for example, an
        // amount with an empty reason opens the details pane.
        if(transactionEx == null || TextUtils.isEmpty(transactionEx.getAmount())){
            setElementVisability(STATE_OPERATION_LIST);
        } else {
            fPaymentInfo.updatePayment(transactionEx);
            if(!TextUtils.isEmpty(transactionEx.getRefund_reason())){
                setElementVisability(STATE_OPERATION_REASON);
            } else{
                setElementVisability(STATE_OPERATION);
            }
        }
    }

    @Override
    protected void initOperation(){
        fPaymentInfo.updatePayment(Global.getTransactionEx(context));
        setElementVisability(STATE_OPERATION);
    }

    /**
     * Hides all three panes and then shows the one for the given state; any value other than the
     * three codes is still stored in current_state but leaves every pane hidden.
     */
    void setElementVisability(int state) {
        current_state = state;
        fOperationList.hide();
        fPaymentInfo.hide();
        fRefundParam.hide();
        if (Utils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
            switch (state) {
                case STATE_OPERATION_LIST:
                    fOperationList.show();
                    break;
                case STATE_OPERATION:
                    fPaymentInfo.show();
                    break;
                case STATE_OPERATION_REASON:
                    fRefundParam.show();
                    break;
            }
        } else {
            switch (state) {
                case STATE_OPERATION_LIST:
                    fOperationList.show();
                    break;
                case STATE_OPERATION:
                    fPaymentInfo.show();
                    break;
                case STATE_OPERATION_REASON:
                    fRefundParam.show();
                    break;
            }
        }
    }

    @Override
    public void saveActivity(){}

    @Override
    public void back(){
        switch (current_state) {
            case STATE_OPERATION:
                setElementVisability(STATE_OPERATION_LIST);
                break;
            case STATE_OPERATION_REASON:
                setElementVisability(STATE_OPERATION);
                break;
            // Reached from the list pane or from any unknown state. The stored transaction is
            // cleared so the next opening starts on the list, then the screen closes and
            // navigation returns to the last saved screen.
            default:
                fOperationList.exit();
                Global.setTransactionEx(context, null);
                finish();
                navigationController.navigateToLastSaved(context);
        }
    }
}
