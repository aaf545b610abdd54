/*
 * Compound button: a LinearLayout whose Button, highlight and shadow views are bound by a
 * subclass. After binding, init applies the colour, text colour, size and text read from XML
 * attributes and installs a touch listener. Pressing shows the highlight and hides the shadow, and
 * releasing or cancelling restores them. A release inside the button reports a click through
 * ShadowButtonIntf.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.UiHelper;

public class ShadowButton extends LinearLayout
{
    /**
     * Assigned by the inflating subclass once its layout is in place; null until then.
     */
    protected Button btn;
    protected View vHighlight;
    protected View vHighlightShadow;
    protected View vShadow;

    private Context context;
    private ShadowButtonIntf intf;

    private int textSize;
    /**
     * Hold resource ids rather than resolved values, while textSize is in pixels. All are 0 when
     * an attribute is absent or the single-argument constructor was used.
     */
    private int backgroundColorRes;
    private int textColotRes;
    private int textRes;

    public interface ShadowButtonIntf
    {
        void onClicked();
    }

    public void setOnClickListener(ShadowButtonIntf listener)
    {
        this.intf = listener;
    }

    public ShadowButton(Context context) {
        super(context);

        this.context = context;
    }

    public ShadowButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ShadowButton,
                0, 0);

        try
        {
            // indices into R.styleable.ShadowButton
            textSize = a.getDimensionPixelSize(3, 0);
            backgroundColorRes = a.getResourceId(0, 0);
            textColotRes = a.getResourceId(2, 0);
            textRes = a.getResourceId(1, 0);

        }finally
        {
            a.recycle();
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor)
    {
        // Unlike View.setBackgroundColor, the argument is taken as a colour resource id and
        // resolved through ResourseUtils. Before the views are bound it is only stored, and init
        // applies it later.
        this.backgroundColorRes = backgroundColor;

        if(btn != null)
            btn.setBackgroundColor(ResourseUtils.getColor(context, backgroundColorRes));
    }

    public void init()
    {
        if(context == null)
            return;

        btn.setBackgroundColor(ResourseUtils.getColor(context, backgroundColorRes));
        btn.setTextColor(ResourseUtils.getColor(context, textColotRes));
        // The size was read as a pixel dimension, so the pixel unit stops it from being scaled a
        // second time.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btn.setText(context.getString(textRes));

        // Returning true consumes every event, so the Button's own click handling never runs. Any
        // ACTION_UP inside the bounds counts as a click.
        btn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        highlight();
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        unhighlight();
                        break;

                    case MotionEvent.ACTION_UP:
                        unhighlight();

                        if(intf != null && UiHelper.isInside(v, event))
                            intf.onClicked();

                        break;
                }

                return true;
            }
        });
    }

    private void unhighlight()
    {
        vHighlight.setVisibility(View.GONE);
        vShadow.setVisibility(View.VISIBLE);
    }

    private void highlight()
    {
        vHighlight.setVisibility(View.VISIBLE);
        vShadow.setVisibility(View.GONE);
    }
}
