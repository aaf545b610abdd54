package com.melnenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A row that is swiped to the left to reveal actions behind it. The last child is the surface the
 * user drags; the first child is the bottom view, laid out at the right edge and as wide as it
 * measures. Releasing the surface past half of the bottom view's width (or with a fling to the
 * left) opens the row; otherwise it slides back closed.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * How the bottom view appears. PullOut: it is pulled in from the right edge together with the
     * surface. LayDown: it lies still under the surface, which slides off it.
     */
    public enum ShowMode {
        LayDown,
        PullOut
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private enum Status {
        Close,
        Middle,
        Open
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    private Status status = Status.Close;
    /**
     * How far the surface is moved left of its closed place, from 0 (closed) to the bottom view's
     * width (open). Kept so that a new layout pass puts the views back where the drag left them.
     */
    private int surfaceOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    /**
     * While disabled the row ignores drags and passes every touch to its children.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    /**
     * Slides the surface back over the bottom view.
     */
    public void close() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void open() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (dragHelper.smoothSlideViewTo(surface, getPaddingLeft() - getDragDistance(), surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        View bottomView = getBottomView();
        if (surface == null || bottomView == null) {
            return;
        }
        surfaceOffset = Math.max(0, Math.min(surfaceOffset, getDragDistance()));
        int surfaceLeft = getPaddingLeft() - surfaceOffset;
        surface.layout(surfaceLeft, surface.getTop(), surfaceLeft + surface.getMeasuredWidth(), surface.getBottom());
        layoutBottomView(surface, bottomView);
    }

    private void layoutBottomView(View surface, View bottomView) {
        int bottomLeft = showMode == ShowMode.PullOut
                ? surface.getRight()
                : getWidth() - getPaddingRight() - bottomView.getMeasuredWidth();
        bottomView.layout(bottomLeft, bottomView.getTop(), bottomLeft + bottomView.getMeasuredWidth(), bottomView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void dispatchSwipeEvent(int surfaceLeft, int surfaceTop) {
        for (SwipeListener listener : swipeListeners) {
            listener.onUpdate(this, surfaceLeft - getPaddingLeft(), surfaceTop - getPaddingTop());
        }
        Status newStatus;
        if (surfaceOffset <= 0) {
            newStatus = Status.Close;
        } else if (surfaceOffset >= getDragDistance()) {
            newStatus = Status.Open;
        } else {
            newStatus = Status.Middle;
        }
        if (newStatus == status) {
            return;
        }
        Status oldStatus = status;
        status = newStatus;
        for (SwipeListener listener : swipeListeners) {
            // Leaving a rest position tells which way the row started to move; reaching one tells
            // where it ended. A jump straight from one end to the other gives both.
            if (oldStatus == Status.Close) {
                listener.onStartOpen(this);
            } else if (oldStatus == Status.Open) {
                listener.onStartClose(this);
            }
            if (newStatus == Status.Open) {
                listener.onOpen(this);
            } else if (newStatus == Status.Close) {
                listener.onClose(this);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            if (!swipeEnabled || getBottomView() == null) {
                return false;
            }
            // In PullOut the visible part of the bottom view can be dragged back as well.
            return child == getSurfaceView() || (showMode == ShowMode.PullOut && child == getBottomView());
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int closedLeft = child == getSurfaceView()
                    ? getPaddingLeft()
                    : getWidth() - getPaddingRight();
            return Math.max(closedLeft - getDragDistance(), Math.min(left, closedLeft));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            View surface = getSurfaceView();
            View bottomView = getBottomView();
            if (surface == null || bottomView == null) {
                return;
            }
            if (changedView == bottomView) {
                // The bottom view was dragged (PullOut only): the surface follows it.
                surface.offsetLeftAndRight(dx);
            } else if (showMode == ShowMode.PullOut) {
                bottomView.offsetLeftAndRight(dx);
            }
            surfaceOffset = getPaddingLeft() - surface.getLeft();
            dispatchSwipeEvent(surface.getLeft(), surface.getTop());
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : swipeListeners) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            float minFlingVelocity = dragHelper.getMinVelocity();
            if (xvel < -minFlingVelocity) {
                open();
            } else if (xvel > minFlingVelocity) {
                close();
            } else if (surfaceOffset > getDragDistance() / 2) {
                open();
            } else {
                close();
            }
        }
    };
}
