/*
 * Shows a product's editing screen as a fixed three-row list: modifier choices, a quantity counter
 * and ingredient choices. The constructor loads the product's modifiers and ingredients from a
 * Realm database and works out the starting selections and count. Each row's view holder builds
 * its own child adapter, and the outer fields modificationsAdapter and ingredientsAdapter point at
 * those, so the result getters only work after those rows have been created. The quantity lives in
 * the shared count field, which the counter buttons and text field both change.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.models.Product;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.realm.models.DBProduct;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.CustomGridLayoutManager;
import com.melnenia.utils.ResourseUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class ProductModificatorsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_VIEW_TYPE_MODIFICATIONS = 0;
    public static final int ITEM_VIEW_TYPE_COUNTING = 1;
    public static final int ITEM_VIEW_TYPE_INGREDIENTS = 2;
    /**
     * Assigned in RecyclerViewHolder's constructor; a newly created holder replaces the previous
     * one, so getSubproduct reads from the latest holder.
     */
    ModificationsAdapter modificationsAdapter;
    /**
     * Assigned in IngredientsViewHolder's constructor, with the same replace-on-create behaviour.
     */
    IngredientsAdapter ingredientsAdapter;
    private Context context;
    private int blueLightColor, blueLighterColor;
    /**
     * The quantity being edited; the counter row shows it and getResultCount returns it.
     */
    private int count = 0;
    /**
     * Index into modifiers of the preselected modifier, or -1 when none matches.
     */
    private int selectedModificatorIndex = -1;
    /**
     * Indices into ingredients of the preselected ingredients, handed to the ingredients child
     * adapter.
     */
    private List<Integer> selectedIngredients = new ArrayList<>();


    private List<Product> modifiers, ingredients;

    public ProductModificatorsAdapter(Context context, Product item, Realm database) {
        this.context = context;
        blueLightColor = ResourseUtils.getColor(context, R.color.blue_light);
        blueLighterColor = ResourseUtils.getColor(context, R.color.blue_lighter);
        // The quantity is cast to int; a result of 0 is raised to 1, so a new item starts at one.
        count = (int)item.getQuantity();
        if (count == 0) count = 1;

        modifiers = new ArrayList<>();
        ingredients = new ArrayList<>();

        // With an empty id both lists stay empty, and the two header rows are hidden later when
        // bound.
        if (!TextUtils.isEmpty(item.getId())) {
            List<DBProduct> dbProducts = RealmHelper.getProducts(database, item.getId());
            if (dbProducts != null) {
                for (DBProduct product : dbProducts) {
                    modifiers.add(new Product(product, 0));
                }
            }
            List<DBProduct> dbIngredients = RealmHelper.getIngredients(database, item.getId());
            if (dbIngredients != null) {
                for (DBProduct product : dbIngredients) {
                    ingredients.add(new Product(product, 0));
                }
            }
        }
        // indexOf compares with equals, so the item's sub-product counts as selected only if it
        // equals one of the loaded modifiers.
        int selectedModifier = modifiers.indexOf(item.getSubProduct());
        if (selectedModifier >= 0) {
            selectedModificatorIndex = selectedModifier;
        }

        if (item.getIngredients() != null) {
            for (Product ing : item.getIngredients()) {
                // An ingredient missing from the loaded list is skipped.
                int ingIndex = ingredients.indexOf(ing);
                if (ingIndex >= 0) selectedIngredients.add(ingIndex);
            }
        }

    }

    /**
     * The position argument is not read; the call only rebinds all three rows.
     */
    public void updateSelectedPosition(int position) {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types come from getItemViewType, so each row gets its own layout and holder
        // class.
        if (viewType == ITEM_VIEW_TYPE_MODIFICATIONS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modifications_layout, parent, false);
            return new RecyclerViewHolder(view);
        }
        if (viewType == ITEM_VIEW_TYPE_COUNTING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modifications_counting_layout, parent, false);
            return new CountingViewHolder(view);
        }
        if (viewType == ITEM_VIEW_TYPE_INGREDIENTS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modifications_ingredients_layout, parent, false);
            return new IngredientsViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts depend on the position-to-type mapping in getItemViewType; changing one
        // without the other makes these casts fail.
        if (position == 0) {
            RecyclerViewHolder h = (RecyclerViewHolder) holder;
            h.bind(modifiers);
        } else if (position == 1) {
            CountingViewHolder h = (CountingViewHolder) holder;
            h.bind();
        } else if (position == 2) {
            IngredientsViewHolder h = (IngredientsViewHolder) holder;
            h.bind(ingredients);
        }
    }

    private void onItemCountChanged() {
        // Rebinding row 1 rewrites the text field from count after a button press.
        notifyItemChanged(1);
    }

    public int getResultCount() {
        return count;
    }

    public Product getSubproduct() {
        // Requires the modifications row to have been created, since modificationsAdapter is only
        // set in RecyclerViewHolder's constructor.
        return modificationsAdapter.getSelectedItem();
    }

    public List<Product> getIngredients() {
        // Likewise requires the ingredients row's holder to exist.
        return  ingredientsAdapter.getSelectedIngredients();
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at three, whether or not the lists are empty.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position other than 0 or 2 is treated as the counting row.
        if (position == 0) {
            return ITEM_VIEW_TYPE_MODIFICATIONS;
        } else if (position == 2) {
            return ITEM_VIEW_TYPE_INGREDIENTS;
        } else {
            return ITEM_VIEW_TYPE_COUNTING;
        }
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.rvModifications) RecyclerView rvModifications;
        @BindView(R.id.tvModificatorsHeader) TextView tvModificatorsHeader;
        View view;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
            // The child list is laid out by CustomGridLayoutManager built with the argument 3.
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(context, 3);
            rvModifications.setLayoutManager(layoutManager);
            rvModifications.setHasFixedSize(true);

            // The child adapter starts with a null list and the preselected index; its click
            // callback does nothing, so the selection stays inside the child adapter.
            modificationsAdapter = new ModificationsAdapter(context, null, selectedModificatorIndex, new ModificationsAdapter.ModificationsAdapterIntf() {

                @Override
                public void onItemClicked(Product model) {

                }
            });
            rvModifications.setAdapter(modificationsAdapter);
            itemView.setOnClickListener(this);
        }

        public void bind(List<Product> modifications) {
            // The header is hidden when there are no modifiers, so an empty list leaves only the
            // grid, with nothing in it.
            modificationsAdapter.update(modifications);

            if (modifications == null || modifications.size() == 0) {
                tvModificatorsHeader.setVisibility(View.GONE);
            } else {
                tvModificatorsHeader.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

    class IngredientsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.rvIngredients) RecyclerView rvIngredients;
        @BindView(R.id.tvIngredientsHeader) TextView tvIngredientsHeader;
        View view;
        private int position;

        public IngredientsViewHolder(View v) {
            super(v);
            view = v;
            ButterKnife.bind(this, view);
            CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(context, 3);
            rvIngredients.setLayoutManager(layoutManager);
            rvIngredients.setHasFixedSize(true);

            // The outer selectedIngredients list is passed in, so preselected ingredients appear
            // checked from the first bind.
            ingredientsAdapter = new IngredientsAdapter(context, null, selectedIngredients, new IngredientsAdapter.ModificationsAdapterIntf() {

                @Override
                public void onItemClicked(Product model) {

                }
            });
            rvIngredients.setAdapter(ingredientsAdapter);
            v.setOnClickListener(this);
        }

        public void bind(List<Product> ingredients) {
            this.position = position;

            // A null or empty list hides the header.
            if (ingredients == null || ingredients.size() == 0) {
                tvIngredientsHeader.setVisibility(View.GONE);
            } else {
                tvIngredientsHeader.setVisibility(View.VISIBLE);
            }

            ingredientsAdapter.update(ingredients);
        }


        @Override
        public void onClick(View v) {
        }
    }

    class CountingViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.btnDecrement) Button btnDecrement;
        @BindView(R.id.btnIncrement) Button btnIncrement;
        @BindView(R.id.etCount) EditText etCount;


        View view;

        public CountingViewHolder(View itemView) {
            super(itemView);
            view = itemView;

            ButterKnife.bind(this, view);

            btnDecrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The counter stops at 0; from 1, one press gives 0 and a further press leaves
                    // it at 0.
                    if (count > 0) {
                        count--;
                    }
                    // Rebinding the row pushes the new count into the text field, which in turn
                    // fires the text watcher below.
                    onItemCountChanged();
                }
            });

            etCount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ProductModificatorsAdapter.this.count = Double.valueOf(etCount.getText().toString()).intValue();
                    } catch (NumberFormatException e) {

                    }
                }
            });

            btnIncrement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No upper bound is applied to the count.
                    count++;
                    onItemCountChanged();
                }
            });
        }

        public void bind() {
            // Setting the text also triggers afterTextChanged, which parses the same value back
            // into count.
            etCount.setText(String.valueOf(count));
        }
    }
}
