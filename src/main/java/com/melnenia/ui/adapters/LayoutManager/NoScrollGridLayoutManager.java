/*
 * Grid layout manager that keeps the wrap-content behaviour of its parent class but will not
 * scroll vertically. The three constructors only pass their arguments on to the parent.
 */
package com.melnenia.ui.adapters.LayoutManager;

import android.content.Context;
import android.util.AttributeSet;

public class NoScrollGridLayoutManager extends WrapContentGridLayoutManager {

    public NoScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }



    /**
     * Returning false makes RecyclerView ignore vertical drags and flings, so a grid placed inside
     * a scrolling parent leaves vertical gestures to that parent.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
