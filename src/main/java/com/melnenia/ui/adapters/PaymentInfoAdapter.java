/*
 * Shows a transaction's products as a refund picker in a RecyclerView and works out what will be
 * refunded. update loads the products and transaction and picks the mode: refund everything, or
 * refund chosen rows. In the second mode, tapping a row toggles it in selectedProducts; a
 * piece-counted product with more than one unit left also gets a count in productsNum, edited with
 * the add and subtract buttons. Each change redraws rows and calls intf.onUpdated, after which the
 * caller can read getRefundAmout or getServerPurchase. update must run before any footer is bound
 * or the refund amount is read, because both use transactionEx.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.models.ServerProduct;
import com.melnenia.models.ServerProductResponse;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Rows are product items, plus a footer type that shows transaction totals and a "refund all"
 * selector.
 */
public class PaymentInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

private TransactionEx transactionEx;
private List<ServerProductResponse> products = new ArrayList<>();
private PaymentInfoAdapter.PaymentInfoAdapterIntf intf;
/**
 * Maps a row position to the number of units chosen for refund. Only piece-counted rows get an
 * entry.
 */
private HashMap<Integer, Integer> productsNum = new HashMap<>();
/**
 * Position of the row whose count editor is shown, or -1 when no row shows one.
 */
private int indxLastSelected = -1;
/**
 * Positions of the selected rows. In refund-all mode the footer adds its own position here so it
 * can draw its selector as checked.
 */
private List<Integer> selectedProducts = new ArrayList<>();
/**
 * Row being highlighted by highlight, or -1 when none is.
 */
private int clickedPosition = -1;
/**
 * True means the whole remaining amount is refunded and per-row choices are ignored.
 */
private boolean isRefundAllSelected = true;
private boolean isEditable = false;
private double refundAmount;
private static final int ITEM_VIEW_TYPE_ITEM = 0;
private static final int ITEM_VIEW_TYPE_FOOTER = 1;
private Context context;
private int colorWhiteText;
private int colorBlackText;
private int colorGreyText;
private int colorBlack8;
private int colorBlack16;

public interface PaymentInfoAdapterIntf {
    void onUpdated();
}

/**
 * Colours are resolved once here so that binding does not look them up again for every row.
 */
public PaymentInfoAdapter(Context context, List<ServerProductResponse> products, PaymentInfoAdapter.PaymentInfoAdapterIntf intf) {
    this.products = products;
    this.intf = intf;
    this.context = context;

    colorWhiteText = ResourseUtils.getColor(context, R.color.white);
    colorBlackText = ResourseUtils.getColor(context, R.color.black_text);
    colorGreyText = ResourseUtils.getColor(context, R.color.grey_text);
    colorBlack8 = ResourseUtils.getColor(context, R.color.black8);
    colorBlack16 = ResourseUtils.getColor(context, R.color.black16);
}

/**
 * All rows are redrawn because the selector icons and row colours depend on the editable flag.
 */
public void setEditable(boolean isEditable) {
    this.isEditable = isEditable;
    notifyItemRangeChanged(0, getItemCount());
    intf.onUpdated();
}

public boolean isEditable() {
    return isEditable;
}

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == ITEM_VIEW_TYPE_FOOTER) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_info_footer_layout, viewGroup, false);
        return new PaymentInfoAdapter.FooterViewHolder(view);
    } else {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_info_layout, viewGroup, false);
        return new PaymentInfoAdapter.ViewHolder(view);
    }
}

@Override
public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    switch (getItemViewType(position)) {
        case ITEM_VIEW_TYPE_ITEM:
            ((PaymentInfoAdapter.ViewHolder) viewHolder).bind(products.get(position), position);
            break;
        case ITEM_VIEW_TYPE_FOOTER:
            ((PaymentInfoAdapter.FooterViewHolder) viewHolder).bind(transactionEx, position);
            break;
    }
}

@Override
public int getItemViewType(int position) {
    // The footer type is chosen only when position equals getItemCount(); every other position
    // binds as a product row.
    return position == getItemCount() ? ITEM_VIEW_TYPE_FOOTER : ITEM_VIEW_TYPE_ITEM;
}

