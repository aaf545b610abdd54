/*
 * Shows ingredients as toggleable rows and tracks which ones the user has selected. Selections are
 * list indices kept in a sorted set that the adapter and its holders share. A non-empty list gets
 * three extra blank rows at the end, and each blank row's top gradient depends on whether the item
 * three positions before it is selected. A click toggles the index and redraws that row, and also
 * the blank row tied to it.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

public class IngredientsAdapter extends RecyclerView.Adapter<IngredientsAdapter.ViewHolder> {

    private List<Product> ingredients = new ArrayList<>();
    /**
     * Holds list indices, not products; the sorted order makes getSelectedIngredients return
     * products in list order.
     */
    private SortedSet<Integer> selectedIngreditents = new TreeSet<>();
    private ModificationsAdapterIntf intf;
    private Context context;
    private int colorBlack8;
    private int colorBlack16;

    public IngredientsAdapter(Context context,
                              List<Product> ingredients,
                              List<Integer> selectedPositions,
                              ModificationsAdapterIntf intf) {
        this.ingredients = ingredients;
        this.intf = intf;
        this.context = context;
        // Seeds the selection from the caller's indices; duplicates collapse into one entry.
        selectedIngreditents.addAll(selectedPositions);
        colorBlack8 = ResourseUtils.getColor(context, R.color.black8);
        colorBlack16 = ResourseUtils.getColor(context, R.color.black16);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modificator_layout, parent, false);
        return new IngredientsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // For example, 5 ingredients give 8 rows: items 0 to 4 and blank rows 5, 6 and 7; an empty
        // or null list gives no rows at all.
        return ingredients == null || ingredients.size() == 0 ? 0 : ingredients.size() + 3;
    }

    public void update(List<Product> ingredients) {
        this.ingredients = ingredients;
        notifyDataSetChanged();
    }

    /**
     * The stored indices are not cleared by update(), so they are looked up in whatever list is
     * current when this is called.
     */
    public List<Product> getSelectedIngredients() {
        if (selectedIngreditents.size() > 0) {
            List<Product> selectedIngredients = new ArrayList<>();
            for (int position : selectedIngreditents) {
                selectedIngredients.add(ingredients.get(position));
            }
            return selectedIngredients;
        } else {
            return new ArrayList<>();
        }

    }

    public interface ModificationsAdapterIntf {
        void onItemClicked(Product product);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvModificatorName)
        TextView tvModificatorName;
        @BindView(R.id.tvModificatorPrice)
        TextView tvModificatorPrice;
        @BindView(R.id.llBackLayout)
        LinearLayout llBackLayout;
        @BindView(R.id.vGradientTop)
        View vGradientTop;
        @BindView(R.id.vBottomLine)
        View vBottomLine;
        @BindView(R.id.vRightLine)
        View vRightLine;
        View view;
        private int position;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            ButterKnife.bind(this, this.view);
            this.view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Blank rows at or past the list size do nothing when clicked.
            if (position < ingredients.size()) {
                if (selectedIngreditents.contains(position)) {
                    selectedIngreditents.remove(new Integer(position));
                } else {
                    selectedIngreditents.add(position);
                }

                notifyItemChanged(position);
                // With 5 items, a click on item 3 also redraws row 6, whose gradient is tied to
                // item 3.
                if(position >= ingredients.size() - 3
                        && position < ingredients.size()){
                    // для правльного отображения градиента
                    notifyItemChanged(position + 3);
                }
            }
        }

        public void bind(int position) {
            this.position = position;
            // Rows past the list size get a null ingredient and are drawn as blank spacer rows.
            Product ingredient = position < ingredients.size() ? ingredients.get(position) : null;

            if (ingredient == null) {
                // With fewer than two items, the first two blank rows hide the gradient; with 1
                // item, rows 1 and 2 hide it and row 3 falls through to the selection check.
                if(ingredients.size() < 2
                        && position < ingredients.size() + 2) {
                    vGradientTop.setVisibility(View.GONE);
                } else if(ingredients.size() < 3
                        && position < ingredients.size() + 1) {
                    vGradientTop.setVisibility(View.GONE);
                } else if(selectedIngreditents.contains(position - 3)) {
                    vGradientTop.setVisibility(View.GONE);
                } else {
                    vGradientTop.setVisibility(View.VISIBLE);
                }

                vBottomLine.setVisibility(View.GONE);
                vRightLine.setVisibility(View.GONE);
                tvModificatorName.setText("");
                tvModificatorPrice.setText("");
                llBackLayout.setVisibility(View.GONE);
            } else {
                llBackLayout.setVisibility(View.VISIBLE);
                vRightLine.setVisibility(View.VISIBLE);
                vBottomLine.setVisibility(View.VISIBLE);
                vGradientTop.setVisibility(View.GONE);

                // A selected row gets the darker bottom line and a gradient background; an
                // unselected row gets the lighter line and the plain background color.
                if (selectedIngreditents.contains(position)) {
                    vBottomLine.setBackgroundColor(colorBlack16);
                    ResourseUtils.updateDrawable(context, R.drawable.gradient_black8_top, llBackLayout);
                } else {
                    vBottomLine.setBackgroundColor(colorBlack8);
                    llBackLayout.setBackgroundColor(ResourseUtils.getColor(context, R.color.base_back_color));
                }

                // Capitalizes only the first letter, so "tOMATO" shows as "Tomato"; the name must
                // be non-empty, because substring(0, 1) throws on an empty string.
                tvModificatorName.setText(String.format(Locale.getDefault(), "%s%s", ingredient.getName().substring(0, 1).toUpperCase(), ingredient.getName().substring(1).toLowerCase()));
                tvModificatorPrice.setText(Utils.priceFormat(ingredient.getPrice()));
            }
        }
    }
}
