/*
 * FrameLayout that follows one active pointer through a gesture, reports its vertical movement on
 * each move event and signals when the gesture ends. Only events that reach its own onTouchEvent
 * are tracked, because onInterceptTouchEvent just defers to FrameLayout. onTouch returns false in
 * every case, so tracking never consumes an event.
 */
package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

public class NotInterceptTouchFrameLayout extends FrameLayout implements View.OnTouchListener
{

    private boolean isTouchEnabled = true;

    private float mLastTouchX;
    private float mLastTouchY;
    private float mPosX;
    private float mPosY;

    /**
     * Marks that no gesture is active, and move events are ignored while it is set. Pointer ids
     * are never negative, so -2 cannot match a real pointer.
     */
    private static int INVALID_POINTER_ID = -2;
    private int mActivePointerId;

    private NotInterceptTouchFrameLayoutIntf intf;

    public interface NotInterceptTouchFrameLayoutIntf
    {
        void onMotionEvent(float displacement);
        void onEventCompleted();
    }

    public void setIntf(NotInterceptTouchFrameLayoutIntf intf) {
        this.intf = intf;
    }

    public NotInterceptTouchFrameLayout(Context context) {
        super(context);
    }

    public NotInterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotInterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.onTouch(this, event);

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if(!isTouchEnabled)
            return false;

        // Masking strips the pointer index bits, so a second finger lifting still matches
        // ACTION_POINTER_UP below.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final float x = MotionEventCompat.getX(event, pointerIndex);
                final float y = MotionEventCompat.getY(event, pointerIndex);

                // Remember where we started (for dragging)
                mLastTouchX = x;
                mLastTouchY = y;
                // Save the ID of this pointer (for dragging)
                mActivePointerId = MotionEventCompat.getPointerId(event, 0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Find the index of the active pointer and fetch its position
                if(mActivePointerId != INVALID_POINTER_ID) {
                    int pointerId = mActivePointerId;
                    // Looks up by id rather than index, because indices shift when other pointers
                    // go down or up.
                    final int pointerIndex = MotionEventCompat.findPointerIndex(event, pointerId);
                    final float x = MotionEventCompat.getX(event, pointerIndex);
                    final float y = MotionEventCompat.getY(event, pointerIndex);

                    // Calculate the distance moved
                    final float dx = x - mLastTouchX;
                    final float dy = y - mLastTouchY;

                    mPosX += dx;
                    mPosY += dy;

                    // Only the vertical delta is passed on; horizontal movement is not reported.
                    if(intf != null)
                        intf.onMotionEvent(dy);
                    // Remember this touch position for the next move event
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                // Clearing the id makes later moves ignored until the next DOWN. CANCEL ends the
                // gesture the same way.
                mActivePointerId = INVALID_POINTER_ID;
                intf.onEventCompleted();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                intf.onEventCompleted();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                // Lifting a non-active pointer changes nothing. When the active one lifts at index
                // 0, index 1 takes over; at any other index, index 0 takes over. Resetting the
                // last position to the new pointer keeps the next delta from jumping by the gap
                // between fingers.
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mLastTouchX = MotionEventCompat.getX(event, newPointerIndex);
                    mLastTouchY = MotionEventCompat.getY(event, newPointerIndex);
                    mActivePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                }
                break;
            }
        }
        return false;
    }

    public void setTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }
}
