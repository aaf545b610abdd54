/*
 * Drives an expandable catalog list in which each CatalogExpandable is a header row and its
 * DBProduct children are product rows. Headers show the name, a colored two-letter badge and an
 * arrow; product rows show name, price and the quantity already in the basket, read from
 * BasketController. Expanding a header through onParentListItemExpanded first collapses all
 * others, and lastExpandedPosition records the open row. Both view holders read that value to
 * place their shadows. Product taps are passed on to the CatalogExpandableAdapterIntf callback.
 */
package com.melnenia.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.melnenia.controller.BasketController;
import com.melnenia.entities.CatalogExpandable;
import com.melnenia.lib.utils.ImageLoader;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CatalogExpandableAdapter extends ExpandableRecyclerAdapter<CatalogExpandableAdapter.ExpandableParentViewHolder, CatalogExpandableAdapter.ExpandableChildViewHolder> {

    private Context context;
    /**
     * The same list passed to super in the constructor; updateAdapter refills it in place rather
     * than replacing it.
     */
    private List<CatalogExpandable> catalog;
    private BasketController basketController;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;

    /**
     * Row index of the expanded header in the flattened list of headers and children, or -1 when
     * none is open. Since expanding collapses all other headers first, it also equals that
     * header's index in catalog.
     */
    private int lastExpandedPosition = -1;

    private CatalogExpandableAdapterIntf intf;

    public CatalogExpandableAdapter(Context context, List<CatalogExpandable> catalog, BasketController basketController, CatalogExpandableAdapterIntf intf) {
        super(catalog);
        this.context = context;
        this.catalog = catalog;
        this.basketController = basketController;
        this.intf = intf;
        this.mImageLoader = ImageLoader.getImageLoader(context);
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The base adapter keeps the list it was built with and its own rows for it, so that list is
     * refilled and its rows rebuilt, all collapsed.
     */
    public void updateAdapter(List<CatalogExpandable> catalog) {
        // Copied first because the caller may pass this very list, and clearing this.catalog would
        // then empty the argument before it is read back.
        List<CatalogExpandable> items = new ArrayList<>(catalog);
        // The removal is announced with the old size, before clear() changes it.
        notifyParentItemRangeRemoved(0, this.catalog.size());
        this.catalog.clear();
        this.catalog.addAll(items);
        // Nothing is open after the rebuild, so shadows must not follow an old row.
        lastExpandedPosition = -1;
        notifyParentItemRangeInserted(0, items.size());
    }


    @Override
    public CatalogExpandableAdapter.ExpandableParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = mInflater.inflate(R.layout.item_catalog_expandable_parent_layout, parentViewGroup, false);

        return new ExpandableParentViewHolder(view);
    }

    @Override
    public CatalogExpandableAdapter.ExpandableChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = mInflater.inflate(R.layout.item_catalog_expandable_child_layout, childViewGroup, false);

        return new ExpandableChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ExpandableParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        parentViewHolder.bind(position, (CatalogExpandable) parentListItem);
    }

    @Override
    public void onBindChildViewHolder(ExpandableChildViewHolder childViewHolder, int position, Object childListItem) {
        childViewHolder.bind(position, (DBProduct) childListItem);
    }

    @Override
    public void onParentListItemCollapsed(int position) {
        super.onParentListItemCollapsed(position);

        // Only the tracked header resets the marker; collapsing any other header leaves it.
        if (lastExpandedPosition == position) {
            lastExpandedPosition = -1;
        }
    }

    @Override
    public void onParentListItemExpanded(int position) {
        // position is a row in mItemList, which includes expanded children, so the wrapper is read
        // before collapsing shifts those rows.
        Object parent = mItemList.get(position);
        // Collapsing everything first keeps at most one group open; expandParent does the
        // expanding, not super.onParentListItemExpanded.
        collapseAllParents();
        expandParent(((ParentWrapper) parent).getParentListItem());
        // Recomputed because collapsing removes child rows. Example: with headers A (3 children)
        // and B and A open, the rows are A,c,c,c,B, so B is tapped at 4. After collapsing, the
        // rows are A,B and 1 is stored.
        lastExpandedPosition = mItemList.indexOf((ParentWrapper) parent);
    }


    public int getLastExpandedPosition() {
        return lastExpandedPosition;
    }

    public int getLastExpandedChildCount() {
        // Requires an open group, since get(-1) throws IndexOutOfBoundsException. A row index
        // works as a catalog index here because every row above the open header is a collapsed
        // header.
        return catalog.get(lastExpandedPosition).getChildItemList().size();
    }


    class ExpandableParentViewHolder extends ParentViewHolder {

        // Used for when the ImageView holding the arrow is animated. A value of 0f causes the arrow to
        // point downward, indicating that clicking on this header will expand it.
        private final float INITIAL_POSITION = 0.0f;

        // Used for when the ImageView holding the arrow is animated. A value of 180f causes the arrow to
        // point upward, indicating that clicking on this header will collapse it.
        private final float ROTATED_POSITION = 180f;

        /**
         * View.setRotation exists from API 11 on, so on older devices the arrow is left unrotated.
         */
        private final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES
                .HONEYCOMB;

        @Bind(R.id.vBottomShadow)
        protected View vBottomShadow;

        @Bind(R.id.tvHeader)
        protected TextView tvHeader;

        @Bind(R.id.tvProductShortName)
        protected TextView tvProductShortName;

        @Bind(R.id.llBack)
        protected LinearLayout llBack;

        @Bind(R.id.ivArrow)
        protected ImageView ivArrow;

        public ExpandableParentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, CatalogExpandable catalogExpandableHeader) {
            Drawable roundDrawable = ResourseUtils.getDrawable(context, R.drawable.round_transparent_drawable);
            // Default ARGB color, kept when the item has no color string or it fails to parse.
            int color = 0xFF616261;
            String colorStr = catalogExpandableHeader.getColor();

            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    // The stored value is expected without '#', so "FF8800" is parsed as
                    // "#FF8800". parseColor throws IllegalArgumentException for malformed input,
                    // which is caught so the default stays.
                    color = Color.parseColor("#" + colorStr);
                } catch (IllegalArgumentException e) {
                    // catch poorly formed color
                }
            }
            // SRC mode paints the badge drawable in this color before it is set on
            // tvProductShortName.
            roundDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
            ResourseUtils.updateDrawable(context, roundDrawable, tvProductShortName);

            // The header of the open group drops its bottom shadow; position is the row handed to
            // onBindParentViewHolder.
            if (lastExpandedPosition == position) {
                vBottomShadow.setVisibility(View.GONE);
            } else {
                vBottomShadow.setVisibility(View.VISIBLE);
            }

            tvHeader.setText(catalogExpandableHeader.getName());
            // Badge shows the first two characters, e.g. "Coffee" gives "Co". Shorter names are
            // shown whole.
            if (catalogExpandableHeader.getName().length() >= 2) {
                tvProductShortName.setText(catalogExpandableHeader.getName().substring(0, 2));
            } else {
                tvProductShortName.setText(catalogExpandableHeader.getName());
            }
        }

        /**
         * The arrow is turned directly, without animation, to match the new expanded state.
         */
        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean expanded) {
            super.setExpanded(expanded);
            if (HONEYCOMB_AND_ABOVE) {
                if (expanded) {
                    ivArrow.setRotation(ROTATED_POSITION);
                } else {
                    ivArrow.setRotation(INITIAL_POSITION);
                }
            }
        }
    }

    class ExpandableChildViewHolder extends ChildViewHolder
            implements View.OnClickListener {

        @Bind(R.id.tvHeader)
        protected TextView tvHeader;

        @Bind(R.id.tvPrice)
        protected TextView tvPrice;

        @Bind(R.id.tvCount)
        protected TextView tvCount;

        @Bind(R.id.vTopShadow)
        protected View vTopShadow;

        @Bind(R.id.vBottomShadow)
        protected View vBottomShadow;

        @Bind(R.id.ivRemove)
        protected ImageView ivRemove;

        /**
         * Row from the latest bind, passed on by onClick.
         */
        private int position;

        DBProduct product;

        public ExpandableChildViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, DBProduct product) {
            this.position = position;
            this.product = product;
            tvHeader.setText(product.getName());
            tvPrice.setText(Utils.priceFormat(product.getPrice()));
            vBottomShadow.setVisibility(View.GONE);
            // Only the first child of the open group, the row right below its header, gets a top
            // shadow; for example, a header at row 2 gives the shadow to row 3.
            if (lastExpandedPosition == position - 1) {
                vTopShadow.setVisibility(View.VISIBLE);
            } else {
                vTopShadow.setVisibility(View.GONE);
            }
            // Quantity of this product already in the basket; the badge is hidden at zero or
            // below.
            double count = basketController.getProductNum(product.getId());
            if (count > 0) {
                tvCount.setVisibility(View.VISIBLE);
                tvCount.setText(Utils.quantityFormat(count));
            } else {
                tvCount.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the product and row from the latest bind, since RecyclerView reuses holders
            // across rows.
            intf.onProductClicked(product, this.position);
        }
    }

    public interface CatalogExpandableAdapterIntf {
        void onProductClicked(DBProduct product, int position);
    }
}
