/*
 * Collects a card number and expiry date from the user, checks them, and hands them to the host
 * through FIaEnterCardDataIntf. After the views are bound, init attaches text watchers. They clear
 * red error colouring on the next edit, resize the number font around 16 characters, and pass each
 * reported BIN to the host, which can restyle the card face through updateLogo. The host must call
 * setIntf before the views are created, because init reads the prefilled PAN and expiry from it at
 * once. btnContinueClick strips non-digits, checks each non-empty field and calls pay only when
 * every such field passes.
 */
package com.melnenia.ui.activities.iamobile.fragment;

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
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.ia_f_enter_card_data)
public class FIaEnterCardData extends BaseFragment {

    protected String TAG = FIaEnterCardData.class.getSimpleName();
    @ViewById
    protected TextView tvHeader;
    @ViewById
    protected EditText_Halter etCardNumber;
    @ViewById
    protected EditText_Halter etCardExpDate;
    @ViewById
    protected RelativeLayout rlCard;
    @ViewById
    protected RelativeLayout rlConteiner;
    @ViewById
    protected RelativeLayout rlCardContent;
    @ViewById
    protected RelativeLayout rlMainFrame;
    @ViewById
    protected Button btnContinue;
    @ViewById
    protected TextView tvCardNumberHeader;
    @ViewById
    protected TextView tvCardExpDateHeader;
    @ViewById
    protected ImageView ivLogo;
    @ViewById
    protected ImageView ivPsLogo;
    /**
     * Host callback; init, btnContinueClick and binUpdate dereference it without a null check, so
     * setIntf must run first.
     */
    private FIaEnterCardDataIntf intf;
    /**
     * Set when btnContinueClick paints the number red; the next text change clears it and restores
     * black, so the error colour lasts only until the user edits.
     */
    private boolean cardFail;
    private boolean expDateFail;
    /**
     * Tracks which font size is applied, so setTextSize is called only when the length crosses 16
     * and not on every keystroke.
     */
    private boolean cardNumberBigFontSize = true;

