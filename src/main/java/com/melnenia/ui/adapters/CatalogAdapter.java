/*
 * Shows categories and products from one flat list in a RecyclerView and lets one product be
 * expanded to pick a modification, ingredients and a quantity. getItemViewType chooses a row
 * layout from each DBProduct's type, parent id and whether it is the expanded product with
 * options, and onCreateViewHolder and onBindViewHolder build and fill the matching holder. The
 * expansion state, loaded options, chosen indexes, pending quantity and open category path are
 * adapter fields shared by all holders: holders read them during bind and change them before
 * asking the adapter to rebind a row. User actions leave through CatalogAdapterIntf, and the
 * basket is only read for counts.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnenia.controller.BasketController;
import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewModification;
import com.melnenia.ui.view.ViewModification_;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import io.realm.Realm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds shared by getItemViewType, onCreateViewHolder and onBindViewHolder;
     * onCreateViewHolder creates the modifications layout for any value not matched earlier.
     */
    private static final int ITEM_VIEW_TYPE_CATEGORY = 0x00000000;
    private static final int ITEM_VIEW_TYPE_CATEGORY_LEVEL_1 = 0x00000001;
    private static final int ITEM_VIEW_TYPE_CATEGORY_LEVEL_2 = 0x00000002;
    private static final int ITEM_VIEW_TYPE_PRODUCT = 0x00000003;
    private static final int ITEM_VIEW_TYPE_PRODUCT_MODIFICATIONS = 0x00000004;

    /**
     * Host callbacks: a category row click by position, a product row or expanded header click
     * with its product, a submit from the expanded row with the chosen modification (null when
     * there are none), ingredients and count, and a quick +1.0 or -1.0 on a plain row by position.
     */
    public interface CatalogAdapterIntf {
        void onCategoryClicked(int position);

        void onProductClicked(DBProduct product, int position);

        void onAddProduct(Product modification, List<Product> ingredientList, double count);

        void onAddProduct(int position, double i);
    }

    private Product selectedProduct;
    /**
     * Rows in display order, indexed directly by adapter position; may be null when the caller
     * passes null, which getItemCount treats as an empty list.
     */
    private List<DBProduct> products = new ArrayList<>();
    /**
     * Options of the expanded product, each wrapped as a Product with quantity 0.0; rebuilt by
     * updateSelectedProduct1 and read when the modifications row is bound.
     */
    private List<Product> modifiers = new ArrayList<>();
    private List<Product> ingredients = new ArrayList<>();
    /**
     * Index into modifiers of the chosen modification, -1 for none; when modifiers is not empty,
     * submitting waits until this is set.
     */
    private int selectedModificatorIndex = -1;
    /**
     * Indexes into ingredients that are switched on, kept in tap order, which becomes the order of
     * getSelectedIngredients.
     */
    private List<Integer> selectedIngredients = new ArrayList<>();
    /**
     * Pending quantity shown in the expanded row; onSubProduct keeps it at 0 or above and
     * onAddProduct has no upper bound.
     */
    private int selectedProductNum = 0;
    /**
     * Open category path with one entry per depth: index 0 is the chosen root category, index 1
     * the child opened under it, and so on.
     */
    private List<DBProduct> selectedCategory = new ArrayList<>();
    /**
     * Category from the latest updateselectedCategoryIndex1 call, kept even when that call closed
     * it.
     */
    private DBProduct lastSelectedCategory = null;
    /**
     * Position of the expanded product row, -1 when none; reset whenever the list is replaced
     * because old positions no longer match.
     */
    private int selectedProductIndx = -1;
    private int clickedPosition = -1;
    DecimalFormat weightFormatter = new DecimalFormat("#.###");

    private CatalogAdapterIntf intf;
    private Context context;
    private BasketController basketController;
    private Realm realm;
    /**
     * Colours are resolved once from resources here and reused by every bind.
     */
    private int colorGreenLight;
    private int colorWhite;
    private int colorBlack;
    private int colorGrey;

    public CatalogAdapter(Context context, Realm realm, List<DBProduct> productList,
                          BasketController basketController, CatalogAdapterIntf i) {
        products = productList;
        intf = i;
        this.context = context;
        this.basketController = basketController;
        this.realm = realm;
        colorGreenLight = ResourseUtils.getColor(context, R.color.green_light);
        colorWhite = ResourseUtils.getColor(context, R.color.white);
        colorBlack = ResourseUtils.getColor(context, R.color.black_text);
        colorGrey = ResourseUtils.getColor(context, R.color.grey_text);
    }

    /**
     * Swaps in a new list, collapses any expanded product and redraws every row; the open category
     * path is left as it was, unlike refreshProducts.
     */
    public void updateProducts(List<DBProduct> products1) {
        selectedProductIndx = -1;
        products = products1;
        notifyDataSetChanged();
    }

    /**
     * Expands the product at productPosition, or collapses when it is negative. Its modifications
     * and ingredients are loaded from Realm, and when modifier, an existing entry to edit, is
     * given, the matching modification, ingredients and quantity are preselected so the row
     * reopens in that state.
     */
    public void updateSelectedProduct1(int productPosition, Product modifier) {
        int oldPos = selectedProductIndx;
        selectedProductIndx = productPosition;
        // The previous expansion's choices are cleared first so none of them carries over to the
        // new product.
        selectedModificatorIndex = -1;
        modifiers.clear();
        selectedProductNum = 0;
        selectedIngredients.clear();
        if (selectedProductIndx < 0) {
            // Collapsing redraws from the previously expanded row onward; e.g. oldPos 5 starts at
            // 5, and oldPos -1 is clamped to 0.
            notifyItemRangeChanged(Math.max(oldPos, 0),
                    getItemCount());
            return;
        }
        // The modifications are the products Realm returns for this product's id; a null result
        // leaves the freshly created list empty rather than null.
        List<DBProduct> modifiers = RealmHelper.getProducts(realm, getProduct(productPosition).getId());
        this.modifiers = new ArrayList<>();
        if (modifiers != null) {
            for (DBProduct product : modifiers) {
                Product pr = new Product(product, 0.0);
                this.modifiers.add(pr);
            }
        }
        // Ingredients are loaded the same way, also as Products with quantity 0.0.
        List<DBProduct> ingredients = RealmHelper.getIngredients(realm, getProduct(productPosition).getId());
        this.ingredients = new ArrayList<>();
        if (ingredients != null) {
            for (DBProduct product : ingredients) {
                Product pr = new Product(product, 0.0);
                this.ingredients.add(pr);
            }
        }
        if (modifier != null) {
            // indexOf matches through Product.equals; an entry not found gives -1 and is skipped,
            // so a sub-product no longer on offer opens with nothing chosen.
            int modIndex = this.modifiers.indexOf(modifier.getSubProduct());
            if (modIndex >= 0) selectedModificatorIndex = modIndex;
            if (modifier.getIngredients() != null)
                for (Product ingredient : modifier.getIngredients()) {
                    int ingIndex = this.ingredients.indexOf(ingredient);
                    if (ingIndex >= 0) selectedIngredients.add(ingIndex);
                }

            // The quantity is truncated to int, e.g. 2.7 becomes 2, and 0, e.g. from 0.5, is
            // raised to 1 so a prefilled row starts with a positive count.
            selectedProductNum = (int) modifier.getQuantity();
            if (selectedProductNum == 0) selectedProductNum = 1;
        }

        // Redraw starts at the earlier of the old and new expanded rows so both the collapse and
        // the expansion are rebound; e.g. old 7, new 3 starts at 3; old 2, new 6 starts at 2; no
        // previous expansion starts at the new row.
        notifyItemRangeChanged(oldPos >= 0 && oldPos < productPosition ? oldPos : productPosition,
                getItemCount());
    }

    /**
     * Toggles the category at pos as the open one at depth level and returns true if it is now
     * open, false if it was closed. Deeper entries are dropped first: path [A, B, C] with level 1
     * becomes [A, B]; then B again gives [A] and false, while D gives [A, D] and true. level may
     * not exceed the current path length, or the add below throws IndexOutOfBoundsException.
     */
    public boolean updateselectedCategoryIndex1(int pos, int level) {
        while (selectedCategory.size() > level + 1) selectedCategory.remove(level + 1);

        lastSelectedCategory = getProduct(pos);
        if (selectedCategory.size() > level && selectedCategory
                .get(level).equals(getProduct(pos))) {
            selectedCategory.remove(level);
            return false;
        } else {
            // set replaces the entry at this depth and keeps shallower ones; add only runs when
            // level equals the current path length.
            if (selectedCategory.size() > level) selectedCategory.set(level, lastSelectedCategory);
            else selectedCategory.add(level, lastSelectedCategory);
            return true;
        }
    }

    /**
     * -1 when the last category is not in the current list, which includes after refreshProducts
     * has cleared it.
     */
    public int getSelectedCategoryIndex() {
        return products.indexOf(lastSelectedCategory);
    }

    /**
     * Null when nothing is open at that depth, i.e. the path has no more than level entries.
     */
    public DBProduct getSelectedCategory(int level) {
        if (selectedCategory.size() > level) return selectedCategory.get(level);
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both nested category kinds use CategoryInnerViewHolder and differ only in the layout
        // inflated.
        if (viewType == ITEM_VIEW_TYPE_CATEGORY) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_layout, parent, false);
            return new CategoryViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_CATEGORY_LEVEL_1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_level_1_layout, parent, false);
            return new CategoryInnerViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_CATEGORY_LEVEL_2) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_level_2_layout, parent, false);
            return new CategoryInnerViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_PRODUCT) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_product_layout, parent, false);
            return new ProductViewHolder(v);
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_product_modifications_layout, parent, false);
            return new ProductModificationsViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same position and state that chose the holder, which is
        // what makes each cast below match.
        switch (getItemViewType(position)) {
            case ITEM_VIEW_TYPE_CATEGORY:
                ((CategoryViewHolder) holder).bind(position, products.get(position));
                break;
            case ITEM_VIEW_TYPE_CATEGORY_LEVEL_1:
                ((CategoryInnerViewHolder) holder).bind(position, products.get(position));
                break;
            case ITEM_VIEW_TYPE_CATEGORY_LEVEL_2:
                ((CategoryInnerViewHolder) holder).bind(position, products.get(position));
                break;
            case ITEM_VIEW_TYPE_PRODUCT:
                ((ProductViewHolder) holder).bind(position, products.get(position));
                break;
            case ITEM_VIEW_TYPE_PRODUCT_MODIFICATIONS:
                ((ProductModificationsViewHolder) holder).bind(position, products.get(position));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (products.size() < position) return ITEM_VIEW_TYPE_CATEGORY;

        // Type 0 marks a category: an empty parent id makes it a root row, and any parent id gives
        // the level-1 layout.
        if (products.get(position).getType() == 0) {
            if (TextUtils.isEmpty(products.get(position).getParentId())) return ITEM_VIEW_TYPE_CATEGORY;
            return ITEM_VIEW_TYPE_CATEGORY_LEVEL_1;
        }
        // Any other type is a product; only the expanded one with at least one modification or
        // ingredient gets the detailed row, so expanding a product without options leaves it as a
        // plain row.
        if (selectedProductIndx == position && (modifiers.size() > 0 || ingredients.size() > 0))
            return ITEM_VIEW_TYPE_PRODUCT_MODIFICATIONS;
        return ITEM_VIEW_TYPE_PRODUCT;
    }

    /**
     * Maps the chosen indexes to ingredient objects in tap order and returns a new list, empty
     * when nothing is chosen.
     */
    public List<Product> getSelectedIngredients() {
        if (selectedIngredients.size() > 0) {
            List<Product> list = new ArrayList<>();
            for (int i : selectedIngredients) {
                list.add(ingredients.get(i));
            }
            return list;
        } else return new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        if (products == null) return 0;
        return products.size();
    }

    /**
     * Null at or past the end, e.g. position 10 in a ten-row list; callers only pass positions of
     * zero or more.
     */
    public DBProduct getProduct(int position) {
        if (position < getItemCount()) return products.get(position);
        return null;
    }

    /**
     * Root category row: a tinted badge with the start of the name and the full name beside it; a
     * tap reports the row's position to the host.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.llBack)
        LinearLayout llBack;
        @BindView(R.id.tvHeader)
        TextView tvHeader;
        @BindView(R.id.ivArrow)
        ImageView ivArrow;
        @BindView(R.id.tvProductShortName)
        TextView tvProductShortName;
        @BindView(R.id.vBottomShadow)
        View vBottomShadow;
        View view;
        /**
         * Position saved at bind time; the click reports this value rather than reading the
         * holder's live adapter position.
         */
        private int position;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            // Views are bound before the row takes clicks, and the whole item view is the click
            // target.
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bind(int position, DBProduct item) {
            this.position = position;
            // The badge is tinted with the category colour, given as hex without '#', e.g.
            // "FF8800" parses to opaque orange; an empty or unparsable value keeps the fallback.
            Drawable dr = ResourseUtils.getDrawable(context, R.drawable.round_transparent_drawable);
            // fallback tint when the category has no usable color
            int color = 0xFF616261;
            String strColor = item.getColor();
            if (!TextUtils.isEmpty(strColor)) {
                try {
                    color = Color.parseColor("#" + strColor);
                } catch (IllegalArgumentException e) {
                }
            }
            dr.setColorFilter(color, PorterDuff.Mode.SRC);
            ResourseUtils.updateDrawable(context, dr, tvProductShortName);
            selectedCategory.contains(item);
            tvHeader.setText(item.getName());
            // Names of two or more characters show their first two, e.g. "Salads" gives "Sa";
            // shorter names are shown whole.
            if (item.getName().length() >= 2)
                tvProductShortName.setText(item.getName().substring(0, 2));
            else tvProductShortName.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            intf.onCategoryClicked(position);
        }
    }

    /**
     * Nested category row with the same badge and label logic as the root row, plus a top shadow
     * when the row directly above is an open category.
     */
    class CategoryInnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.llBack)
        LinearLayout llBack;
        @BindView(R.id.tvHeader)
        TextView tvHeader;
        @BindView(R.id.ivArrow)
        ImageView ivArrow;
        @BindView(R.id.vLine)
        View vLine;
        @BindView(R.id.vTopShadow)
        View vTopShadow;
        @BindView(R.id.vBottomShadow)
        View vBottomShadow;
        @BindView(R.id.tvProductShortName)
        TextView tvProductShortName;
        View view;
        private int position;

        public CategoryInnerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        public void bind(int position, DBProduct item) {
            this.position = position;
            if (position < getItemCount() - 1) CatalogAdapter.this.getItemViewType(position + 1);
            Drawable dr = ResourseUtils.getDrawable(context, R.drawable.round_transparent_drawable);
            // fallback tint when the category has no usable color
            int color = 0xFF616261;
            String strColor = item.getColor();
            if (!TextUtils.isEmpty(strColor)) {
                try {
                    color = Color.parseColor("#" + strColor);
                } catch (IllegalArgumentException e) {
                }
            }
            dr.setColorFilter(color, PorterDuff.Mode.SRC);
            ResourseUtils.updateDrawable(context, dr, tvProductShortName);
            // The top shadow appears only when the previous row is in the open category path, such
            // as the first child under an expanded parent; row 0 never shows it.
            if (position > 0 && selectedCategory.contains(getProduct(position - 1)))
                vTopShadow.setVisibility(View.VISIBLE);
            else vTopShadow.setVisibility(View.GONE);

            selectedCategory.contains(item);
            tvHeader.setText(item.getName());
            if (item.getName().length() >= 2)
                tvProductShortName.setText(item.getName().substring(0, 2));
            else tvProductShortName.setText(item.getName());
        }

        @Override
        public void onClick(View view) {
            intf.onCategoryClicked(position);
        }
    }

    /**
     * Plain product row: piece products without modifications get quick minus and plus buttons
     * that report -1.0 or +1.0 for this position, and tapping the row reports the product to the
     * host.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.vTopShadow)
        View vTopShadow;
        @BindView(R.id.vBottomShadow)
        View vBottomShadow;
        @BindView(R.id.tvHeader)
        TextView tvHeader;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.ivSub)
        ImageView ivSub;
        @BindView(R.id.ivAdd)
        ImageView ivAdd;
        @BindView(R.id.flBtns)
        FrameLayout flBtns;
        @BindView(R.id.ivArrow)
        ImageView ivArrow;
        @BindView(R.id.vLine)
        View vLine;
        private int position;

        /**
         * Kept from the last bind so the row click reports the item now on screen.
         */
        DBProduct product;

        @OnClick(R.id.ivSub)
        public void onSubProduct() {
            intf.onAddProduct(position, -1.0);
        }

        @OnClick(R.id.ivAdd)
        public void onAddProduct() {
            intf.onAddProduct(position, 1.0);
        }

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, DBProduct item) {
            this.position = position;
            this.product = item;
            if (position < getItemCount() - 1) CatalogAdapter.this.getItemViewType(position + 1);

            tvHeader.setText(item.getName());
            tvPrice.setText(Utils.priceFormat(item.getPrice()));

            if (position > 0 && selectedCategory.contains(getProduct(position - 1)))
                vTopShadow.setVisibility(View.VISIBLE);
            else vTopShadow.setVisibility(View.GONE);

            // The count comes from the basket controller, not adapter state, so a row shows a new
            // count only after it is rebound.
            double itemCount = basketController.getProductNum(item.getId());
            // Other products keep the button space with INVISIBLE, so the row layout does not
            // shift between kinds.
            if (Utils.isPieceProduct(item) && !item.isHasModifications()) {
                ivAdd.setVisibility(View.VISIBLE);
                ivSub.setVisibility(View.VISIBLE);
                // Highlighted icons and dark count text once the product is in the basket, plain
                // icons and grey text at zero.
                if (itemCount > 0) {
                    ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus_h));
                    ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus_h));
                    tvCount.setTextColor(colorBlack);
                } else {
                    ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus));
                    ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus));
                    tvCount.setTextColor(colorGrey);
                }
            } else {
                ivAdd.setVisibility(View.INVISIBLE);
                ivSub.setVisibility(View.INVISIBLE);
            }

            // Products with modifications hide the base price but still show the basket count.
            tvPrice.setVisibility(item.isHasModifications() ? View.GONE : View.VISIBLE);
            tvCount.setText(Utils.quantityFormat(itemCount));
        }

        @Override
        public void onClick(View view) {
            intf.onProductClicked(product, position);
        }
    }

    /**
     * Expanded product row: modifications (one choice) and ingredients (any number) are listed
     * over three columns, a pending quantity is adjusted locally, and the add button only appears
     * once the choice can be submitted. Every tap changes adapter fields and rebinds this
     * position, so bind rebuilds the whole row from that state.
     */
    class ProductModificationsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vTopShadow)
        View vTopShadow;
        @BindView(R.id.vBottomShadow)
        View vBottomShadow;
        @BindView(R.id.tvHeader)
        TextView tvHeader;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.tvCount)
        TextView tvCount;
        @BindView(R.id.ivSub)
        ImageView ivSub;
        @BindView(R.id.ivAdd)
        ImageView ivAdd;
        @BindView(R.id.llModifications)
        LinearLayout llModifications;
        @BindView(R.id.llModificationsLeftList)
        LinearLayout llModificationsLeftList;
        @BindView(R.id.llModificationsCenterList)
        LinearLayout llModificationsCenterList;
        @BindView(R.id.llModificationsRightList)
        LinearLayout llModificationsRightList;
        @BindView(R.id.tvAddBtn)
        TextView tvAddBtn;
        @BindView(R.id.tvModificators)
        TextView tvModificators;
        @BindView(R.id.tvIngredients)
        TextView tvIngredients;
        @BindView(R.id.llIngredients)
        LinearLayout llIngredients;
        @BindView(R.id.llIngredientsLeftList)
        LinearLayout llIngredientsLeftList;
        @BindView(R.id.llIngredientsCenterList)
        LinearLayout llIngredientsCenterList;
        @BindView(R.id.llIngredientsRightList)
        LinearLayout llIngredientsRightList;
        private int position;

        DBProduct product;

        /**
         * A header tap reports the product to the host just as a plain row click does.
         */
        @OnClick(R.id.llHeader)
        public void onHeaderClicked() {
            intf.onProductClicked(product, position);
        }

        /**
         * Submits only with a positive quantity and, when modifications exist, one of them chosen;
         * e.g. quantity 2 without modifications sends null, the chosen ingredients and 2.0.
         * Otherwise the tap does nothing, which matches the hidden button in bind.
         */
        @OnClick(R.id.tvAddBtn)
        public void onSubmitAmountClicked() {
            if (selectedProductNum > 0)
                if (modifiers.size() == 0 || selectedModificatorIndex >= 0)
                    intf.onAddProduct(selectedModificatorIndex < 0 ? null :
                            modifiers.get(selectedModificatorIndex), getSelectedIngredients(),
                            selectedProductNum);
        }

        @OnClick(R.id.ivSub)
        public void onSubProduct() {
            // Never goes below 0; the rebind refreshes icons, count and the add button.
            if (selectedProductNum > 0) --selectedProductNum;
            notifyItemChanged(position);
        }

        @OnClick(R.id.ivAdd)
        public void onAddProduct() {
            // No upper bound; each tap adds one and rebinds the row.
            ++selectedProductNum;
            notifyItemChanged(position);
        }

        public ProductModificationsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(int position, DBProduct item) {
            this.position = position;
            this.product = item;
            tvHeader.setText(item.getName());
            tvPrice.setText(Utils.priceFormat(item.getPrice()));

            // The option views are removed and rebuilt on every bind, since each rebind follows a
            // change of choice.
            if (modifiers != null && modifiers.size() > 0) {
                tvModificators.setVisibility(View.VISIBLE);
                llModifications.setVisibility(View.VISIBLE);
                llModificationsLeftList.removeAllViews();
                llModificationsRightList.removeAllViews();
                llModificationsCenterList.removeAllViews();
                for (int i = 0; i < modifiers.size(); i++) {
                    ViewModification m = ViewModification_.build(context);
                    m.update(modifiers.get(i).getName(), modifiers.get(i).getPrice(),
                            selectedModificatorIndex == i, new ViewModification.ViewModificationIntf() {
                                @Override
                                public void onClicked(int index) {
                                    // Stores the index the option view reports as the single
                                    // chosen modification and rebinds the row so the old and new
                                    // marks update.
                                    selectedModificatorIndex = index;
                                    notifyItemChanged(position);
                                }
                            }, i);
                    // items are laid out over three columns
                    switch (i % 3) {
                        // The column is the index modulo 3, e.g. seven options go left 0, 3, 6,
                        // centre 1, 4 and right 2, 5.
                        case 0:
                            llModificationsLeftList.addView(m);
                            break;
                        case 1:
                            llModificationsCenterList.addView(m);
                            break;
                        case 2:
                            llModificationsRightList.addView(m);
                            break;
                    }
                }
            } else {
                tvModificators.setVisibility(View.GONE);
                llModifications.setVisibility(View.GONE);
            }

            if (ingredients != null && ingredients.size() > 0) {
                tvIngredients.setVisibility(View.VISIBLE);
                llIngredients.setVisibility(View.VISIBLE);
                llIngredientsLeftList.removeAllViews();
                llIngredientsCenterList.removeAllViews();
                llIngredientsRightList.removeAllViews();
                for (int i = 0; i < ingredients.size(); i++) {
                    ViewModification m = ViewModification_.build(context);
                    m.update(ingredients.get(i).getName(), ingredients.get(i).getPrice(),
                            selectedIngredients.contains(i), new ViewModification.ViewModificationIntf() {
                                @Override
                                public void onClicked(int index) {
                                    // remove(Integer.valueOf(index)) removes the ingredient index
                                    // as a value; remove(index) on an int would remove by list
                                    // position instead.
                                    if (selectedIngredients.contains(index))
                                        selectedIngredients.remove(Integer.valueOf(index));
                                    else selectedIngredients.add(index);
                                    notifyItemChanged(position);
                                }
                            }, i);
                    switch (i % 3) {
                        case 0:
                            llIngredientsLeftList.addView(m);
                            break;
                        case 1:
                            llIngredientsCenterList.addView(m);
                            break;
                        case 2:
                            llIngredientsRightList.addView(m);
                            break;
                    }
                }
            } else {
                tvIngredients.setVisibility(View.GONE);
                llIngredients.setVisibility(View.GONE);
            }

            // Highlighted plus and minus icons once a quantity has been picked.
            if (selectedProductNum > 0) {
                ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus_h));
                ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus_h));
            } else {
                ivAdd.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_plus));
                ivSub.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.icon_minus));
            }

            // The add button uses the same test as onSubmitAmountClicked, so it is visible exactly
            // when a tap would submit.
            if (selectedProductNum > 0)
                if (modifiers.size() == 0 || selectedModificatorIndex >= 0) {
                    tvAddBtn.setVisibility(View.VISIBLE);
                    ResourseUtils.updateDrawable(context, R.drawable.round_green_32_drawable, tvAddBtn);
                    tvAddBtn.setTextColor(colorWhite);
                } else tvAddBtn.setVisibility(View.GONE);
            else tvAddBtn.setVisibility(View.GONE);

            if (selectedProductNum > 0) tvCount.setTextColor(colorBlack);
            else tvCount.setTextColor(colorGrey);
            // The int quantity is widened to double for the shared quantity formatter.
            tvCount.setText(Utils.quantityFormat(selectedProductNum));
        }

    }

    /**
     * Full reset for a new list: the category path and last category are cleared, then
     * updateProducts swaps the list, collapses the expanded product and redraws.
     */
    public void refreshProducts(List<DBProduct> products) {
        selectedCategory.clear();
        lastSelectedCategory = null;
        updateProducts(products);
    }
}