@Override
public int getItemCount() {
    // A null or empty list counts as zero rows.
    return products == null || products.size() == 0 ? 0 : products.size();
}

/**
 * For a piece-counted row with a chosen count, returns that count. Otherwise it returns the whole
 * remaining quantity, so weighed items are always refunded in full.
 */
public double getItemQuantity(int position) {
    if (isPieceUnitType(products.get(position)) && productsNum.get(position) != null)
        return productsNum.get(position);
    return products.get(position).getQuantityRest();
}

public List<ServerProductResponse> getProducts() {
    return products;
}

public List<Integer> getSelectedProducts() {
    return selectedProducts;
}

public boolean isRefundAllSelected() {
    return isRefundAllSelected;
}

/**
 * In refund-all mode, parses the transaction's remaining amount. Otherwise it sums each selected
 * product's amount at its refund quantity. Example: rows priced 2.00 with 3 chosen and 5.00 with 1
 * chosen give 6.00 + 5.00 = 11.00, taking getAmountWithQuantity as price times quantity.
 */
public double getRefundAmout() {
    double amount = 0;
    if (isRefundAllSelected) {
        amount = Double.valueOf(transactionEx.getAmount_rest());
    } else {
        for (int i : selectedProducts) {
            amount += products.get(i).getAmountWithQuantity(getItemQuantity(i));
        }
    }
    return amount;
}

/**
 * Only one row can be highlighted at a time; while one is, later calls are ignored until
 * unhighlight or onClick clears clickedPosition.
 */
public void highlight(int position) {
    if (clickedPosition < 0) {
        clickedPosition = position;
        notifyItemChanged(position);
    }
}

/**
 * The argument is not used; the row redrawn is the stored clickedPosition, which is then reset.
 */
public void unhighlight(int position) {
    notifyItemChanged(clickedPosition);
    clickedPosition = -1;
}

/**
 * Acts only when the tap lands on the highlighted row: it clears the highlight and reports an
 * update.
 */
public void onClick(int position) {
    if (clickedPosition == position) {
        clickedPosition = -1;
        intf.onUpdated();
        notifyItemChanged(position);

    }
}


