// Stands in for the swipeopenhelper library (swipe-to-open rows for RecyclerView).
package atownsend.swipeopenhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the BaseSwipeOpenViewHolder rows of a RecyclerView be swiped open and closed. It runs on
 * androidx's ItemTouchHelper, but a swipe never removes the row: only the row's swipe view moves,
 * at most by the size of the hidden view on that side. On release the row settles open when it
 * was pulled at least half way, and closed otherwise. Opening a row closes the one open before,
 * and a row that leaves the screen, or whose adapter data changes, closes at once.
 */
public class SwipeOpenItemTouchHelper {

    private static final long SETTLE_DURATION_MS = 200;

    private final SimpleCallback callback;
    private final ItemTouchHelper itemTouchHelper;
    private boolean preventZeroSizeViewSwipes;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter<?> observedAdapter;

    /**
     * The row being swiped and where its swipe view stood when the swipe began.
     */
    private BaseSwipeOpenViewHolder swiping;
    private float swipeStartTranslation;

    public SwipeOpenItemTouchHelper(SimpleCallback callback) {
        this.callback = callback;
        this.itemTouchHelper = new ItemTouchHelper(new TouchCallback());
    }

    /**
     * When true, a row whose swipe view has no width or height, or is GONE, can't be swiped.
     */
    public void setPreventZeroSizeViewSwipes(boolean preventZeroSizeViewSwipes) {
        this.preventZeroSizeViewSwipes = preventZeroSizeViewSwipes;
    }

    /**
     * Starts handling swipes on the list; null detaches from the current one.
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnChildAttachStateChangeListener(detachListener);
            closeAll(false);
            stopObservingAdapter();
        }
        this.recyclerView = recyclerView;
        itemTouchHelper.attachToRecyclerView(recyclerView);
        if (recyclerView != null) {
            recyclerView.addOnChildAttachStateChangeListener(detachListener);
        }
    }

    /**
     * The directions, ItemTouchHelper.LEFT / RIGHT / START / END, in which rows may be swiped
     * open.
     */
    public static class SimpleCallback {

        private final int swipeDirs;

        public SimpleCallback(int swipeDirs) {
            this.swipeDirs = swipeDirs;
        }
    }

    private final RecyclerView.OnChildAttachStateChangeListener detachListener =
            new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // A row coming on screen was closed when it left.
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof BaseSwipeOpenViewHolder && holder != swiping) {
                        settle((BaseSwipeOpenViewHolder) holder, 0, false);
                    }
                }
            };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            closeAll(false);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            closeAll(false);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            closeAll(false);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            closeAll(false);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            closeAll(false);
        }
    };

    /**
     * Watches the adapter the list has when a swipe starts, since the list may get it after
     * attachToRecyclerView.
     */
    private void observeAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == observedAdapter) {
            return;
        }
        stopObservingAdapter();
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            observedAdapter = adapter;
        }
    }

    private void stopObservingAdapter() {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(dataObserver);
            observedAdapter = null;
        }
    }

    private void closeAll(boolean animate) {
        if (recyclerView == null) {
            return;
        }
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof BaseSwipeOpenViewHolder && holder != swiping) {
                settle((BaseSwipeOpenViewHolder) holder, 0, animate);
            }
        }
    }

    private void settle(BaseSwipeOpenViewHolder holder, float translation, boolean animate) {
        View swipeView = holder.getSwipeView();
        if (swipeView == null) {
            return;
        }
        swipeView.animate().cancel();
        if (animate) {
            swipeView.animate().translationX(translation).setDuration(SETTLE_DURATION_MS).start();
        } else {
            swipeView.setTranslationX(translation);
        }
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(recyclerView) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    private class TouchCallback extends ItemTouchHelper.Callback {

        /**
         * How far the swipe view may move to the right (a positive number) and to the left.
         */
        private float[] limits(BaseSwipeOpenViewHolder holder) {
            boolean rtl = isRtl();
            int dirs = convertToAbsoluteDirection(callback.swipeDirs,
                    ViewCompat.getLayoutDirection(recyclerView));
            float right = rtl ? holder.getEndHiddenViewSize() : holder.getStartHiddenViewSize();
            float left = rtl ? holder.getStartHiddenViewSize() : holder.getEndHiddenViewSize();
            if ((dirs & ItemTouchHelper.RIGHT) == 0) {
                right = 0;
            }
            if ((dirs & ItemTouchHelper.LEFT) == 0) {
                left = 0;
            }
            return new float[]{Math.max(right, 0), Math.max(left, 0)};
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            if (!(viewHolder instanceof BaseSwipeOpenViewHolder)) {
                return 0;
            }
            View swipeView = ((BaseSwipeOpenViewHolder) viewHolder).getSwipeView();
            // A GONE view keeps the size of its last layout, but takes no room.
            if (swipeView == null || (preventZeroSizeViewSwipes && (swipeView.getVisibility() == View.GONE
                    || swipeView.getWidth() == 0 || swipeView.getHeight() == 0))) {
                return 0;
            }
            int dirs = convertToAbsoluteDirection(callback.swipeDirs, ViewCompat.getLayoutDirection(recyclerView));
            // An open row may always be swiped back closed.
            if (swipeView.getTranslationX() < 0) {
                dirs |= ItemTouchHelper.RIGHT;
            } else if (swipeView.getTranslationX() > 0) {
                dirs |= ItemTouchHelper.LEFT;
            }
            return makeMovementFlags(0, dirs);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            // Rows are never dragged to another place.
            return false;
        }

        /**
         * Not reached, as no swipe passes the threshold; should it be, the row is bound again in
         * place rather than left swiped out.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            int position = viewHolder.getAdapterPosition();
            if (recyclerView != null && recyclerView.getAdapter() != null && position != RecyclerView.NO_POSITION) {
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        }

        @Override
        public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            return Float.MAX_VALUE;
        }

        @Override
        public float getSwipeEscapeVelocity(float defaultValue) {
            return Float.MAX_VALUE;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && viewHolder instanceof BaseSwipeOpenViewHolder) {
                swiping = (BaseSwipeOpenViewHolder) viewHolder;
                View swipeView = swiping.getSwipeView();
                swipeView.animate().cancel();
                swipeStartTranslation = swipeView.getTranslationX();
                observeAdapter();
                closeAll(true);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && swiping != null) {
                // Released: settle open or closed by how far the row was pulled.
                BaseSwipeOpenViewHolder released = swiping;
                swiping = null;
                float translation = released.getSwipeView().getTranslationX();
                float[] limits = limits(released);
                float target = 0;
                if (translation > 0 && limits[0] > 0 && translation >= limits[0] / 2) {
                    target = limits[0];
                } else if (translation < 0 && limits[1] > 0 && -translation >= limits[1] / 2) {
                    target = -limits[1];
                }
                settle(released, target, true);
            }
        }

        /**
         * Moves only the swipe view of the row being swiped, and only while the finger is down;
         * ItemTouchHelper's own return animation after release is not drawn.
         */
        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY,
                                int actionState, boolean isCurrentlyActive) {
            if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || viewHolder != swiping || !isCurrentlyActive) {
                return;
            }
            float[] limits = limits(swiping);
            float translation = Math.max(-limits[1], Math.min(limits[0], swipeStartTranslation + dX));
            swiping.getSwipeView().setTranslationX(translation);
        }
    }
}
