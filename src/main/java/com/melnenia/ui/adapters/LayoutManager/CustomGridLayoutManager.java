package com.melnenia.ui.adapters.LayoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid for a list nested in a row of another list (modifications and ingredients of a product).
 * It never scrolls vertically itself, so a vertical drag over it scrolls the outer list.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
