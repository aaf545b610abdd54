/*
 * Shows a previously saved card and lets the user pay with it or choose another one. init pulls
 * every value from FIaKnownCardIntf once the views are bound: the grouped number, optional
 * background, logos and header and text colours, and the holder name. Empty optional values leave
 * the layout defaults, and an empty holder hides both holder views. The two buttons only forward
 * to the host, so setIntf must be called before the view is created.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.utils.encrypt.Base64;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.ia_f_known_card)
public class FIaKnownCard extends BaseFragment {

    protected String TAG = FIaKnownCard.class.getSimpleName();
    @ViewById
    protected TextView_Halter tvCardNumber;
    @ViewById
    protected RelativeLayout rlCard;
    @ViewById
    protected TextView tvCardNumberHeader;
    @ViewById
    protected TextView tvCardHolderHeader;
    @ViewById
    protected TextView_Halter tvCardHolder;
    @ViewById
    protected ImageView ivLogo;
    @ViewById
    protected ImageView ivPsLogo;
    private FIaKnownCardIntf intf;

    /**
     * getPan must return a non-null value, since its length is read unguarded; a number longer
     * than 16 digits gets the smaller 13sp font.
     */
    @AfterViews
    public void init() {
        tvCardNumber.setText(formatNumber(intf.getPan()));
        if (intf.getPan().length() > 16) {
            tvCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        // Each colour string goes through Color.parseColor, which throws on text it cannot parse.
        if (!TextUtils.isEmpty(intf.getColor())) {
            if (Build.VERSION.SDK_INT >= 16) {
                rlCard.setBackground(createDrawable(Color.parseColor(intf.getColor())));
            } else {
                rlCard.setBackgroundDrawable(createDrawable(Color.parseColor(intf.getColor())));
            }
        }
        if (!TextUtils.isEmpty(intf.getLogo())) {
            ivLogo.setImageBitmap(ConvertToImage(intf.getLogo()));
        }
        if (!TextUtils.isEmpty(intf.getPsLogo())) {
            ivPsLogo.setImageBitmap(ConvertToImage(intf.getPsLogo()));
        }
        if (!TextUtils.isEmpty(intf.getHeaderColor())) {
            int color = Color.parseColor(intf.getHeaderColor());
            tvCardNumberHeader.setTextColor(color);
            tvCardHolderHeader.setTextColor(color);
        }
        if (!TextUtils.isEmpty(intf.getTextColor())) {
            int color = Color.parseColor(intf.getTextColor());
            tvCardNumber.setTextColor(color);
            tvCardHolder.setTextColor(color);
        }
        // The holder header is hidden along with the name so no empty label is left.
        if (!TextUtils.isEmpty(intf.getCardHolder())) {
            tvCardHolder.setText(intf.getCardHolder());
        } else {
            tvCardHolder.setVisibility(View.GONE);
            tvCardHolderHeader.setVisibility(View.GONE);
        }
    }

    // Splits the number into groups of four digits separated by spaces
    public String formatNumber(String pan) {
        String number = pan;
        String result = "";
        // The group count is rounded up, and one is subtracted because the last group is appended
        // without a trailing space. Sixteen digits give 4 − 1 = 3 loops and "1111 2222 3333 4444".
        // Nineteen digits give 5 − 1 = 4 groups plus a final three digits. An empty string gives
        // −1 loops and returns "".
        int firstLenght = pan.length() / 4;
        if (pan.length() % 4 > 0) {
            firstLenght++;
        }
        firstLenght--;
        for (int i = 0; i < firstLenght; i++) {
            result = result + number.substring(0, 4) + " ";
            number = number.substring(4);
        }
        result = result + number;
        return result;
    }

    private Bitmap ConvertToImage(String image) {
        Bitmap bitmap = null;
        try {
            // Decoding mirrors the entry screen: invalid Base64 or undecodable bytes give a null
            // bitmap, which clears the image.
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
        // Eight equal radii round all four corners alike; 21dp becomes 21 × densityDpi / 160
        // pixels.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        shape = new ShapeDrawable(new RoundRectShape(outerR, null, null));
        ((ShapeDrawable) shape).getPaint().setColor(color);
        return shape;

    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Click(R.id.btnAnotherCard)
    public void btnAnotherCardClick() {
        intf.anotherCard();
    }

    @Click(R.id.btnContinue)
    public void btnContinueClick() {
        intf.pay();
    }

    public void setIntf(FIaKnownCardIntf intf) {
        this.intf = intf;
    }

    public interface FIaKnownCardIntf {
        public String getPan();

        public String getCardHolder();

        public String getLogo();

        public String getPsLogo();

        public String getColor();

        public String getTextColor();

        public String getHeaderColor();

        public void anotherCard();

        public void pay();

    }

}
