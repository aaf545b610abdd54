/*
 * Collects a handwritten signature for a payment and shows the amount taken from the host
 * callback. After inflation, init waits for the first layout pass that gives flSignature a width.
 * It then builds the stroke Paint and adds a MyView drawing surface sized to that frame, preloaded
 * with the customer's stored signature when one exists. MyView turns touch events into smoothed
 * paths drawn onto its own bitmap. Continue converts that bitmap to bytes, saves it on the
 * Customer through DataHelper and passes it to the callback; the static isBitmapEmpty flag and the
 * mPaint field are shared between the outer view and MyView.
 */
package com.melnenia.ui.view.payment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lib.utils.Utils;
import com.melnenia.models.Customer;
import com.melnenia.ui.activities.fragments.base.FBaseSignature;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.DaggerUtils;
import com.melnenia.utils.DataHelper;

import java.util.Locale;

import javax.inject.Inject;

public class ViewSign extends BaseView {

    protected TextView tvPrice;
    protected Button btnContinue;

    protected FrameLayout flSignature;

    protected MyView mv;
    private FBaseSignatureIntf intf;

    @Inject
    protected TransactionControllerFabric transactionControllerFabric;
    /**
     * Static, so one value is shared by every ViewSign and carries over to new instances. Clear
     * sets it to true and a stroke past the touch tolerance sets it to false; while it is true, a
     * stored signature is not preloaded.
     */
    private static boolean isBitmapEmpty;
    protected String TAG = FBaseSignature.class.getSimpleName();

    /**
     * Decoded from the customer's saved signature in initPaint. MyView copies it rather than
     * drawing on it.
     */
    private Bitmap signatureBitmap;
    /**
     * The stroke paint MyView uses both for the live path and for committed strokes; setParamPaint
     * replaces it with a new instance.
     */
    private Paint mPaint;


    public ViewSign(Context context) {
        super(context);
        injectDepencies(context);
    }

    public ViewSign(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectDepencies(context);
    }

    private void injectDepencies(Context context){
        DaggerUtils.injectDependencies(context, this);
    }

    public void setIntf(FBaseSignatureIntf intf){
        this.intf = intf;

        // Refreshes the price at once, because init may have run before any callback existed and
        // left tvPrice empty.
        initDisplayTexts();
    }


    /**
     * Set once the paint and MyView exist, so later layout passes do not add a second drawing
     * surface.
     */
    private boolean initFlag;

    public void onBtnCancelClick(){
        intf.onCancel();
    }

    public void onBtnClearClick(){
        // clearDraw resets the current paint, so setParamPaint below must rebuild the stroke
        // settings. Without it, new strokes would use default Paint settings.
        mv.clearDraw();
        mv.invalidate();
        setParamPaint();
        isBitmapEmpty=true;
    }

    public void onContinueClick(){
        // Both checks must pass. A signature preloaded from storage counts as drawn, but after
        // Clear nothing is sent until a new stroke moves past the tolerance.
        if(!isBitmapEmpty && isDrawBitmap()){
            intf.onContinueClicked(saveSignature());
        }
    }

    public interface FBaseSignatureIntf {
        void onContinueClicked(byte[] signatureBytes);
        void onCancel();
        double getAmount();
    }

    public boolean isDrawBitmap(){
        // False until the first layout pass has created MyView.
        if(mv==null) return false;
        return mv.isDrawBitmap();
    }

    public byte[] saveSignature(){
        // The bytes are stored on the customer first and then returned. When MyView holds no
        // drawing, nothing is stored and null is returned.
        if(isDrawBitmap()){
            Bitmap bitmap = mv.getBitmap();
            byte[] bytes = ConvertUtils.bitmapToArray(bitmap);

            Customer customer = DataHelper.getCustomer(context);
            customer.setSignature(bytes);

            DataHelper.setCustomer(context, customer);

            return bytes;
        }else {
            return null;
        }
    }

