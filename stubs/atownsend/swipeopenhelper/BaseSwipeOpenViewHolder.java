// Stands in for the swipeopenhelper library (swipe-to-open rows for RecyclerView).
package atownsend.swipeopenhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that SwipeOpenItemTouchHelper can swipe open: the swipe view slides aside and uncovers
 * the views hidden beneath it at the start or the end of the row.
 */
public abstract class BaseSwipeOpenViewHolder extends RecyclerView.ViewHolder {

    public BaseSwipeOpenViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view that moves when the row is swiped.
     */
    public abstract View getSwipeView();

    /**
     * How far, in pixels, the swipe view moves towards the start to uncover the view hidden at the
     * end of the row; 0 when there is none.
     */
    public abstract float getEndHiddenViewSize();

    /**
     * How far, in pixels, the swipe view moves towards the end to uncover the view hidden at the
     * start of the row; 0 when there is none.
     */
    public abstract float getStartHiddenViewSize();
}
