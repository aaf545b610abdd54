/*
 * Signature fragment that adds a drawing view to its frame and hands the drawn bitmap, as bytes,
 * to a callback set by the host activity. The same callback handles cancel and supplies the amount
 * text. setIntf must be called after the views exist, because it writes to tvPrice at once.
 */
package com.melnenia.ui.payment.rp750x;

import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseSignature;
import com.melnenia.utils.AlertHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment
public class FBaseCancelableSignature extends FBaseSignature {
    private FBaseCancelableSignatureIntf intf;

    public void setIntf(FBaseCancelableSignatureIntf intf) {
        this.intf = intf;
        updateTexts();
    }

    @Click(R.id.btnContinue)
    @Override
    public void onContinueClick() {

        // With nothing drawn, an alert asks for a signature and the callback is not called.
        if (isDrawBitmap()) {
            intf.signature(ConvertUtils.bitmapToArray(mv.getBitmap()));

        } else {
            AlertHelper.showAlert(context, getString(R.string.message_input_signature));

        }
    }

    @Click(R.id.btnCancel)
    public void onCancelClick() {
        // Requires setIntf to have been called first.
        intf.cancel();
    }

    @Override
    protected void initPaint() {
        // The drawing view is placed inside flSignature, so signing happens within that frame.
        mv = new MyView(context);
        flSignature.addView(mv);
    }

    @Override
    protected void initDisplayTexts() {

    }

    protected void updateTexts() {
        tvPrice.setText(intf.getAmount());
    }

    public interface FBaseCancelableSignatureIntf {
        void signature(byte[] signature);

        String getDescription();

        String getAmount();

        String getAmountTitle();

        void cancel();
    }
}
