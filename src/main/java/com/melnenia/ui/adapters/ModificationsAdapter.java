/*
 * Lists a product's modifications in a RecyclerView, one row per Product followed by three blank
 * filler rows. Tapping a real row stores its position as the selection and rebinds every row, so
 * the selected row is drawn with a gradient and a darker bottom line; getSelectedItem returns that
 * product. Separately, highlight, onClick(int) and unhighlight track a clicked position, and the
 * listener hears of a product only when onClick gets the position that highlight recorded.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ModificationsAdapter extends RecyclerView.Adapter<ModificationsAdapter.ViewHolder> {
    private List<Product> modificators = new ArrayList<>();
    /**
     * Static, so every adapter instance reads and writes the same value, and each constructor call
     * overwrites it; -1 means no selection.
     */
    private static int selectedModificatorPosition = -1;
    /**
     * Position recorded by highlight; -1 means none is pending, and highlight ignores new
     * positions until this is reset.
     */
    private int clickedPosition = -1;
    private ModificationsAdapterIntf intf;

    private Context context;

    private int colorBlack8;
    private int colorBlack16;

    public ModificationsAdapter(Context context, List<Product> modificators, int selectedValue, ModificationsAdapterIntf intf) {
        this.modificators = modificators;
        this.intf = intf;
        this.context = context;
        selectedModificatorPosition = selectedValue;
        colorBlack8 = ResourseUtils.getColor(context, R.color.black8);
        colorBlack16 = ResourseUtils.getColor(context, R.color.black16);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_modificator_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Positions at or beyond the list size are filler rows and are bound with a null product.
        holder.bind(position < modificators.size() ? modificators.get(position) : null, position);
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing at all, with no filler rows either.
        if(modificators == null || modificators.size() == 0)
            return 0;
        // three extra empty rows follow the items
        return modificators.size()+3;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private int position;

        View view;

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


        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // Taps on filler rows are ignored.
            if (position < modificators.size()) {
                selectedModificatorPosition = position;
                notifyDataSetChanged();
            }
        }

        public void bind(Product itemValue, int position) {
            this.position = position;
            if (itemValue == null) {

                // With one product, filler rows 1 and 2 hide the gradient, and row 3 shows it
                // unless product 0 is selected. With two products, row 2 hides it, while rows 3
                // and 4 show it unless the selection is 0 or 1 respectively.
                if (modificators.size() < 2 && position < modificators.size() + 2)
                    vGradientTop.setVisibility(View.GONE);
                else if (modificators.size() < 3 && position < modificators.size() + 1)
                    vGradientTop.setVisibility(View.GONE);
                else if (position - 3 == selectedModificatorPosition)
                    vGradientTop.setVisibility(View.GONE);
                else
                    vGradientTop.setVisibility(View.VISIBLE);
                this.vBottomLine.setVisibility(View.GONE);
                this.vRightLine.setVisibility(View.GONE);
                tvModificatorName.setText("");
                tvModificatorPrice.setText("");
                llBackLayout.setVisibility(View.GONE);
            } else {
                llBackLayout.setVisibility(View.VISIBLE);
                this.vRightLine.setVisibility(View.VISIBLE);
                this.vBottomLine.setVisibility(View.VISIBLE);
                vGradientTop.setVisibility(View.GONE);
                // The selected row gets the darker line and a gradient background; other rows get
                // the lighter line and the plain background colour.
                if (position == selectedModificatorPosition) {
                    vBottomLine.setBackgroundColor(colorBlack16);
                    ResourseUtils.updateDrawable(context, R.drawable.gradient_black8_top, llBackLayout);
                }else{
                    vBottomLine.setBackgroundColor(colorBlack8);
                    llBackLayout.setBackgroundColor(ResourseUtils.getColor(context, R.color.base_back_color));
                }
                // Capitalises the first letter and lowercases the rest, so "SAUCE" becomes
                // "Sauce"; an empty name throws at substring(0,1).
                tvModificatorName.setText(String.format(Locale.getDefault(),"%s%s", itemValue.getName().substring(0,1).toUpperCase(), itemValue.getName().substring(1).toLowerCase()));
                tvModificatorPrice.setText(Utils.priceFormat(itemValue.getPrice()));
            }
        }
    }

    /**
     * Only the first position is recorded until onClick or unhighlight clears clickedPosition, and
     * only that row is rebound.
     */
    public void highlight(int position) {
        if (clickedPosition < 0) {
            clickedPosition = position;
            notifyItemChanged(position);
        }
    }

    /**
     * Rebinds the recorded row and then clears the record.
     */
    public void unhighlight(int position) {
        notifyItemChanged(clickedPosition);
        clickedPosition = -1;
    }

    /**
     * Reports the product only when position equals the one recorded by highlight, then clears the
     * record and rebinds that row; any other position is ignored.
     */
    public void onClick(int position) {
        if (clickedPosition == position) {
            clickedPosition = -1;
            intf.onItemClicked(modificators.get(position));
            notifyItemChanged(position);
        }
    }

    /**
     * The shared selection index is not adjusted: the caller passes the same product's list again.
     */
    public void update(List<Product> modificators)
    {
        this.modificators = modificators;
        notifyDataSetChanged();
    }

    /**
     * Returns null when the list is empty or no position is selected.
     */
    public Product getSelectedItem(){
        if(modificators.size() > 0 && selectedModificatorPosition >= 0)
            return modificators.get(selectedModificatorPosition);
        return null;
    }

    public interface ModificationsAdapterIntf{
        void onItemClicked(Product item);
    }

}
