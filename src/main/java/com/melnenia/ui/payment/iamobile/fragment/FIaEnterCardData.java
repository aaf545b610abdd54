/*
 * Collects a card number and expiry date and hands them to the host through FIaEnterCardDataIntf.
 * init sets up watchers on both fields, fills them from the host's values and focuses the number
 * field. The number watcher reports the BIN to the host, clears the error colour on edit and
 * switches the font size at 16 characters. btnContinueClick checks the digits and calls pay only
 * when no field fails; failed fields turn red until they are edited. keyboardStatusChanged moves
 * the card between layouts, and updateLogo restyles the card from host-supplied colours and base64
 * images.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.utils.Utils;
import com.melnenia.lib.utils.encrypt.Base64;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.ui.fonts.EditText_Halter;
import com.melnenia.utils.watcher.CardExpDateTextWatcher;
import com.melnenia.utils.watcher.CardNumberTextWatcher;

import java.io.ByteArrayInputStream;

public class FIaEnterCardData extends BaseFragment {

    protected String TAG = FIaEnterCardData.class.getSimpleName();

    protected TextView tvHeader;
    protected Button btnContinue;

    protected RelativeLayout rlCard;

    protected ImageView ivLogo;
    protected ImageView ivPsLogo;

    protected TextView tvCardNumberHeader;
    protected EditText_Halter etCardNumber;

    protected TextView tvCardExpDateHeader;
    protected EditText_Halter etCardExpDate;

    protected RelativeLayout rlConteiner;
    protected RelativeLayout rlMainFrame;
    protected RelativeLayout rlCardContent;

    /**
     * These are set when a field is marked red and cleared on the next edit, so the colour is
     * reset only once.
     */
    private boolean cardFail;
    private boolean expDateFail;

    private FIaEnterCardDataIntf intf;

    /**
     * This records which size is applied, so setTextSize is called only when the length crosses
     * the threshold.
     */
    private boolean cardNumberBigFontSize = true;
    /**
     * Null means the keyboard state is not known yet, so the next keyboardStatusChanged call
     * always applies its layout.
     */
    private Boolean keyboardShown;

    public void init() {
        // Resetting this makes the layout be applied again after the view is rebuilt.
        keyboardShown = null;

        etCardNumber.addTextChangedListener(new CardNumberTextWatcher(new CardNumberTextWatcher.CardNumberTextWatcherIntf() {

            @Override
            public void binUpdate(String bin) {
                // A null BIN resets the card to its defaults, because updateLogo with all nulls
                // uses the gray colours and clears both images.
                if(bin == null)
                    updateLogo(null, null, null, null);
                else
                    intf.binEnter(bin);
            }

            @Override
            public void updateText(String number) {

                if (cardFail) {
                    cardFail = false;
                    etCardNumber.setTextColor(getResources().getColor(R.color.ia_black));
                }

                // This uses the length of the text the watcher reports: a 17th character switches
                // to 11sp, and dropping back to 16 switches to 13sp.
                if(cardNumberBigFontSize)
                {
                    if(number.length() > 16)
                    {
                        etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        cardNumberBigFontSize = false;
                    }
                }
                else
                {
                    if(number.length() <= 16)
                    {
                        etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        cardNumberBigFontSize = true;
                    }
                }
            }

        }));

        etCardExpDate.addTextChangedListener(new CardExpDateTextWatcher(new CardExpDateTextWatcher.CardExpDateTextWatcherIntf() {

            @Override
            public void updateText() {

                if (expDateFail) {
                    expDateFail = false;
                    etCardExpDate.setTextColor(getResources().getColor(R.color.ia_black));
                }
            }
        }));

        // intf must be set before init. Filling the fields fires the watchers just added, so a
        // prefilled number can trigger binEnter.
        updateCardData(intf.getPan(), intf.getExp());

        showKeyboard();
    }

    @Override
    public void showKeyboard() {

        etCardNumber.requestFocus();
        Utils.showKeyboard(etCardNumber, context);
    }

    public void updateCardData(String cardNumber, String cardExpDate) {

        // Non-digits are removed, so "4111 1111-1111 1111" becomes "4111111111111111".
        if (cardNumber != null)
            etCardNumber.setText(cardNumber.replaceAll("[^0-9]", ""));

        if (cardExpDate != null)
            etCardExpDate.setText(this.formatExpDate(cardExpDate.replaceAll("[^0-9]", "")));
    }

    public void btnContinueClick() {

        String cardNumber = etCardNumber.getText().toString().replaceAll("[^0-9]", "");
        String cardExpDate = etCardExpDate.getText().toString().replaceAll("[^0-9]", "");

        // When both fields are empty, pay is called with two nulls and no check runs.
        if(TextUtils.isEmpty(cardNumber) && TextUtils.isEmpty(cardExpDate))
        {
            intf.pay(null, null);
            return;
        }

        boolean ok = true;

        if(cardNumber.length() == 0)
        {
            // An empty number alone becomes null, so pay can still go ahead with only a valid
            // date.
            cardNumber = null;
        }
        else if(cardNumber.length() < 12 || !CardNumberTextWatcher.luna(cardNumber))
        {
            // Numbers shorter than 12 digits, or ones that fail the luna check, are rejected.
            etCardNumber.setTextColor(getResources().getColor(R.color.ia_red));
            cardFail = true;
            ok = false;
        }

        if(cardExpDate.length() == 0)
        {
            cardExpDate = null;
        }
        else if(cardExpDate.length() != 4)
        {
            // Anything other than exactly four digits fails, for example "123" or "12345".
            etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
            expDateFail = true;
            ok = false;
        }
        else
        {
            // The first two digits are the month. For example, "0726" gives month 7, which is
            // valid, and the value becomes "2607"; "1326" gives 13, which is rejected.
            int monthInt = Integer.parseInt(cardExpDate.substring(0, 2));
            if(monthInt >= 1 && monthInt <= 12)
            {
                // MMYY -> YYMM
                cardExpDate = cardExpDate.substring(2) + cardExpDate.substring(0, 2);
            }
            else
            {
                etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                expDateFail = true;
                ok = false;
            }
        }

        // Any failed check stops pay, and the red fields keep their colour until their watchers
        // fire.
        if (ok)
            intf.pay(cardNumber, cardExpDate);
    }

    public void keyboardStatusChanged(boolean shown) {
        // The host calls this on every layout pass, and new layout params ask for another pass,
        // so they are set only when the keyboard state changes.
        if (keyboardShown != null && keyboardShown == shown)
            return;
        keyboardShown = shown;

        // The header and continue button are hidden while the keyboard is up, leaving the space to
        // the card.
        if (tvHeader != null)
            tvHeader.setVisibility(!shown ? View.VISIBLE : View.GONE);

        if (btnContinue != null)
            btnContinue.setVisibility(!shown ? View.VISIBLE : View.GONE);

        if (rlCard != null) {

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // With the keyboard up the card is centred vertically; otherwise it sits at the top.
            if (shown)
                p.addRule(RelativeLayout.CENTER_VERTICAL);
            else
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            p.addRule(RelativeLayout.CENTER_HORIZONTAL);

            rlCard.setLayoutParams(p);
        }

        if (rlConteiner != null) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // With the keyboard up the container starts at the top; otherwise it sits below the
            // header. In both cases it ends above the continue button.
            if (shown)
                p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            else
                p.addRule(RelativeLayout.BELOW, tvHeader.getId());

            p.addRule(RelativeLayout.ABOVE, btnContinue.getId());
            rlConteiner.setLayoutParams(p);
        }
    }

    public void updateLogo(String background, String color, String mainImage, String certificateImage) {

        // An empty background gives light gray. Color.parseColor throws IllegalArgumentException
        // for a string it cannot parse.
        if (!TextUtils.isEmpty(background)) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rlCardContent.setBackground(createDrawable(Color.parseColor(background)));
            else
                rlCardContent.setBackgroundDrawable(createDrawable(Color.parseColor(background)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            rlCardContent.setBackground(createDrawable(getResources().getColor(R.color.ia_light_gray)));
        else
            rlCardContent.setBackgroundDrawable(createDrawable(getResources().getColor(R.color.ia_light_gray)));

        if (!TextUtils.isEmpty(color)) {
            tvCardNumberHeader.setTextColor(Color.parseColor(color));
            tvCardExpDateHeader.setTextColor(Color.parseColor(color));
        } else {
            tvCardNumberHeader.setTextColor(getResources().getColor(R.color.ia_gray));
            tvCardExpDateHeader.setTextColor(getResources().getColor(R.color.ia_gray));
        }

        if (!TextUtils.isEmpty(mainImage)) {
            // ConvertToImage returns null when decoding fails, so a bad image clears the logo.
            ivLogo.setImageBitmap(ConvertToImage(mainImage));
        } else {
            ivLogo.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(certificateImage)) {
            ivPsLogo.setImageBitmap(ConvertToImage(certificateImage));
        } else {
            ivPsLogo.setImageBitmap(null);
        }

    }

    private Bitmap ConvertToImage(String image64) {
        Bitmap myBitmap = null;

        try {
            // Any exception during base64 or bitmap decoding is swallowed and the method returns
            // null.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((Base64.decode(image64)));
            myBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
        } catch (Exception e) {

        }
        return myBitmap;
    }

    private Drawable createDrawable(int color) {
        float d = convertDpToPixel(21, context);
        // A RoundRectShape takes eight values, one x and one y radius for each of the four
        // corners, all equal here.
        final float radius[] = new float[] { d, d, d, d, d, d, d, d };

        ShapeDrawable d1 = new ShapeDrawable(new RoundRectShape(radius, null, null));

        d1.getPaint().setColor(color);

        return d1;
    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels are dp times densityDpi / 160, so 21dp at 320 dpi is 42px and at 480 dpi is 63px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    private String formatExpDate(String date)
    {
        if(date == null)
            return date;

        // Both branches return the input unchanged, and null passes through.
        return date;
    }

    public void setIntf(FIaEnterCardDataIntf intf) {
        this.intf = intf;
    }

    // interface
    public interface FIaEnterCardDataIntf {

        /**
         * getPan and getExp give the prefill values, binEnter gets each BIN, and pay gets a
         * digits-only number and a YYMM expiry, either of which may be null.
         */
        String getPan();

        String getExp();

        void binEnter(String bin);

        void pay(String pan, String exp);
    }
}
