/*
 * Shows basket lines in a RecyclerView as swipeable rows. Swiping a row reveals a delete icon.
 * Each row shows the name, the unit price, the total, and any ingredient lines, and reports clicks
 * and deletes to the callback by row position. startTextAnimation briefly fades one row's name and
 * total from blue to the normal text colour. Each animation frame stores the colour in shared
 * state and rebinds the whole list, so bind must read that state.
 */
package com.melnenia.ui.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnenia.models.Product;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import java.util.List;
import java.util.Locale;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    private Context context;
    private List<Product> products;
    private OrderAdapterIntf intf;
    /**
     * Holds the single running colour fade. A new fade cancels the old one so that only one
     * animator writes currentColor.
     */
    private ValueAnimator colorAnimation;
    /**
     * Index of the row that gets the fading colour. The value -1 means no row, so every row uses
     * colorTo.
     */
    private int positionTextAnimation = -1;
    private int openPosition = -1;
    private Integer colorFrom, colorTo, currentColor;


    public OrderAdapter(Context context, List<Product> products, OrderAdapterIntf intf){
        this.context = context;
        this.products = products;
        this.intf = intf;
        colorFrom = ResourseUtils.getColor(context, R.color.blue);
        colorTo = ResourseUtils.getColor(context, R.color.black_text);
        currentColor = colorTo;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basket_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(products.get(position), position);
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Starts a fade lasting 1000 ms on the given row. Each frame puts the interpolated colour in
     * currentColor and calls notifyDataSetChanged, so bind repaints that row. The final frame
     * leaves currentColor equal to colorTo, which makes the row match the others again.
     */
    public void startTextAnimation(int position){
        if (Build.VERSION.SDK_INT > 11) {
            positionTextAnimation = position;
            if (colorAnimation != null) {
                colorAnimation.cancel();
            }
            colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(1000);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    currentColor = (Integer) animator.getAnimatedValue();
                    notifyDataSetChanged();
                }

            });
            colorAnimation.start();
        }
    }

    public void updateProducts(List<Product> products){
        this.products = products;
        notifyDataSetChanged();
    }

    /**
     * Besides the two bound click handlers, the holder also listens on the root view. All three
     * paths report by the position stored at the last bind.
     */
    class ViewHolder extends BaseSwipeOpenViewHolder implements View.OnClickListener {

        @BindView(R.id.tvProductName)
        TextView tvProductName;
        @BindView(R.id.tvProductPrice)
        TextView tvProductPrice;
        @BindView(R.id.tvProductQuantity)
        TextView tvProductQuantity;
        @BindView(R.id.tvTotalPrice)
        TextView tvTotalPrice;
        @BindView(R.id.tvSubProductName)
        TextView tvSubProductName;
        @BindView(R.id.llOrderSwipe)
        LinearLayout llOrderSwipe;
        @BindView(R.id.ivDelete)
        ImageView ivDelete;

        /**
         * Position at the most recent bind. It stays current because every list change here calls
         * notifyDataSetChanged, which rebinds all rows.
         */
        private int position;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
        }

        @OnClick(R.id.ivDelete)
        public void onDeleteBtnClicked(){
            intf.onDeletePosition(position);
        }

        public void bind(Product product, int position){
            this.position = position;
            // A zero quantity hides the swipe content and the delete icon, and returns without
            // touching the text fields.
            if(product.getQuantity() == 0){
                llOrderSwipe.setVisibility(View.GONE);
                ivDelete.setVisibility(View.GONE);
            } else {
                llOrderSwipe.setVisibility(View.VISIBLE);
                ivDelete.setVisibility(View.VISIBLE);

                tvProductName.setText(product.getFullName());
                // Only the animated row takes the changing colour. Every other row is reset to
                // colorTo, so a recycled holder never keeps a stale fade colour.
                int rowColor = position == positionTextAnimation ? currentColor : colorTo;
                tvProductName.setTextColor(rowColor);
                tvTotalPrice.setTextColor(rowColor);

                tvTotalPrice.setText(String.format(Locale.US, "=%s",
                        Utils.priceFormat(product.getTotalPrice())));
                // Measured units print the quantity with three decimals, for example 1.5 becomes
                // "1.500 x price". A missing unit or "piece" goes through Utils.doubleFormat
                // instead.
                if(!TextUtils.isEmpty(product.getUnit()) && !product.getUnit().equals("piece")) {
                    tvProductPrice.setText(String.format(Locale.US, "%.3f x %s", product.getQuantity(),
                            Utils.priceFormat(product.getPrice())));
                } else {
                    tvProductPrice.setText(String.format(Locale.US, "%s x %s", Utils.doubleFormat(product.getQuantity()),
                            Utils.priceFormat(product.getPrice())));
                }

                StringBuilder subProductName = new StringBuilder();
                StringBuilder productQuantityStringBuilder = new StringBuilder();

                // Builds two parallel blocks with one line per ingredient, name and quantity. Each
                // quantity line pairs the parent's quantity with the ingredient's price.
                if(product.getIngredients() != null && product.getIngredients().size() > 0){

                    int i = 0;
                    for(Product p: product.getIngredients()){
                        subProductName.append("+ ").append(p.getName());

                        if(!TextUtils.isEmpty(p.getUnit()) &&
                                !"piece".equals(product.getUnit())) {
                            productQuantityStringBuilder.append(String.format(Locale.US, "%.3f x %s", product.getQuantity(),
                                    Utils.priceFormat(p.getPrice())));
                        } else {
                            productQuantityStringBuilder.append(String.format(Locale.US, "%s x %s", Utils.doubleFormat(product.getQuantity()),
                                    Utils.priceFormat(p.getPrice())));
                        }

                        // A newline goes between lines but not after the last. Two ingredients A
                        // and B give "+ A\n+ B".
                        if(i < product.getIngredients().size() - 1){
                            subProductName.append("\n");
                            productQuantityStringBuilder.append("\n");
                        }
                        i++;
                    }
                }
                // Rows without ingredients hide both extra views. They are explicitly set back to
                // visible otherwise, because holders are recycled between rows.
                if(!TextUtils.isEmpty(subProductName)){
                    tvSubProductName.setVisibility(View.VISIBLE);
                    tvProductQuantity.setVisibility(View.VISIBLE);
                    tvSubProductName.setText(subProductName);
                    tvProductQuantity.setText(productQuantityStringBuilder.toString());
                } else {
                    tvSubProductName.setVisibility(View.GONE);
                    tvProductQuantity.setVisibility(View.GONE);
                }

                // Products of type "uneditable" get the grey delete background, and all others get
                // the red one.
                if(product.getType() != null && product.getType().equals("uneditable")) {
                    ResourseUtils.updateDrawable(context, R.drawable.grey_round_left_drawable, ivDelete);
                } else {
                    ResourseUtils.updateDrawable(context, R.drawable.red_round_left_drawable, ivDelete);
                }

            }
        }

        @Override
        public View getSwipeView() {
            return llOrderSwipe;
        }

        /**
         * Tells the swipe helper how far the row can open toward the end: the width of the delete
         * icon. This is 0 until the icon has been measured.
         */
        @Override
        public float getEndHiddenViewSize() {
            return ivDelete.getMeasuredWidth();
        }

        @Override
        public float getStartHiddenViewSize() {
            // A start size of 0 means nothing is revealed at the start edge.
            return 0;
        }

        @OnClick(R.id.llOrderSwipe)
        public void onItemClicked(){
            intf.onPositionClicked(position);
        }

        @Override
        public void onClick(View view) {
            intf.onPositionClicked(position);
        }
    }

    /**
     * Callback that receives delete and click events, both identified by row position.
     */
    public interface OrderAdapterIntf {
        void onDeletePosition(int position);
        void onPositionClicked(int position);
    }

}
