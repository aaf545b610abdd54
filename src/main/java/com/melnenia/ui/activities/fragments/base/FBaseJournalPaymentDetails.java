/*
 * Fills a transaction detail screen from the TransactionEx that Global holds for the context,
 * which FBaseListOperations stores when a list row is opened. Subclasses must bind the TextView
 * and LinearLayout fields before calling initValues. The transaction type picks the payment or
 * refund styling, and the payment method decides which card rows appear. A refund request is
 * forwarded to the listener given through setIntf.
 */
package com.melnenia.ui.activities.fragments.base;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.Consts;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.ui.R;

public abstract class FBaseJournalPaymentDetails extends BaseFragment {

    private String TAG = FBaseJournalPaymentDetails.class.getSimpleName();

    protected TextView tvStatus,
            tvDate,
            tvDescription,
            tvNumber,
            tvCodeAuthorization,
            tvCardNumber,
            tvSumm,
            tvSummReversal,
            tvFeeAmount
            ;

    protected LinearLayout lCodeAuthorization,
            lCardNumber,
            lSummReversal,
            lDate,
            lDescription,
            lNumber,
            lSumm,
            lStatus,
            lFeeAmount
            ;

    /**
     * Returns without touching any view when no transaction is stored. Currency and type must be
     * numeric strings, because Integer.valueOf throws otherwise.
     */
    public void initValues (){
        TransactionEx tEx = Global.getTransactionEx(context);
        if (tEx == null) return;

        String currencySymbol = "";
        int currency = Integer.valueOf(tEx.getCurrency());
        // Only roubles get a suffix; amounts in any other currency code are shown bare.
        if (currency == Consts.Currency.RUB) currencySymbol = " " + context.getString(R.string.rub);

        // Type 1 takes the payment path. For amount_rest "150" in roubles, the reversal row reads
        // 150 followed by a space and the rub string.
        if (Integer.valueOf(tEx.getType()) == 1){

            lSummReversal.setVisibility(View.VISIBLE);
            tvSummReversal.setText(tEx.getAmount_rest() + currencySymbol);

        }else{
            lSummReversal.setVisibility(View.GONE);
        }

        tvDate.setText(tEx.getCreated());

        if (Integer.valueOf(tEx.getType()) == 1){

            tvStatus.setTextColor(Color.parseColor("#009900"));
            tvStatus.setText(context.getString(R.string.payment));

            // needRefund changes only here, so for any other type it keeps its previous value,
            // which is false on a fresh fragment.
            needRefund = tEx.getReversal();

        }else{
            tvStatus.setTextColor(Color.parseColor("#CC0000"));
            tvStatus.setText(context.getString(R.string.refund));
        }

        // The fee row is only ever hidden here, never made visible, so otherwise it keeps the
        // layout's own visibility.
        if (tEx.getFeeAmount() != null && tEx.getFeeAmount().trim().length() > 0) {
            String feeAmount = tEx.getFeeAmount() + " руб.";
            tvFeeAmount.setText(feeAmount);
        }else{
            lFeeAmount.setVisibility(View.GONE);
        }

        String description = "";

        // Descriptions over 100 characters are cut: a 130-character text shows its first 100
        // characters plus "...". A null description shows as empty.
        if (tEx.getDescription() != null)
            description = (tEx.getDescription().length() > 100) ? tEx.getDescription().substring(0,100) + "..." : tEx.getDescription();

        tvDescription.setText(description);

        tvNumber.setText(tEx.getNumber());

        // Card payments show both the authorization code and the masked PAN; mobile internet
        // acquiring shows only the masked PAN; every other method hides both rows.
        if (tEx.getMethod().equals("card")){

            lCodeAuthorization.setVisibility(View.VISIBLE);
            tvCodeAuthorization.setText(tEx.getApproval());

            lCardNumber.setVisibility(View.VISIBLE);

            String cardNumber = ConvertUtils.maskCard(tEx.getPan());
            tvCardNumber.setText(cardNumber);
        } else if (tEx.getMethod().equals("mobileInternetAcquiring")){
            lCodeAuthorization.setVisibility(View.GONE);

            lCardNumber.setVisibility(View.VISIBLE);

            String cardNumber = ConvertUtils.maskCard(tEx.getPan());
            tvCardNumber.setText(cardNumber);
        }else{
            lCodeAuthorization.setVisibility(View.GONE);
            lCardNumber.setVisibility(View.GONE);
        }

        tvSumm.setText(tEx.getAmount() + currencySymbol);
    }

    private boolean needRefund = false;

    public boolean needRefund(){
        return needRefund;
    }

    private FBaseJournalPaymentDetailsIntf mFBaseJournalPaymentDetailsIntf;

    public void setIntf(FBaseJournalPaymentDetailsIntf intf){
        mFBaseJournalPaymentDetailsIntf = intf;
    }

    /**
     * setIntf must have been called first; with no listener set, this call throws.
     */
    protected void refund() {
        mFBaseJournalPaymentDetailsIntf.refund();
    }

    public interface FBaseJournalPaymentDetailsIntf{

        public void refund();

    }

}
