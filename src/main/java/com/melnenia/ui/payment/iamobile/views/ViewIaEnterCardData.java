/*
 * Card entry view that collects a card number and expiry date, checks them and hands the result to
 * a callback. The callback set with setIntf supplies the starting number and date, receives BIN
 * updates while the number is typed, receives the pay call and handles cancel. Once the views are
 * bound, init tries to attach text watchers and fill the fields, which happens only if the
 * callback is already set. updateLogo restyles the card face with colours and Base64 images,
 * falling back to defaults for empty values.
 */
package com.melnenia.ui.payment.iamobile.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.melnenia.utils.ui.fonts.EditText_Halter;
import com.melnenia.utils.watcher.CardExpDateTextWatcher;
import com.melnenia.utils.watcher.CardNumberTextWatcher;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@EViewGroup (R.layout.view_ia_enter_card_data)
public class ViewIaEnterCardData extends BaseCancelableView {

    protected String TAG = ViewIaEnterCardData.class.getSimpleName();
    @ViewById protected EditText_Halter etCardNumber;
    @ViewById protected EditText_Halter etCardExpDate;
    @ViewById protected TextView tvHeader;

    @ViewById protected RelativeLayout rlCard;
    @ViewById protected RelativeLayout rlConteiner;
    @ViewById protected Button btnContinue;

    @ViewById protected TextView tvCardNumberHeader;
    @ViewById protected TextView tvCardExpDateHeader;

    @ViewById protected ImageView ivLogo;
    @ViewById protected ImageView ivPsLogo;

    @ViewById protected RelativeLayout rlCardContent;

    // True while the number is shown at 13sp; it flips on crossing the 16-character boundary so
    // the text size is set only on a change.
    private boolean cardNumberBigFontSize = true;
    // Set when validation turned the number red; the next text change restores black and clears
    // it.
    private boolean cardFail;
    // Same as cardFail, for the expiry field.
    private boolean expDateFail;
    // Must be set before cancel or the continue button is used, since onCancel and
    // btnContinueClick call it without a null check.
    private ViewIaEnterCardDataIntf intf;

    @Override
    public void onCancel() {
        intf.onCancel();
    }

    // binEnter receives each non-null BIN from the number watcher, pay receives the checked digits
    // or nulls, and getPan and getExp supply the values used to prefill the fields.
    public interface ViewIaEnterCardDataIntf {

        void binEnter(String _bin);

        void pay(String card, String date);

        String getExp();

        String getPan();

        void onCancel();
    }

    public void setIntf(ViewIaEnterCardDataIntf intf) {
        this.intf = intf;
    }

    public ViewIaEnterCardData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewIaEnterCardData(Context context) {
        super(context);
    }

    @AfterViews
    public void init(){
        tryInit();
    }