    public void init(){
        if(context==null) return;
        // The paint and MyView are created only once flSignature has a nonzero width, because
        // MyView sizes its bitmap from the frame.
        ViewTreeObserver vto = flSignature.getViewTreeObserver();
        if (vto != null) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(!initFlag) {
                        if (flSignature.getWidth() != 0) {
                            setParamPaint();
                            initPaint();
                            initFlag = true;
                        }
                    }
                }
            });
        }

        initDisplayTexts();

        // On tablets the signature area is a square fitted to the smaller screen side
        if(Global.isTablet(context)) {
            Display display =((FragmentActivity)context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            if (width > height){
                width = height;
            }
            // Subtracts a 112dp margin from the shorter side. For example, a 1200x1920 px screen
            // at density 2 gives 1200 - 224 = 976 px for both width and height.
            width = (int) (width - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics()));
            ViewGroup.LayoutParams layoutParams = flSignature.getLayoutParams();

            int newWidth = width;
            layoutParams.width = newWidth;
            layoutParams.height = newWidth;
            flSignature.setLayoutParams(layoutParams);
        }
    }

    protected void initDisplayTexts(){
        // Skipped until the price view is bound and a callback can supply the amount. The amount
        // is formatted by Utils.priceFormat and followed by a fixed suffix.
        if(tvPrice!=null&&intf!=null){
            tvPrice.setText(String.format(Locale.getDefault(),"%s %s", Utils.priceFormat(intf.getAmount()), "\u0440\u0443\u0431."));
        }
    }

    protected void initPaint() {
        Customer customer = DataHelper.getCustomer(context);

        // With no stored signature, signatureBitmap stays unset and MyView starts blank.
        if(customer.getSignature()!=null) {
            signatureBitmap = ConvertUtils.arrayToBitmap(customer.getSignature());
        }

        // Created only after signatureBitmap is loaded, because the MyView constructor reads it
        // along with flSignature's size.
        mv = new MyView(context);
        flSignature.addView(mv);

    }

    public class MyView extends View {

        /**
         * Backing image that holds the committed strokes; mCanvas draws into it and onDraw paints
         * it first.
         */
        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;

        /**
         * Last accepted touch point, which becomes the control point of the next curve segment.
         */
        private float mX, mY;
        /**
         * Minimum movement in pixels on either axis before a move extends the path.
         */
        private static final float TOUCH_TOLERANCE = 4;

        /**
         * True when the bitmap holds a stored or newly drawn signature; it gates Continue.
         */
        private boolean isDraw;

        public Bitmap getBitmap(){
            return mBitmap;
        }

        public MyView(Context context) {
            super(context);

            int w = flSignature.getWidth();
            int h = flSignature.getHeight();

            // A stored signature is reused only while isBitmapEmpty is false. Otherwise a blank
            // bitmap with the frame's width and height is created.
            if(signatureBitmap!=null&&!isBitmapEmpty) {
                isDraw = true;
                // Uses a mutable copy, so drawing never alters signatureBitmap.
                mBitmap = signatureBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            else {
                isDraw = false;
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }

            mCanvas = new Canvas(mBitmap);

            if(!isDraw) {
                // Only a blank surface gets the light translucent white tint; a preloaded
                // signature keeps its own pixels.
                mCanvas.drawColor(Color.argb(50, 255, 255, 255));
            }

            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Committed strokes come from the bitmap, and the stroke in progress is drawn on top
            // of them from mPath.
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
        }

        public void clearDraw(){
            // Erases the pixels, wipes the canvas in CLEAR mode and redraws the translucent tint,
            // so the result looks like a new blank surface.
            mBitmap.eraseColor(Color.TRANSPARENT);

            // Resets the shared paint; onBtnClearClick rebuilds it afterwards with setParamPaint.
            mPaint.reset();
            isDraw = false;

            // Clear canvas
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawColor(Color.argb(50, 255, 255, 255));

            isBitmapEmpty=true;
        }

        public boolean isDrawBitmap(){
            return isDraw;
        }


        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }


        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Small jitter is ignored: from (10,10), a move to (12,13) changes nothing. A move to
            // (15,10) adds a curve with control point (10,10) ending at the midpoint (12.5,10),
            // and (15,10) becomes the new last point.
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                isDraw = true;
                isBitmapEmpty=false;
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Ends at the last accepted point, commits the path into the bitmap with mPaint, and
            // resets it so onDraw does not draw it twice.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Consumes every event so the move and up events of the gesture keep arriving.
            return true;
        }

    }

    protected void setParamPaint(){
        // Gives a 3 px black stroke with round joins and caps, drawn as outline only.
        int strokeWidth = 3;
        mPaint = new Paint();
        if(mPaint!=null) {
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(strokeWidth);
        }
    }
}
