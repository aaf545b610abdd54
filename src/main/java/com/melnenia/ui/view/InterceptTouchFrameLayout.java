/*
 * FrameLayout that passes touch events to a listener without claiming them. Both overrides report
 * the event through onTouch, which returns false, then defer to FrameLayout. One event can
 * therefore reach the listener twice: once while children are offered it, and again if it comes
 * back to onTouchEvent.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class InterceptTouchFrameLayout extends FrameLayout implements View.OnTouchListener
{
    private InterceptTouchFrameLayoutIntf intf;
    private boolean isTouchEnabled = true;

    public interface InterceptTouchFrameLayoutIntf
    {
        void onEvent(MotionEvent event);
    }

    public void setIntf(InterceptTouchFrameLayoutIntf intf) {
        this.intf = intf;
    }

    public InterceptTouchFrameLayout(Context context) {
        super(context);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.onTouch(this, event);

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        this.onTouch(this, event);

        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // When disabled nothing is forwarded, and the event still continues through normal
        // dispatch.
        if(!isTouchEnabled)
            return false;

        intf.onEvent(event);

        return false;
    }

    public void setTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }
}
