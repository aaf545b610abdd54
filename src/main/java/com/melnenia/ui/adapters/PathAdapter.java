/*
 * Shows a breadcrumb trail of nested products: tapping an entry reports its position, and the
 * trail can grow or be cut back. The last entry is the current level and gets dark text, no arrow
 * and an underline drawable. Earlier entries are grey with an arrow. Each change calls
 * notifyDataSetChanged, because that last-item styling depends on the list size and the old last
 * row must be restyled.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;

import java.util.ArrayList;
import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Product> products = new ArrayList<>();
    private PathAdapterIntf intf;
    private int colorBlack;
    private int colorGrey;
    private Context context;

    public PathAdapter(Context context, List<Product> products, PathAdapterIntf intf){
        // The caller's list is kept by reference, so backToPosition and getInside change that same
        // list object.
        this.products = products;
        this.intf = intf;
        this.context = context;
        colorBlack = ResourseUtils.getColor(context, R.color.black_text);
        colorGrey = ResourseUtils.getColor(context, R.color.grey_text);
    }

    /**
     * Removes entries from the end until only indices 0..position remain. With five entries and
     * position 1, three are removed, leaving two. A position at or past the last index removes
     * nothing.
     */
    public void backToPosition(int position){
        while (this.products.size() > position + 1){
            this.products.remove(this.products.size() - 1);
        }

        notifyDataSetChanged();
    }

    /**
     * Appends a deeper level, which becomes the new last, styled entry.
     */
    public void getInside(Product product){
        products.add(product);

        notifyDataSetChanged();
    }

    public void setPath(ArrayList<Product> path){
        products = path;
        notifyDataSetChanged();
    }

    public List<Product> getProducts(){
        return products;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_path_layout, parent, false);
        RecyclerView.ViewHolder pvh = new ViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position, products.get(position));
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    public Product getProduct(int position){
        // Any index at or past the end gives null instead of throwing.
        if(position < getItemCount()){
            return products.get(position);
        }
        return null;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        @BindView(R.id.tvHeader)
        TextView tvHeader;
        @BindView(R.id.ivArrow)
        ImageView ivArrow;

        View view;

        private int position;

        public ViewHolder(View view){
            super(view);

            this.view = view;
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
        }

        public void bind(int position, Product product){
            this.position = position;
            tvHeader.setText(product.getName());
            // Each branch sets the colour, the arrow visibility and the background, so a holder
            // recycled from the last slot loses its styling.
            if(position == getItemCount() - 1){
                tvHeader.setTextColor(colorBlack);
                ivArrow.setVisibility(View.GONE);
                ResourseUtils.updateDrawable(context, R.drawable.blue_bottom_line_drawable, tvHeader);
            } else {
                tvHeader.setTextColor(colorGrey);
                ivArrow.setVisibility(View.VISIBLE);
                // A resource id of 0 removes the background.
                tvHeader.setBackgroundResource(0);
            }
        }

        @Override
        public void onClick(View view) {
            intf.onItemClicked(position);
        }
    }

    public interface PathAdapterIntf{
        void onItemClicked(int position);
    }
}
