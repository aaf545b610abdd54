/*
 * Shows the details of the transaction held by Global: its date, payment-or-refund status,
 * description, number, card data and amount, and hides rows that do not apply. The view fields are
 * assigned from outside before initValues is called. The refund button forwards to an Intf
 * callback registered through setIntf.
 */
package com.melnenia.ui.activities.tablet.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.Consts;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

public class TFPaymentDetailsJournal extends BaseFragment {

    private String TAG = "TFPaymentDetailsJournal";

    public void initValues() {
        // Returns without touching any view when no transaction is stored.
        TransactionEx transactionEx = Global.getTransactionEx(context);
        if (transactionEx == null)
            return;

        tvDate.setText(transactionEx.getCreated());

        // Type 1 is shown as a payment in green, with the refund button visible only when
        // getReversal is true; any other type is shown as a refund in red. INVISIBLE keeps the
        // button's space in the layout.
        int type = Integer.valueOf(transactionEx.getType());
        if (type == 1) {
            tvStatus.setTextColor(Color.parseColor("#009900"));
            tvStatus.setText(context.getString(R.string.payment));
            btnRefund.setVisibility(transactionEx.getReversal() ? View.VISIBLE : View.INVISIBLE);
        } else {
            tvStatus.setTextColor(Color.parseColor("#CC0000"));
            tvStatus.setText(context.getString(R.string.refund));
            btnRefund.setVisibility(View.INVISIBLE);
        }

        // Null becomes empty text; anything over 100 characters is cut to its first 100 plus
        // "...", so a 150-character description shows as 103 characters.
        String description = transactionEx.getDescription() == null ? "" :
                (transactionEx.getDescription().length() > 100 ? transactionEx.getDescription().substring(0, 100) + "..." : transactionEx.getDescription());
        tvDescription.setText(description);

        tvNumber.setText(transactionEx.getNumber());

        // getMethod must not be null here, since equals is called on it. "card" shows the approval
        // code and masked card number, "mobileInternetAcquiring" shows only the masked card, and
        // any other method hides both rows.
        if (transactionEx.getMethod().equals("card")) {
            lCodeAuthorization.setVisibility(View.VISIBLE);
            tvCodeAuthorization.setText(transactionEx.getApproval());
            lCardNumber.setVisibility(View.VISIBLE);
            String card = ConvertUtils.maskCard(transactionEx.getPan());
            tvCardNumber.setText(card);
        } else if (transactionEx.getMethod().equals("mobileInternetAcquiring")) {
            lCodeAuthorization.setVisibility(View.GONE);
            lCardNumber.setVisibility(View.VISIBLE);
            String card = ConvertUtils.maskCard(transactionEx.getPan());
            tvCardNumber.setText(card);
        } else {
            lCodeAuthorization.setVisibility(View.GONE);
            lCardNumber.setVisibility(View.GONE);
        }

        // Only RUB gets a suffix; for example, an amount of 500 in RUB shows as 500 followed by
        // the rub string, while other currencies show the bare amount.
        String currency = "";
        if (Integer.valueOf(transactionEx.getCurrency()) == Consts.Currency.RUB) {
            currency = context.getString(R.string.rub);
        }
        tvSumm.setText(transactionEx.getAmount() + currency);
    }

    private Intf intf;

    public void setIntf(Intf intf) {
        this.intf = intf;
    }

    LinearLayout lDate;
    LinearLayout lStatus;
    LinearLayout lNumber;
    LinearLayout lCodeAuthorization;
    LinearLayout lCardNumber;
    LinearLayout lSumm;
    LinearLayout lDescription;

    TextView tvDate;
    TextView tvStatus;
    TextView tvNumber;
    TextView tvCodeAuthorization;
    TextView tvCardNumber;

    TextView tvSumm;
    TextView tvDescription;

    Button btnRefund;

    /**
     * intf must have been set through setIntf before the refund button is pressed.
     */
    void refund() {
        intf.refund();
    }


    public interface Intf {
        void refund();
    }
}
