/*
 * Renders a saved payment card from a ViewIaKnownCardIntf callback: the card number grouped in
 * fours, the holder name, a rounded background colour, text colours and two logos. Nothing changes
 * until setIntf has supplied the callback and tryInit runs; without it tryInit returns at once and
 * the layout defaults stay. Button clicks and cancel are handed straight back through the same
 * callback, so it must be set before the user can tap anything.
 */
package com.melnenia.ui.payment.iamobile.views;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.utils.encrypt.Base64;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ViewIaKnownCard extends BaseCancelableView {
    protected String TAG = ViewIaKnownCard.class.getSimpleName();

    protected TextView_Halter tvCardNumber;
    protected TextView tvCardNumberHeader;
    protected TextView_Halter tvCardHolder;
    protected TextView tvCardHolderHeader;
    protected ImageView ivLogo;
    protected ImageView ivPsLogo;
    protected RelativeLayout rlCard;

    public ViewIaKnownCard(Context context) {
        super(context);
    }

    public ViewIaKnownCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Interface to share events between this and parent
     */
    public interface ViewIaKnownCardIntf {

        void anotherCard();

        String getPan();

        void pay();

        void onCancel();

        String getColor();

        String getLogo();

        String getPsLogo();

        String getHeaderColor();

        String getTextColor();

        String getCardHolder();
    }

    /**
     * Callback interface to the parent
     */
    private ViewIaKnownCardIntf intf;

    /**
     * Forwards cancellation to the parent; setIntf must have been called first.
     */
    @Override
    public void onCancel() {
        intf.onCancel();
    }

    public void init() {
        tryInit();
    }

    /**
     * Set main values to ui components
     */
    public void tryInit() {
        if (intf == null) {
            return;
        }

        // getPan must return non-null, since formatNumber and the length check below both call
        // methods on it.
        tvCardNumber.setText(formatNumber(intf.getPan()));

        // Above 16 characters formatNumber yields five groups (17 chars: 4+4+4+4+1), and the text
        // drops to 13sp.
        if (intf.getPan().length() > 16)
            tvCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        // Each colour string here and below must be in a form Color.parseColor accepts, such as
        // #RRGGBB, or it throws IllegalArgumentException; an empty value keeps the layout's
        // colour. setBackground exists only from API 16, so older versions use
        // setBackgroundDrawable.
        if (!TextUtils.isEmpty(intf.getColor()))
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                rlCard.setBackground(createDrawable(Color.parseColor(intf.getColor())));
            else
                rlCard.setBackgroundDrawable(createDrawable(Color.parseColor(intf.getColor())));

        // ConvertToImage returns null on bad input, which clears the image instead of failing.
        if (!TextUtils.isEmpty(intf.getLogo()))
            ivLogo.setImageBitmap(ConvertToImage(intf.getLogo()));

        if (!TextUtils.isEmpty(intf.getPsLogo()))
            ivPsLogo.setImageBitmap(ConvertToImage(intf.getPsLogo()));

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

        // Without a holder name both the name and its header are hidden, not left blank.
        if (!TextUtils.isEmpty(intf.getCardHolder()))
            tvCardHolder.setText(intf.getCardHolder());
        else {
            tvCardHolder.setVisibility(GONE);
            tvCardHolderHeader.setVisibility(GONE);
        }
    }

    /**
     * Cuts groups of four from the front and appends the remainder as the last group. For 16 chars
     * count is 4, reduced to 3, so three groups are cut and the final 4 appended; for 18 chars
     * count is 5-1=4 and 2 chars remain. A string of 4 or fewer chars comes back unchanged; null
     * throws.
     */
    public String formatNumber(String number) {
        int count = number.length() / 4 + (number.length() %4 > 0 ? 1 : 0);

        count--;
        String grouped = "";
        String part = number;

        for (int i = 0; i < count; i++) {
            grouped += part.substring(0,4) + " ";
            part = part.substring(4);
        }

        grouped += part;

        return grouped;
    }
    /**
     * parse logo str to image
     * @param logo logo String
     * @return logo image
     */
    private Bitmap ConvertToImage(String logo)
    {
        // Base64 bytes are decoded as an image; any exception gives null, and decodeStream also
        // gives null when the bytes are not an image.
        try{
            InputStream is = new ByteArrayInputStream(Base64.decode(logo));
            return BitmapFactory.decodeStream(is);
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * create to rounded rectangle drawable
     * @return value of shape drawable
     */
    private Drawable createDrawable(int color)
    {
        // The 21 dp corner radius becomes pixels for this screen, e.g. 63 px at 480 dpi.
        float radius = convertDpToPixel(21, context);

        // The eight values are x and y radii for the four corners, so every corner is rounded
        // equally; null inner arguments leave the shape solid.
        float[] outerRadius = new float[] {radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(rr);
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * convert to pixels
     * @param dp value in dp
     * @return pixels
     */
    private static float convertDpToPixel(float dp,Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi/160 scales from the 160 dpi baseline: 21 dp at 320 dpi gives 42 px.
        float px = dp * (metrics.densityDpi/160f);
        return px;
    }

    /**
     * Button 'another card' click listener
     */
    public void btnAnotherCardClick(){
        intf.anotherCard();
    }

    /**
     * Button 'continue' click listener
     */
    public void btnContinueClick(){
        intf.pay();
    }

    /**
     * Set callback interface
     * @param intf intf instance
     */
    public void setIntf(ViewIaKnownCardIntf intf){
        this.intf = intf;
    }
}
