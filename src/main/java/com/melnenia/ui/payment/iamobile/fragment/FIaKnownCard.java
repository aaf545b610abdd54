/*
 * Shows a saved payment card and hands the user's choice back to a host callback. Every displayed
 * value (number, holder, colours and Base64 logos) comes from the FIaKnownCardIntf passed to
 * setIntf, and the two click methods forward to its pay and anotherCard. init applies these values
 * to view fields assigned outside this class, so both setIntf and view binding must happen before
 * init runs.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.utils.encrypt.Base64;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FIaKnownCard extends BaseFragment {

    protected String TAG = FIaKnownCard.class.getSimpleName();

    protected TextView_Halter tvCardNumber;

    protected TextView tvCardNumberHeader;
    protected TextView_Halter tvCardHolder;
    protected TextView tvCardHolderHeader;

    protected ImageView ivLogo;
    protected ImageView ivPsLogo;
    protected RelativeLayout rlCard;

    /**
     * Must be set before init runs; init and both click methods dereference it without a null
     * check.
     */
    private FIaKnownCardIntf intf;

    /**
     * Supplies card data as strings: colours in a form Color.parseColor accepts and logos as
     * Base64-encoded images.
     */
    public static interface FIaKnownCardIntf{
        public String getPan();

        public String getColor();


        public String getLogo();

        public String getPsLogo();

        public String getCardHolder();

        public void pay();

        public void anotherCard();

        public String getHeaderColor();

        public String getTextColor();
    }

    public void init(){
        // getPan must not return null here, since formatNumber and the length check both call
        // methods on it.
        tvCardNumber.setText(formatNumber(intf.getPan()));

        // A number longer than 16 characters, for example 19, drops to 13sp; 16 or fewer keep the
        // layout's size.
        if (intf.getPan().length() > 16){
            tvCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }


        if (!TextUtils.isEmpty(intf.getColor())){
            // setBackground exists from API 16, and older releases get the same drawable through
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rlCard.setBackground(createDrawable(Color.parseColor(intf.getColor())));
            }
            else
            {
                rlCard.setBackgroundDrawable(createDrawable(Color.parseColor(intf.getColor())));
            }
        }

        // If decoding fails, ConvertToImage returns null and setImageBitmap clears the image view.
        if (!TextUtils.isEmpty(intf.getLogo()))
            ivLogo.setImageBitmap(ConvertToImage(intf.getLogo()));

        if (!TextUtils.isEmpty(intf.getPsLogo()))
            ivPsLogo.setImageBitmap(ConvertToImage(intf.getPsLogo()));

        if (!TextUtils.isEmpty(intf.getHeaderColor())){
            int clr = Color.parseColor(intf.getHeaderColor());
            tvCardNumberHeader.setTextColor(clr);
            tvCardHolderHeader.setTextColor(clr);
        }

        if (!TextUtils.isEmpty(intf.getTextColor())){
            int clr = Color.parseColor(intf.getTextColor());
            tvCardNumber.setTextColor(clr);
            tvCardHolder.setTextColor(clr);
        }

        // Without a holder name, both the name and its header are removed from the layout instead
        // of being shown blank.
        if (!TextUtils.isEmpty(intf.getCardHolder())){
            tvCardHolder.setText(intf.getCardHolder());
        }
        else
        {
            tvCardHolder.setVisibility(View.GONE);
            tvCardHolderHeader.setVisibility(View.GONE);
        }
    }

    // Splits the card number into groups of four characters separated by spaces
    public String formatNumber(String val){
        String res = "";
        String tmpCardNumberStr = val;
        // eqCount is the number of four-character groups minus one, which is how many groups get a
        // trailing space: 16 characters give 4-1=3, and 19 give 5-1=4, so 1234567890123456789
        // becomes 1234 5678 9012 3456 789.
        int eqCount = (val.length() / 4 + (val.length() % 4 > 0 ? 1 : 0)) - 1;
        for(int i = 0; i < eqCount; i++){
            res+= tmpCardNumberStr.substring(0,4) + " ";
            tmpCardNumberStr = tmpCardNumberStr.substring(4);
        }

        res+= tmpCardNumberStr;
        return res;
    }


    private Bitmap ConvertToImage(String image){
        try{
            // Any decoding or stream exception is caught and reported as null.
            InputStream stream = new ByteArrayInputStream(Base64.decode(image));
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            return bitmap;
        }
        catch(Exception e){
            return null;
        }
    }

    private Drawable createDrawable(int color) {
        // Uses the context field inherited from BaseFragment, so the fragment must be attached;
        // the eight equal radii round every corner by 21dp.
        float corner = convertDpToPixel(21, context);
        float[] r = {corner, corner, corner, corner, corner, corner, corner, corner};
        RoundRectShape rr = new RoundRectShape(r, null, null);
        ShapeDrawable mDrawable = new ShapeDrawable(rr);
        mDrawable.getPaint().setColor(color);
        return mDrawable;
    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        // Scales by density relative to the 160 dpi baseline: 21dp at 480 dpi is 21*3 = 63px.
        float px = dp * (metrics.densityDpi / 160f);

        return px;
    }


    public void btnAnotherCardClick(){
        intf.anotherCard();
    }

    public void btnContinueClick(){
        intf.pay();
    }

    public void setIntf(FIaKnownCardIntf intf) {
        this.intf = intf;
    }
}
