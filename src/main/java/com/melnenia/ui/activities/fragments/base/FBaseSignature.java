/*
 * Captures a finger-drawn signature in the inner MyView and stores it as a byte array on the
 * Customer held by DataHelper. init waits for the first layout pass in which flSignature has a
 * nonzero width, then builds the paint and a MyView sized to that frame, seeded with any saved
 * signature; on tablets it first makes the frame square. Touches build a smoothed path that is
 * drawn into MyView's bitmap when the finger lifts. isDraw records whether there is content, and
 * saveSignature writes only when it is set. The static isBitmapEmpty is shared by all instances,
 * so after a clear the saved signature is not loaded into later views.
 */
package com.melnenia.ui.activities.fragments.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.util.Log;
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

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.models.Customer;
import com.melnenia.utils.DataHelper;

public class FBaseSignature extends BaseFragment {

    //
    ////USE VARIABLES
    //
    //-----------------------------------------------------------------------
    //VIEWS
    protected Button btnContinue;
    protected TextView tvPrice;
    protected FrameLayout flSignature;
    protected MyView mv;
    //-----------------------------------------------------------------------
    private FBaseSignatureIntf intf;
    protected String TAG = FBaseSignature.class.getSimpleName();

    private Paint mPaint;
    private Bitmap signatureBitmap;

    //
    ////BASE LOGIC
    //
    public void setIntf(FBaseSignatureIntf intf) {
        this.intf = intf;
    }

    public void onBtnClearClick() {
        mv.clearDraw();
        mv.invalidate();
        // clearDraw calls mPaint.reset, which drops the stroke settings, so a new configured Paint
        // is built here; MyView reads the outer mPaint and picks up the new one.
        setParamPaint();
    }

    public void onContinueClick() {
        intf.onContinueClicked();
    }

    public void onBackBtnClick() {
        intf.onBackClicked();
    }

    public boolean isDrawBitmap() {
        // mv is null until the first usable layout pass has run initPaint.
        if (mv == null) return false;
        return mv.isDrawBitmap();
    }

    public void saveSignature() {
        // Nothing is written unless there is content, so clearing the pad without drawing again
        // leaves the previously stored signature unchanged.
        if (isDrawBitmap()) {
            Customer customer = DataHelper.getCustomer(context);
            customer.setSignature(ConvertUtils.bitmapToArray(mv.getBitmap()));
            DataHelper.setCustomer(context, customer);
        }
    }

    private boolean initFlag;

    public void init() {
        if (context == null) return;
        // Resetting the flag lets a new init build the drawing view again after the next layout.
        initFlag = false;
        ViewTreeObserver viewTreeObserver = flSignature.getViewTreeObserver();
        if (viewTreeObserver != null) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Log.d(TAG, "onGlobalLayout");
                    // The listener is never removed, so the flag limits setup to one run; waiting
                    // for a nonzero width avoids creating a zero-width bitmap, which
                    // Bitmap.createBitmap rejects.
                    if (!initFlag && flSignature.getWidth() != 0) {
                        // The paint must exist before MyView is created, because onDraw uses
                        // mPaint for the live stroke.
                        setParamPaint();
                        initPaint();
                        initFlag = true;
                    }
                }
            });
        }
        initDisplayTexts();
        if (Global.isTablet(context)) {
            Display display = ((FragmentActivity) context).getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            // Takes the shorter screen side minus 112dp; for example, a 1200x1920 px screen at
            // density 2 gives 1200 - 224 = 976 px for a square pad.
            int size1 = width > height ? height : width;
            float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 112, getResources().getDisplayMetrics());
            // The compound assignment truncates the float result back to int.
            size1 -= padding;

            ViewGroup.LayoutParams params = flSignature.getLayoutParams();
            params.width = size1;
            params.height = size1;
            flSignature.setLayoutParams(params);
        }
    }

    protected void initDisplayTexts() {
        Order order = Global.getOrder(context);
        if (order != null) {
            // The amount string is parsed and formatted with the default locale, for example
            // "150.5" becomes "150.50 руб." (the separator may be a comma in some locales).
            tvPrice.setText(String.format("%.2f", Double.valueOf(order.getAmount())) + " руб.");
        }
    }

    @Override
    public void initActivities() {
    }

    protected void initPaint() {
        //check customer signature
        Customer customer = DataHelper.getCustomer(context);
        // A stored signature is decoded so that MyView can start from it instead of a blank pad.
        if (customer.getSignature() != null) {
            signatureBitmap = ConvertUtils.arrayToBitmap(customer.getSignature());
        }
        // MyView reads flSignature's size in its constructor, which is why it is created only
        // after layout.
        mv = new MyView(context);
        flSignature.addView(mv);
    }

    protected void setParamPaint() {
        mPaint = new Paint();
        if (mPaint != null) {
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            // The stroke width is 3 in pixels, so on dense screens the line looks thinner.
            mPaint.setStrokeWidth(3);
        }
    }

    //
    ////OTHER LOGIC
    //
    private static boolean isBitmapEmpty;

    public class MyView extends View {

        /**
         * A move shorter than 4 px on both axes is ignored, which keeps small finger jitter out of
         * the path.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private Bitmap mBitmap;
        private Canvas mCanvas;
        private Path mPath;
        private Paint mBitmapPaint;

        private boolean isDraw;

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public MyView(Context contBase) {
            super(contBase);
            int parentWidth = flSignature.getWidth();
            int parentHeight = flSignature.getHeight();
            // A mutable ARGB_8888 copy is needed for the Canvas to draw on; it is drawn at 0,0
            // without scaling, so its size may differ from the frame.
            if (signatureBitmap != null && !isBitmapEmpty) {
                isDraw = true;
                mBitmap = signatureBitmap.copy(Bitmap.Config.ARGB_8888, true);

            } else {
                isDraw = false;
                mBitmap = Bitmap.createBitmap(parentWidth, parentHeight, Bitmap.Config.ARGB_8888);
            }
            mCanvas = new Canvas(mBitmap);
            // A fresh pad gets a translucent white fill; a loaded signature keeps its own pixels.
            if (!isDraw) mCanvas.drawColor(Color.argb(50, 255, 255, 255));
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            // The stroke still in progress is drawn over the bitmap on each frame until touch_up
            // commits it.
            canvas.drawPath(mPath, mPaint);
        }

        public void clearDraw() {
            mBitmap.eraseColor(Color.TRANSPARENT);
            // Resetting the shared paint clears its stroke settings; onBtnClearClick replaces it
            // right after this call.
            mPaint.reset();
            isDraw = false;
            // CLEAR empties every pixel of the bitmap, and the tint is then painted again so the
            // pad looks like a fresh one.
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mCanvas.drawColor(Color.argb(50, 255, 255, 255));
            isBitmapEmpty = true;
        }

        public boolean isDrawBitmap() {
            return isDraw;
        }

        private float mX, mY;

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                isDraw = true;
                isBitmapEmpty = false;
                // The curve ends at the midpoint, with the previous point as the control; for
                // example, (10,10) then (20,14) adds a curve to (15,12) controlled by (10,10).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Finishes at the last accepted point and draws the stroke into the bitmap, so it
            // stays after the path is reset.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            // kill this so we don't double draw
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
            // Returning true for every event keeps the MOVE and UP events of the gesture coming to
            // this view.
            return true;
        }

    }

    public interface FBaseSignatureIntf {
        void onBackClicked();

        void onContinueClicked();
    }
}