    @AfterViews
    public void init() {
        etCardNumber.addTextChangedListener(new CardNumberTextWatcher(new CardNumberTextWatcher.CardNumberTextWatcherIntf() {
            @Override
            public void updateText(String newText) {
                if (cardFail) {
                    cardFail = false;
                    etCardNumber.setTextColor(getResources().getColor(R.color.ia_black));
                }
                // The sizes switch at 16 characters: a 17th character drops to 11sp, and deleting
                // back to 16 restores 13sp.
                if (cardNumberBigFontSize) {
                    if (newText.length() > 16) {
                        etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                        cardNumberBigFontSize = false;
                    }
                } else {

                    if (newText.length() <= 16) {
                        etCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        cardNumberBigFontSize = true;
                    }
                }
            }

            @Override
            public void binUpdate(String bin) {
                // A null BIN means no BIN is known, so the card face is reset to the default grey
                // colours and empty logos instead of asking the host.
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
        // Prefill runs before the keyboard opens; with null values from the host the fields stay
        // empty.
        updateCardData(intf.getPan(), intf.getExp());
        showKeyboard();
    }

    @Override
    public void showKeyboard() {
        etCardNumber.requestFocus();
        Utils.showKeyboard(etCardNumber, context);
    }

    /**
     * Only digits are kept, so a saved value such as "1234-5678" is shown as "12345678" and the
     * attached watchers then format it.
     */
    public void updateCardData(String pan, String exp) {
        if (pan != null) {
            etCardNumber.setText(pan.replaceAll("[^0-9]", ""));
        }
        if (exp != null) {
            etCardExpDate.setText(formatExpDate(exp.replaceAll("[^0-9]", "")));
        }
    }

    @Click(R.id.btnContinue)
    public void btnContinueClick() {
        String pan = etCardNumber.getText().toString().replaceAll("[^0-9]", "");
        String exp = etCardExpDate.getText().toString().replaceAll("[^0-9]", "");
        // Both fields empty is accepted as "pay without card data" and skips all checks.
        if (TextUtils.isEmpty(pan) && TextUtils.isEmpty(exp)) {
            intf.pay(null, null);
        } else {
            boolean isOk = true;
            // An empty number is passed to pay as null and does not block an expiry that is valid.
            if (pan.length() == 0) {
                pan = null;
            } else if (pan.length() < 12 || !CardNumberTextWatcher.luna(pan)) {
                etCardNumber.setTextColor(getResources().getColor(R.color.ia_red));
                isOk = false;
                cardFail = true;
            }

            if (exp.length() == 0) {
                exp = null;
            } else if (exp.length() != 4) {
                etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                isOk = false;
                expDateFail = true;
            } else if (Integer.parseInt(exp.substring(0, 2)) < 1 || Integer.parseInt(exp.substring(0, 2)) > 12) {
                etCardExpDate.setTextColor(getResources().getColor(R.color.ia_red));
                isOk = false;
                expDateFail = true;
            } else {
                // MMYY -> YYMM
                exp = exp.substring(2) + exp.substring(0, 2);
            }
            // Both fields are checked before this point, so two bad fields are both painted red in
            // one click.
            if (isOk) {
                intf.pay(pan, exp);
            }
        }
    }

    /**
     * Called by the host when the soft keyboard opens or closes; the null checks let it run
     * harmlessly after the views are released.
     */
    public void keyboardStatusChanged(boolean opened) {
        if (tvHeader != null) {
            tvHeader.setVisibility(opened ? View.GONE : View.VISIBLE);
        }
        if (btnContinue != null) {
            btnContinue.setVisibility(opened ? View.GONE : View.VISIBLE);
        }
        if (rlCard != null) {
            // With the keyboard open, the header and button are hidden and the card is centred
            // vertically; with it closed, the card returns to the top.
            RelativeLayout.LayoutParams mRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (opened) {
                mRelative.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                mRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            mRelative.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlCard.setLayoutParams(mRelative);
        }
        if (rlConteiner != null) {
            // Fresh layout params replace any set in XML, so only the rules added here apply to
            // the container.
            RelativeLayout.LayoutParams mRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (opened) {
                mRelative.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                mRelative.addRule(RelativeLayout.BELOW, tvHeader.getId());
            }
            // The container always stays above the button, even while the button is GONE.
            mRelative.addRule(RelativeLayout.ABOVE, btnContinue.getId());
            rlConteiner.setLayoutParams(mRelative);
        }
    }

    /**
     * Returns its input unchanged, so the expiry shows exactly the digits taken from the host.
     */
    private String formatExpDate(String toFormat) {
        return toFormat;
    }

    /**
     * Each empty argument falls back to a default: light grey card, grey headers, no logo. A
     * null-only call therefore resets the card face.
     */
    @UiThread
    public void updateLogo(String color, String textColor, String logo, String psLogo) {

        if (!TextUtils.isEmpty(color)) {
            // View.setBackground exists only from API 16; older devices need
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= 16) {
                rlCardContent.setBackground(createDrawable(Color.parseColor(color)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(Color.parseColor(color)));
            }
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                rlCardContent.setBackground(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            } else {
                rlCardContent.setBackgroundDrawable(createDrawable(getResources().getColor(R.color.ia_light_gray)));
            }
        }

        // Color.parseColor throws on a string it cannot parse, so host colours must be in a form
        // it accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(textColor)) {
            tvCardNumberHeader.setTextColor(Color.parseColor(textColor));
            tvCardExpDateHeader.setTextColor(Color.parseColor(textColor));
        } else {
            tvCardNumberHeader.setTextColor(getResources().getColor(R.color.ia_gray));
            tvCardExpDateHeader.setTextColor(getResources().getColor(R.color.ia_gray));
        }

        // Setting a null bitmap clears the image, so a previous bank's logo does not linger after
        // the BIN changes.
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

    /**
     * Base64 text is decoded to bytes and then to a Bitmap; BitmapFactory returns null for bytes
     * it cannot decode, so callers may get a null image.
     */
    private Bitmap ConvertToImage(String image) {
        Bitmap bitmap = null;
        try {
            InputStream stream = new ByteArrayInputStream(Base64.decode(image));
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception err) {
            // invalid image data leaves the bitmap null
        }
        return bitmap;
    }

    private Drawable createDrawable(int color) {
        Drawable shape = null;
        float r = convertDpToPixel(21, context);
        // RoundRectShape takes an x and y radius for each of the four corners, so eight equal
        // values round every corner alike.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        ((ShapeDrawable) shape).getPaint().setColor(color);
        return shape;

    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // One dp equals one pixel at 160 dpi, so at 480 dpi the 21dp corner radius becomes 21 × 3
        // = 63 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public void setIntf(FIaEnterCardDataIntf intf) {
        this.intf = intf;
    }

    /**
     * binEnter receives the BIN reported by the number watcher; getPan and getExp supply prefill
     * values and may return null.
     */
    public interface FIaEnterCardDataIntf {
        public void pay(String pan, String exp);

        public void binEnter(String toString);

        public String getPan();

        public String getExp();
    }

}
