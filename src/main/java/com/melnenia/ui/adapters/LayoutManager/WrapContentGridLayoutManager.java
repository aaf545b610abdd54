package com.melnenia.ui.adapters.LayoutManager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid manager for grids whose data is replaced while a layout pass is pending. Such a pass can
 * ask for a position that no longer exists ("Inconsistency detected"); that pass is dropped
 * instead of crashing, and the next layout shows the new data.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    private static final String TAG = "WrapContentGridLM";

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout skipped, adapter changed during layout", e);
        }
    }

    /**
     * Predictive animations need the old and new positions to agree, which is not the case for
     * the grids that use this manager.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
