package com.melnenia.ui.adapters.LayoutManager;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list whose smoothScrollToPosition brings the target item to the left edge of the
 * list (or as far left as the list can scroll), instead of only just into view. A position past
 * the end scrolls to the last item.
 */
public class LinearLayoutManagerWithSmoothScrollerHorizontal extends LinearLayoutManagerWithSmoothScroller {

    public LinearLayoutManagerWithSmoothScrollerHorizontal(Context context) {
        super(context, RecyclerView.HORIZONTAL);
    }
}