    public void tryInit(){
        // Without a callback this does nothing; calling tryInit again after setIntf attaches the
        // watchers, fills the fields and opens the keyboard.
        if(intf != null){
            etCardNumber.addTextChangedListener(new CardNumberTextWatcher(new CardNumberTextWatcher.CardNumberTextWatcherIntf() {
                @Override
                public void updateText(String cardString) {
                    if (cardFail) {
                        cardFail = false;
                        etCardNumber.setTextColor(getResources().getColor(R.color.ia_black));
                    }

                    if (cardNumberBigFontSize) {
                        // For example, a 17-character string drops the size to 11sp and clears the
                        // flag, and deleting back to 16 characters restores 13sp.
                        if (cardString.length() > 16) {
                            etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            cardNumberBigFontSize = false;
                        }
                    } else {
                        if (cardString.length() <= 16) {
                            etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            cardNumberBigFontSize = true;
                        }
                    }
                }

                @Override
                public void binUpdate(String bin) {
                    // A null BIN resets the card face to default colours with no logos; any other
                    // value goes to the callback, which can answer through updateLogo.
                    if (bin == null) {
                        updateLogo(null, null, null, null);
                    } else {
                        intf.binEnter(bin);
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
            // The fields are prefilled after the watchers are attached, so the prefilled text also
            // passes through them.
            updateCardData(intf.getPan(), intf.getExp());
            showKeyboard();
        }
    }

    public void showKeyboard() {
        etCardNumber.requestFocus();
        Utils.showKeyboard(etCardNumber, context);
    }

    public void updateCardData(String pan, String date) {
        if (pan != null) {
            // Only digits are kept, so "1234 5678" becomes "12345678"; a null value leaves the
            // field untouched.
            etCardNumber.setText(pan.replaceAll("[^0-9]", ""));
        }

        if (date != null) {
            etCardExpDate.setText(formatExpDate(date.replaceAll("[^0-9]", "")));
        }
    }

    @Click(R.id.btnContinue)
    public void btnContinueClick() {
        String cardNumber = etCardNumber.getText().toString().replaceAll("[^0-9]", "");
        String cardExpDate = etCardExpDate.getText().toString().replaceAll("[^0-9]", "");
        // With both fields empty the callback gets pay(null, null); if only one is empty, that one
        // is passed as null and the other must still pass its check.
        if (TextUtils.isEmpty(cardNumber) && TextUtils.isEmpty(cardExpDate)) {
            intf.pay(null, null);
        } else {
            boolean isOk = true;
            if(cardNumber.length() == 0) {
                cardNumber = null;
            } else {
                // A number is rejected if it has fewer than 12 digits or fails
                // CardNumberTextWatcher.luna; it then stays red until the next edit.
                if(cardNumber.length() < 12 || !CardNumberTextWatcher.luna(cardNumber)) {
                    etCardNumber.setTextColor(getResources().getColor(R.color.ia_red));
                    cardFail = true;
                    isOk = false;
                }
            }
            if(cardExpDate.length() == 0) {
                cardExpDate = null;
            } else {
                // The expiry must be exactly four digits, read as MMYY.
                if (cardExpDate.length() != 4) {
                    etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                    expDateFail = true;
                    isOk = false;
                } else {
                    // parseInt cannot meet a non-digit here, because only digits remain.
                    int month = Integer.parseInt(cardExpDate.substring(0, 2));
                    if (month < 1 || month > 12) {
                        etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                        expDateFail = true;
                        isOk = false;
                    } else {
                        // Reorders MMYY to YYMM before payment: "0526" passes the month check and
                        // becomes "2605", while "1326" fails with month 13.
                        cardExpDate = cardExpDate.substring(2) + cardExpDate.substring(0, 2);
                    }
                }
            }
            // Any failed check skips pay, so the callback never receives input that failed
            // validation.
            if(isOk) {
                intf.pay(cardNumber, cardExpDate);
            }
        }
    }

    // Hides the header and continue button while the keyboard is open and shows them again when it
    // closes; the null checks allow calls before the views are bound.
    public void keyboardStatusChanged(boolean opened) {
        if (tvHeader != null) {
            tvHeader.setVisibility(opened ? View.GONE : View.VISIBLE);
        }

        if (btnContinue != null) {
            btnContinue.setVisibility(opened ? View.GONE : View.VISIBLE);
        }
    }

    // Runs on the main thread. An empty background colour falls back to ia_light_gray and an empty
    // text colour to ia_gray, while an empty image clears its logo. Non-empty colours go through
    // Color.parseColor, which throws IllegalArgumentException for strings it cannot parse.
    @UiThread
    public void updateLogo(String backcolor, String textcolor, String logo, String psLogo) {
        if (!TextUtils.isEmpty(backcolor)) {
            // setBackground exists only from API 16; older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rlCardContent.setBackground(createDrawable(Color.parseColor(backcolor)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(Color.parseColor(backcolor)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rlCardContent.setBackground(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            }
        }

        if (!TextUtils.isEmpty(textcolor)) {
            tvCardNumberHeader.setTextColor(Color.parseColor(textcolor));
            tvCardExpDateHeader.setTextColor(Color.parseColor(textcolor));
        } else {
            tvCardNumberHeader.setTextColor(getResources().getColor(R.color.ia_gray));
            tvCardExpDateHeader.setTextColor(getResources().getColor(R.color.ia_gray));
        }

        if (!TextUtils.isEmpty(logo)) {
            ivLogo.setImageBitmap(ConvertToImage(logo));
        } else {
            ivLogo.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(psLogo)) {
            ivPsLogo.setImageBitmap(ConvertToImage(psLogo));
        } else {
            ivPsLogo.setImageBitmap(null);
        }
    }

    // Any exception while decoding yields null, and BitmapFactory also returns null for bytes it
    // cannot read; either way the image view is left empty.
    private Bitmap ConvertToImage(String image) {
        try {
            InputStream stream = new ByteArrayInputStream(Base64.decode(image));
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private Drawable createDrawable(int color) {
        // All eight radii (x and y for four corners) share one 21dp value, so every corner is
        // rounded equally; passing no inner rectangle gives a filled shape.
        int cornerRadious = 21;
        float CornerRadious = convertDpToPixel(cornerRadious, context);
        float[] outerR = {CornerRadious, CornerRadious, CornerRadious, CornerRadious, CornerRadious, CornerRadious, CornerRadious, CornerRadious};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }

    private static float convertDpToPixel(float dp, Context context){
        // Scales by densityDpi divided by 160; for example, 21dp at 480 dpi gives 63px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    // Returns the digits unchanged, so a prefilled date appears as plain digits.
    private String formatExpDate(String mmyy){

        return mmyy;
    }
}