class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.ivSelector)
    ImageView ivSelector;
    @BindView(R.id.tvProductName)
    TextView tvProductName;
    @BindView(R.id.tvProductPrice)
    TextView tvProductPrice;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.llRefundAmountEditor)
    LinearLayout llRefundAmountEditor;
    @BindView(R.id.llRefund)
    LinearLayout llRefund;
    @BindView(R.id.tvIngredientName)
    TextView tvIngredientName;
    @BindView(R.id.tvIngredientPrice)
    TextView tvIngredientPrice;
    @BindView(R.id.tvRefundAmount)
    TextView tvRefundAmount;

    private int position;
    View view;

    @OnClick(R.id.btnAdd)
    public void onAddBtnClicked() {
        // Raises the chosen count by one while it stays within the remaining quantity. Example:
        // with 3 left, 2 becomes 3, and a further tap at 3 changes nothing.
        int num = productsNum.get(position);
        if (num < products.get(position).getQuantityRest()) {
            productsNum.put(position, ++num);
            intf.onUpdated();
            notifyItemChanged(position);
        }
    }

    @OnClick(R.id.btnSub)
    public void onSubBtnClicked() {
        // Lowers the count by one. When it reaches 0 the row is deselected and the count editor
        // closes; a tap at 0 stays at 0 and deselects.
        int num = productsNum.get(position);
        if (num > 0) {
            productsNum.put(position, --num);
        }
        if (num == 0) {
            selectedProducts.remove(Integer.valueOf(position));
            indxLastSelected = -1;
        }
        intf.onUpdated();
        notifyItemChanged(position);
    }

    public ViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Selection is allowed only in edit mode, and only for rows with some quantity left.
        if (!isEditable)
            return;
        if (position < products.size()) {
            if (products.get(position).getQuantityRest() <= 0)
                return;
            // The first tap on a row leaves refund-all mode and drops the footer's entry, so only
            // rows the user picks are refunded.
            if (isRefundAllSelected) {
                isRefundAllSelected = false;
                selectedProducts.clear();
                notifyItemChanged(getItemCount() - 1);
            }

            // A second tap on a selected row deselects it and discards its chosen count.
            if (selectedProducts.contains(position)) {
                productsNum.remove(Integer.valueOf(position));
                selectedProducts.remove(Integer.valueOf(position));
                if (indxLastSelected == position)
                    indxLastSelected = -1;
            } else
                selectedProducts.add(position);

            if (selectedProducts.contains(Integer.valueOf(position))) {
                // A piece-counted product with more than one unit left starts at its full
                // remaining count, becomes the row that shows the count editor, and the previous
                // such row is redrawn so its editor is hidden.
                if (isPieceUnitType(products.get(position)) && products.get(position).getQuantityRest() > 1) {
                    if (productsNum.get(position) == null || productsNum.get(position) == 0)
                        productsNum.put(position, ((Double) products.get(position).getQuantityRest()).intValue());
                    if (indxLastSelected >= 0) {
                        notifyItemChanged(indxLastSelected);
                    }
                }
                indxLastSelected = position;
            }


            intf.onUpdated();
            notifyItemChanged(position);
        }
    }

    /**
     * Formats "quantity x price", and when some refund applies, inserts the refunded quantity in
     * colour. Example: quantity 5, refund 2, price 1.50 shows "5 (-2) x 1.50", with the exact
     * number text depending on Utils formatting.
     */
    private String getHtmlQuantityPrice(ServerProduct product, double totalRefund) {
        String productQuantityInfo;
        if (totalRefund > 0) {
            productQuantityInfo = String.format(Locale.getDefault(),
                    "<font color=%s>%s</font> <font color=%s>(-%s)</font> <font color=%s>x %s</font>",
                    "#333437",
                    Utils.quantityFormat(product.getQuantity()),
                    "#2679FF",
                    Utils.quantityFormat(totalRefund),
                    "#333437",
                    Utils.priceFormat(product.getPrice())
            );
        } else
            productQuantityInfo = String.format(Locale.getDefault(), "%s x %s", Utils.quantityFormat(product.getQuantity()), Utils.priceFormat(product.getPrice()));
        return productQuantityInfo;
    }

    public void bind(ServerProductResponse product, int position) {
        this.position = position;

        tvProductName.setText(product.getName());
        // Rows that cannot be selected show no selector and keep their text colours from earlier
        // binds.
        if (!isEditable || product.getQuantityRest() <= 0) {
            ivSelector.setImageDrawable(null);
        } else {
            if (selectedProducts.contains(position)) {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_checked_blue_def));
                tvProductName.setTextColor(colorBlackText);
                tvProductPrice.setTextColor(colorBlackText);
                tvIngredientName.setTextColor(colorBlackText);
                tvIngredientPrice.setTextColor(colorBlackText);
            } else {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_unchecked_black_def));
                tvProductName.setTextColor(colorGreyText);
                tvProductPrice.setTextColor(colorGreyText);
                tvIngredientName.setTextColor(colorGreyText);
                tvIngredientPrice.setTextColor(colorGreyText);
            }
        }

        StringBuilder names = new StringBuilder();
        StringBuilder prices = new StringBuilder();
        // The total adds each ingredient's price times the product quantity to the product's own
        // price times quantity.
        double totalAmount = product.getPrice()*product.getQuantity();
        // Quantity already refunded plus the count chosen now. Example: quantity 5 with 3 left
        // gives 2 already refunded; a chosen count of 2 makes 4.
        double totalRefund = product.getQuantity() - product.getQuantityRest();
        if (productsNum.get(position) != null)
            totalRefund += productsNum.get(position);

        if (product.getIngredients() != null) {
            tvIngredientName.setVisibility(View.VISIBLE);
            tvIngredientPrice.setVisibility(View.VISIBLE);
            for (ServerProduct ingr : product.getIngredients()) {
                totalAmount += (ingr.getPrice()*product.getQuantity());
                names.append("+ ").append(ingr.getName()).append("\n");
                prices.append(getHtmlQuantityPrice(ingr, totalRefund)).append("<br>");
            }
        }

        prices.append("<font color=#999A9C>=").append(Utils.priceFormat(totalAmount)).append("</font>");
        names.append("\n");
        tvIngredientName.setText(names.toString());
        tvIngredientPrice.setText(Html.fromHtml(prices.toString()));

        // The refunded amount is shown only when something is refunded and the product reports a
        // positive refunded sum.
        if (totalRefund > 0 && product.getRefunded() > 0) {
            llRefund.setVisibility(View.VISIBLE);
            tvRefundAmount.setText(Utils.priceFormat(product.getRefunded()));
        } else {
            llRefund.setVisibility(View.GONE);
        }

        // The count editor appears only on the last selected row, when more than one unit is left
        // and a positive count is chosen.
        if (position == indxLastSelected && product.getQuantityRest()>1 && productsNum.get(position) != null && productsNum.get(position) > 0) {
            llRefundAmountEditor.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(productsNum.get(position)));
        } else {
            llRefundAmountEditor.setVisibility(View.GONE);
        }

        // The bracketed refund normally shows totalRefund. For the last selected row with exactly
        // one unit left it shows the full quantity instead.
        double qr =product.getQuantity();
        if (position != indxLastSelected ||product.getQuantityRest()!=1)
            qr = totalRefund;
        tvProductPrice.setText(Html.fromHtml(getHtmlQuantityPrice(product, qr)));
    }
}

class FooterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.tvDiscountHeader)
    TextView tvDiscountHeader;
    @BindView(R.id.tvDiscountAmount)
    TextView tvDiscountAmount;
    @BindView(R.id.tvTotalPrice)
    TextView tvTotalPrice;
    @BindView(R.id.ivSelector)
    ImageView ivSelector;
    @BindView(R.id.tvCheckTotalPrice)
    TextView tvCheckTotalPrice;

    private TransactionEx transactionEx;
    private int position;
    View view;


    public FooterViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the footer switches to refund-all mode. It is ignored when not editable or when
        // nothing is left to refund; if refund-all is already on, the tap only clears the row
        // selections.
        if (!isEditable || Double.valueOf(transactionEx.getAmount_rest()) <= 0.0)
            return;
        selectedProducts.clear();
        if (!isRefundAllSelected) {
            indxLastSelected = -1;
            isRefundAllSelected = true;
            selectedProducts.add(position);
            notifyItemRangeChanged(0, getItemCount());
            intf.onUpdated();
        }
    }

    public void bind(TransactionEx transaction, int position) {
        this.position = position;
        this.transactionEx = transaction;

        // Shows no selector when refund-all cannot be chosen. Otherwise the icon is checked when
        // the footer's own position is in selectedProducts.
        if (!isEditable || Double.valueOf(transaction.getAmount_rest()) <= 0.0) {
            ivSelector.setImageDrawable(null);
        } else {
            if (selectedProducts.contains(position)) {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_checked_blue));
            } else {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_unchecked_black));
            }
        }


        if (transaction.getDiscount() != null && transaction.getDiscount() != 0) {
            tvDiscountHeader.setVisibility(View.VISIBLE);
            tvDiscountAmount.setVisibility(View.VISIBLE);

            // Works out the discount as a percentage of the price before discount. Example: amount
            // 90 and discount 10 give 10 / (90 + 10) * 100 = 10 %.
            double percentDisc = transaction.getDiscount() / (Double.valueOf(transaction.getAmount()) + transaction.getDiscount()) * 100;
            tvDiscountAmount.setText(String.format(Locale.getDefault(), "%s %%", Utils.doubleFormat(percentDisc)));
        } else {
            tvDiscountHeader.setVisibility(View.GONE);
            tvDiscountAmount.setVisibility(View.GONE);
        }

        // A missing discount counts as 0, so the check total falls back to the amount alone.
        double discount = transaction.getDiscount() != null ? transaction.getDiscount() : 0.0;
        tvCheckTotalPrice.setText(Utils.priceFormat(Double.valueOf(transaction.getAmount()) + discount));
        tvTotalPrice.setText(Utils.priceFormat(Double.valueOf(transaction.getAmount_rest())));
    }
}

