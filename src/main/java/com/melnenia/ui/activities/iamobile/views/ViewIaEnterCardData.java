/*
 * Card entry view: the user types a card number and expiry date, and the card face is recoloured
 * and branded from the number's bin. Pressing continue submits the card for payment. tryInit
 * attaches text watchers and prefills the fields from intf. The number watcher passes bins to
 * intf.binEnter, and results come back through updateLogo. btnContinueClick checks both fields,
 * marks bad ones red and calls intf.pay only when both pass. Typing into a red field turns it
 * black again.
 */
package com.melnenia.ui.activities.iamobile.views;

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

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_ia_enter_card_data)
public class ViewIaEnterCardData extends BaseCancelableView {

    public interface ViewIaEnterCardDataIntf {
        void pay(String cardNumber, String exp);
        void binEnter(String bin);
        void onCancel();
        String getPan();
        String getExp();

    }

    protected String TAG = ViewIaEnterCardData.class.getSimpleName();

    @ViewById protected TextView tvHeader, tvCardNumberHeader, tvCardExpDateHeader;
    @ViewById protected Button btnContinue;
    @ViewById protected EditText_Halter etCardNumber, etCardExpDate;
    @ViewById protected ImageView ivLogo, ivPsLogo;
    @ViewById protected RelativeLayout rlCard, rlConteiner, rlCardContent;

    /**
     * Records which of the two card number text sizes is applied, so setTextSize is called only
     * when the text length crosses 16.
     */
    private boolean cardNumberBigFontSize = true;

    private ViewIaEnterCardDataIntf intf;

    /**
     * Set when btnContinueClick turned the field red. The next text change restores black and
     * clears the flag.
     */
    private boolean cardFail;
    private boolean expDateFail;

    public ViewIaEnterCardData(Context context) {
        super(context);
    }

    public ViewIaEnterCardData(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCancel() {
        // Forwards the cancel action to intf, so setIntf must have been called first.
        intf.onCancel();
    }

    @AfterViews
    public void init() {
        tryInit();
    }

    public void tryInit() {
        // Does nothing until intf is set. Each call adds another pair of watchers, and setIntf
        // does not call this method, so intf should be set before the views are bound.
        if (intf != null) {

            etCardNumber.addTextChangedListener(new CardNumberTextWatcher(new CardNumberTextWatcher.CardNumberTextWatcherIntf() {
                @Override
                public void updateText(String text) {

                    if (cardFail) {
                        cardFail = false;
                        etCardNumber.setTextColor(getResources().getColor(R.color.ia_black));
                    }

                    // Example: a 17-character text switches to 11sp and clears the flag. Dropping
                    // back to 16 characters restores 13sp.
                    if (cardNumberBigFontSize) {
                        if (text.length() > 16) {
                            etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                            cardNumberBigFontSize = false;
                        }
                    } else {
                        if (text.length() <= 16) {
                            etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            cardNumberBigFontSize = true;
                        }
                    }
                }

                @Override
                public void binUpdate(String bin) {
                    // A null bin resets the card face to its default colours and removes both
                    // logos. Any other bin is passed to intf.binEnter.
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

            // Prefills the fields after the watchers are attached, so setText also runs them on
            // the prefilled values.
            updateCardData(intf.getPan(), intf.getExp());

            showKeyboard();

        }
    }

    public void showKeyboard() {
        etCardNumber.requestFocus();
        Utils.showKeyboard(etCardNumber, context);
    }

    public void updateCardData(String pan, String expDate) {
        // Only digits are kept; for example, "4111 1111" becomes "41111111". A null value leaves
        // that field unchanged.
        if (pan != null) {
            etCardNumber.setText(pan.replaceAll("[^0-9]", ""));
        }

        if (expDate != null) {
            etCardExpDate.setText(formatExpDate(expDate.replaceAll("[^0-9]", "")));
        }
    }

    @Click(R.id.btnContinue)
    public void btnContinueClick() {
        String number = etCardNumber.getText().toString().replaceAll("[^0-9]", "");
        String expDate = etCardExpDate.getText().toString().replaceAll("[^0-9]", "");

        // When both fields are empty, pay is called with two nulls and no checks run.
        if (TextUtils.isEmpty(number) && TextUtils.isEmpty(expDate)) {
            intf.pay(null, null);
        } else {
            boolean ok = true;

            // An empty field goes to pay as null while the other field is still checked. A
            // non-empty number needs at least 12 digits and must pass luna.
            if (number.length() == 0) {
                number = null;
            } else {
                if (number.length() < 12 || !CardNumberTextWatcher.luna(number)) {
                    etCardNumber.setTextColor(getResources().getColor(R.color.ia_red));
                    cardFail = true;
                    ok = false;
                }
            }


            if (expDate.length() == 0) {
                expDate = null;
            } else {
                // Exactly four digits are accepted. "0425" has month 4 and becomes "2504". "1325"
                // fails on month 13, and "042" fails on length.
                if (expDate.length() == 4) {
                    int month = Integer.parseInt(expDate.substring(0, 2));
                    if (month < 1 || month > 12) {
                        etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                        expDateFail = true;
                        ok = false;
                    } else {
                        // MMYY -> YYMM
                        expDate = expDate.substring(2) + expDate.substring(0, 2);
                    }
                } else {
                    etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                    expDateFail = true;
                    ok = false;
                }
            }

            // Any failure turns the field red and skips pay. The red marks stay until the watchers
            // clear them on the next edit.
            if (ok) {
                intf.pay(number, expDate);
            }
        }
    }

    public void keyboardStatusChanged(boolean show) {
        // Hides the header and the continue button while the keyboard is shown. The null checks
        // allow calls before the views are bound.
        if (tvHeader != null) {
            tvHeader.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        if (btnContinue != null) {
            btnContinue.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private String formatExpDate(String expDate) {
        return expDate;
    }

    @UiThread
    public void updateLogo(String clr, String textClr, String logo, String psLogo) {
        if (!TextUtils.isEmpty(clr)) {
            // setBackground exists from API 16 onward. Older releases use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= 16) {
                rlCardContent.setBackground(createDrawable(Color.parseColor(clr)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(Color.parseColor(clr)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                rlCardContent.setBackground(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            }
        }

        if (!TextUtils.isEmpty(textClr)) {
            tvCardNumberHeader.setTextColor(Color.parseColor(textClr));
            tvCardExpDateHeader.setTextColor(Color.parseColor(textClr));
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

    private Bitmap ConvertToImage(String image) {
        Bitmap bitmap = null;
        try {
            // Base64-decodes the string and decodes the bytes as a bitmap. Any error, or data that
            // is not an image, gives null, which clears the image.
            InputStream stream = new ByteArrayInputStream(Base64.decode(image));
            bitmap = BitmapFactory.decodeStream(stream);
        }catch(Exception e){}
        return bitmap;
    }

    private Drawable createDrawable(int clr) {

        // Corner radius is 21dp. At densityDpi 480 this is 21 × 480 / 160 = 63 px.
        float r = convertDpToPixel(21, context);

        // Eight values give the x and y radius for each of the four corners. With no inner
        // rectangle, the shape is filled solid.
        float[] outR = new float[] {r, r, r, r, r, r, r, r};

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outR, null, null));
        shape.getPaint().setColor(clr);
        return shape;
    }

    private static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public void setIntf(ViewIaEnterCardDataIntf intf) {
        this.intf = intf;
    }
}
