package com.melnenia.ui.adapters.LayoutManager;

import android.content.Context;
import android.graphics.PointF;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose smoothScrollToPosition brings the target item to the left edge of the
 * list (or as far left as the list can scroll), instead of only just into view. A position past
 * the end scrolls to the last item.
 */
public class LinearLayoutManagerWithSmoothScrollerHorizontal extends LinearLayoutManager {

    public LinearLayoutManagerWithSmoothScrollerHorizontal(Context context) {
        super(context, RecyclerView.HORIZONTAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new StartSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    private class StartSnappedSmoothScroller extends LinearSmoothScroller {

        StartSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return LinearLayoutManagerWithSmoothScrollerHorizontal.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }
}