/**
 * With no product list, one synthetic product is built from the transaction: its description, its
 * amount as the price, and quantity 1 with 1 left. A reversal transaction starts in refund-all
 * mode; otherwise rows are picked one by one.
 */
public void update(List<ServerProductResponse> products, TransactionEx transaction) {
    this.transactionEx = transaction;
    if (products == null) {
        ServerProductResponse serverProductResponse = new ServerProductResponse();
        serverProductResponse.setName(transaction.getDescription());
        serverProductResponse.setPrice(Double.valueOf(transaction.getAmount()));
        serverProductResponse.setQuantityRest(1.0);
        serverProductResponse.setQuantity(1.0);

        products = new ArrayList<>();
        products.add(serverProductResponse);
    }
    this.products = products;
    if (transaction.getReversal()) {
        isRefundAllSelected = true;
        refundAmount = Double.valueOf(transaction.getAmount_rest());
    } else
        isRefundAllSelected = false;

    notifyDataSetChanged();
    intf.onUpdated();
}

/**
 * Returns the products at the selected positions as a new list, or an empty list when none are
 * selected.
 */
public List<ServerProductResponse> getSelectedIngredients() {
    if (selectedProducts.size() > 0) {
        List<ServerProductResponse> products = new ArrayList<>();
        for (int indx : selectedProducts) {
            products.add(this.products.get(indx));
        }
        return products;
    } else {
        return new ArrayList<>();
    }
}

/**
 * A blank unit, or "piece" in any letter case, counts as a piece-counted product whose units can
 * be chosen one by one.
 */
private boolean isPieceUnitType(ServerProductResponse product) {
    return TextUtils.isEmpty(product.getUnit()) || product.getUnit().equalsIgnoreCase("piece");
}

public void clearSelectedProducts() {
    selectedProducts.clear();
    notifyDataSetChanged();
}

/**
 * The selections are cleared and rows redrawn before the flag is set.
 */
public void setRefundAll() {
    clearSelectedProducts();
    isRefundAllSelected = true;
}

/**
 * Changes the adapter's own product objects in place, setting each quantity and discount total to
 * the amount being refunded, and returns those same objects.
 */
public List<ServerProductResponse> getServerPurchase() {
    List<ServerProductResponse> serverProductResponses = new ArrayList<>();
    // In refund-all mode, every product with some quantity left is refunded in full. Its
    // ingredients take the same quantity, each with its discount recomputed for it.
    if (isRefundAllSelected()) {
        for (ServerProductResponse product : getProducts()) {
            if (product.getQuantityRest() > 0) {
                product.setQuantity(product.getQuantityRest());
                product.setDiscountTotal(product.getDiscountTotalRest());
                if (product.getIngredients() != null) {
                    for (ServerProductResponse ingredient : product.getIngredients()) {
                        ingredient.setQuantity(product.getQuantityRest());
                        ingredient.setDiscountTotal(ingredient.getDiscountWithQuantity(product.getQuantityRest(), true));
                    }
                }
                serverProductResponses.add(product);
            }
        }
    } else {
        // Otherwise each selected row is refunded at getItemQuantity, with its discount and its
        // ingredients scaled to that quantity.
        for (Integer i : getSelectedProducts()) {
            double quantity = getItemQuantity(i);

            ServerProductResponse product = getProducts().get(i);

            product.setQuantity(quantity);
            product.setDiscountTotal(product.getDiscountWithQuantity(quantity, true));

            if (product.getIngredients() != null) {
                for (ServerProductResponse ingredient : product.getIngredients()) {
                    ingredient.setQuantity(quantity);
                    ingredient.setDiscountTotal(ingredient.getDiscountWithQuantity(quantity, true));
                }
            }
            serverProductResponses.add(getProducts().get(i));
        }
    }
    return serverProductResponses;
}
}
