/*
 * Shows a saved card whose number, holder name, background colour, text colours and logos all come
 * from a ViewIaKnownCardIntf given through setIntf. tryInit reads every value from that interface
 * and applies it to the bound views. The card background is a rounded rectangle filled with the
 * parsed colour, and the logos are decoded from Base64 image data. init runs tryInit once views
 * are bound, but tryInit does nothing while no interface is set, so a caller that sets it later
 * must call tryInit itself. Cancel and both clicks are forwarded to the same interface.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnenia.lib.utils.encrypt.Base64;
import com.melnenia.ui.R;
import com.melnenia.utils.ui.fonts.TextView_Halter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_ia_known_card)
public class ViewIaKnownCard extends BaseCancelableView{

    @ViewById
    protected TextView_Halter tvCardNumber;
    @ViewById
    protected TextView tvCardNumberHeader;
    @ViewById
    protected TextView_Halter tvCardHolder;
    @ViewById
    protected TextView tvCardHolderHeader;
    @ViewById
    protected ImageView ivLogo;
    @ViewById
    protected ImageView ivPsLogo;
    @ViewById
    protected RelativeLayout rlCard;

    /**
     * Supplies both the data and the actions; onCancel and the click handlers call it without a
     * null check, so it must be set before the user can interact.
     */
    private ViewIaKnownCardIntf intf;
    protected String TAG = ViewIaKnownCard.class.getSimpleName();

    public ViewIaKnownCard(Context context) {
        super(context);
    }

    public ViewIaKnownCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCancel() {
        intf.onCancel();
    }

    @AfterViews
    public void init(){
        tryInit();
    }

    public void tryInit(){
        if (intf == null)
            return;

        // A 16-character PAN shows as four groups of four; see formatNumber.
        tvCardNumber.setText(formatNumber(intf.getPan()));
        // Longer numbers shrink to 13sp, for example a 19-digit PAN, which formats to five groups.
        if (intf.getPan().length() > 16)
            tvCardNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 13);

        // Color strings must be in a form Color.parseColor accepts, such as "#RRGGBB"; it throws
        // IllegalArgumentException otherwise, and nothing here catches it.
        if (!TextUtils.isEmpty(intf.getColor())) {
            // setBackground exists only from API 16 (JELLY_BEAN), so older devices use
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rlCard.setBackground(createDrawable(Color.parseColor(intf.getColor())));
            } else {
                rlCard.setBackgroundDrawable(createDrawable(Color.parseColor(intf.getColor())));
            }
        }

        // An undecodable logo yields a null bitmap, which leaves the ImageView empty.
        if (!TextUtils.isEmpty(intf.getLogo()))
            ivLogo.setImageBitmap(ConvertToImage(intf.getLogo()));

        if (!TextUtils.isEmpty(intf.getPsLogo()))
            ivPsLogo.setImageBitmap(ConvertToImage(intf.getPsLogo()));

        if (!TextUtils.isEmpty(intf.getHeaderColor())) {
            int clr = Color.parseColor(intf.getHeaderColor());
            tvCardNumberHeader.setTextColor(clr);
            tvCardHolderHeader.setTextColor(clr);
        }

        if (!TextUtils.isEmpty(intf.getTextColor())) {
            int clr = Color.parseColor(intf.getTextColor());
            tvCardNumber.setTextColor(clr);
            tvCardHolder.setTextColor(clr);
        }

        // Without a holder name, both the name and its header are hidden rather than shown blank.
        if (!TextUtils.isEmpty(intf.getCardHolder())) {
            tvCardHolder.setText(intf.getCardHolder());
        } else {
            tvCardHolder.setVisibility(GONE);
            tvCardHolderHeader.setVisibility(GONE);
        }
    }

    // Splits the number into groups of four characters separated by spaces
    public String formatNumber(String number){
        // Works on a copy, cutting four characters off the front each pass. A null number throws
        // here, while an empty one returns "".
        String tempNumber = number;
        String formatNumber = "";
        int _4CharParts = number.length()/4;
        _4CharParts += (number.length()%4 > 0 ? 1 : 0);
        // The group count is ceil(length/4) minus one, so the last group, possibly shorter, is
        // appended without a trailing space. For example, length 19 gives 4 + 1 - 1 = 4 passes and
        // "1234 5678 9012 3456 789".
        _4CharParts--;
        for (int i = 0; i < _4CharParts; i++){
            formatNumber += tempNumber.substring(0,4) + " ";
            tempNumber = tempNumber.substring(4);
        }
        return formatNumber + tempNumber;
    }

    private Bitmap ConvertToImage(String image){
        Bitmap bitmap = null;
        try {
            // Any exception from Base64 decoding is swallowed and the method returns null;
            // BitmapFactory also returns null when the bytes are not an image.
            InputStream stream = new ByteArrayInputStream(Base64.decode(image));
            bitmap = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {}
        return bitmap;
    }

    private Drawable createDrawable(final int clr) {
        // Corner radius is fixed at 21dp and converted to pixels for the current screen.
        float r = convertDpToPixel(21, context);
        // RoundRectShape takes x and y radii for each of the four corners, eight values in all; a
        // null inset gives a solid filled shape.
        float[] outR = new float[]{ r, r, r, r, r, r, r, r };
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outR, null, null));
        drawable.getPaint().setColor(clr);
        return drawable;
    }

    private static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density, so at densityDpi 480 the factor is 3 and 21dp becomes
        // 63px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    @Click(R.id.llAnotherCard)
    public void btnAnotherCardClick() {
        intf.anotherCard();
    }

    @Click(R.id.btnContinue)
    public void btnContinueClick() {
        intf.pay();
    }

    public void setIntf(ViewIaKnownCardIntf intf) {
        this.intf = intf;
    }

    /**
     * Implemented by the owner of this view; each getter may return an empty string to keep the
     * layout's default, except getPan, which must be non-null.
     */
    public interface ViewIaKnownCardIntf{
        String getColor();
        String getHeaderColor();
        String getTextColor();
        String getLogo();
        String getPsLogo();
        String getPan();
        String getCardHolder();

        void onCancel();
        void anotherCard();
        void pay();
    }
}
