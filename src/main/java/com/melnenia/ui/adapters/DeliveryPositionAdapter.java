/*
 * Fills a ListView-style list with product rows showing name, optional code, price and count, plus
 * add and remove buttons. getView reuses row views through a tagged holder. Each button keeps one
 * click listener whose stored position is updated whenever the row is reused. Clicks and the
 * visibility of both buttons are delegated to the listener interface, so the host decides what
 * each row allows.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melnenia.lib.beans.Product;
import com.melnenia.lib.utils.HexUtil;
import com.melnenia.ui.R;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

public class DeliveryPositionAdapter extends ArrayAdapter<Product> {

    private Product goods;
    private List<Product> goodsList;
    private DeliveryPositionAdapterIntf adapterIntf;
    private Context context;
    /**
     * When true, a row shows the unit price; when false it shows price times count.
     */
    private boolean onlyPrice = false;

    public void setOnlyPrice(boolean onlyPrice) {
        this.onlyPrice = onlyPrice;
    }

    public DeliveryPositionAdapter(Context context, List<Product> goodsList) {
        super(context, 0, goodsList);
        this.context = context;
        this.goodsList = goodsList;
    }

    /**
     * Replaces the list that getView reads from and triggers a redraw.
     */
    public void updatePurchasedGoods(List<Product> goodsList) {
        this.goodsList = goodsList;
        notifyDataSetChanged();
    }

    public void setIntf(DeliveryPositionAdapterIntf adapterIntf) {
        this.adapterIntf = adapterIntf;
    }

    /**
     * One instance is created per row view, not per bind; updatePosition re-targets it when the
     * view is reused, so the click reports the row now shown.
     */
    private class OnRemoveItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnRemoveItemClickListener(int position) {
            mPosition = position;
        }

        void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (adapterIntf != null) {
                adapterIntf.onRemoveBtnClick(mPosition);
            }
        }
    }


    private class OnAddItemClickListener implements View.OnClickListener {
        private int mPosition;

        OnAddItemClickListener(int position) {
            mPosition = position;
        }

        void updatePosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            if (adapterIntf != null) {
                adapterIntf.onAddBtnClick(mPosition);
            }
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a holder whose views are looked up once and stored with setTag, so later
        // reuse needs no findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_phone_purchased_goods, null);
            holder = new ViewHolder();
            holder.tvHeader = convertView.findViewById(R.id.tvHeader);
            holder.nomenclatureCodeTextView = convertView.findViewById(R.id.nomenclatureCodeTextView);
            holder.tvPrice = convertView.findViewById(R.id.tvPrice);
            holder.tvPurchaseCount = convertView.findViewById(R.id.tvPurchaseCount);
            holder.ivAddGoods = convertView.findViewById(R.id.ivAddGoods);
            holder.ivRemoveGoods = convertView.findViewById(R.id.ivRemoveGoods);
            holder.removeListener = new OnRemoveItemClickListener(position);
            holder.ivRemoveGoods.setOnClickListener(holder.removeListener);
            holder.addListener = new OnAddItemClickListener(position);
            holder.ivAddGoods.setOnClickListener(holder.addListener);
            convertView.setTag(holder);
        } else {
            // A reused view may have shown another row, so both listeners are moved to this
            // position before any click can reach them.
            holder = (ViewHolder) convertView.getTag();
            holder.addListener.updatePosition(position);
            holder.removeListener.updatePosition(position);
        }

        goods = goodsList.get(position);

        if (goods != null) {
            // getView calls adapterIntf without a null check, while the click listeners do check
            // it, so setIntf must be called before any row is drawn.
            holder.ivAddGoods.setVisibility(adapterIntf.showPlus(position) ? View.VISIBLE : View.GONE);
            holder.ivRemoveGoods.setVisibility(adapterIntf.showMinus(position) ? View.VISIBLE : View.GONE);
            holder.tvHeader.setText(goods.getName());

            if (TextUtils.isEmpty(goods.getNomenclatureCode())) {
                holder.nomenclatureCodeTextView.setVisibility(View.GONE);
            } else {
                holder.nomenclatureCodeTextView.setVisibility(View.VISIBLE);

                // Reads the code as hex and turns each byte into one ISO-8859-1 character; any
                // error in decoding falls back to showing the raw code text.
                try {
                    byte[] hexData = HexUtil.hexStringToByteArray(goods.getNomenclatureCode());
                    holder.nomenclatureCodeTextView.setText(new String(hexData, Charset.forName("ISO-8859-1")));
                } catch (Throwable e) {
                    holder.nomenclatureCodeTextView.setText(goods.getNomenclatureCode());
                }
            }

            // Locale.US keeps a dot as the decimal separator. For example, price 2.5 with count 3
            // shows "7.50", or "2.50" when onlyPrice is set.
            holder.tvPrice.setText(String.format(Locale.US, "%.2f", goods.getPrice() * (onlyPrice ? 1.0 : goods.getCount())));
            // The int cast drops any fraction of the count, so 2.7 shows as "2".
            holder.tvPurchaseCount.setText(String.valueOf((int) goods.getCount()));
        }

        return convertView;
    }

    public interface DeliveryPositionAdapterIntf {
        void onRemoveBtnClick(int id);

        void onAddBtnClick(int id);

        boolean showPlus(int id);

        boolean showMinus(int id);
    }

    static class ViewHolder {
        TextView tvHeader;
        TextView nomenclatureCodeTextView;
        TextView tvPrice;
        TextView tvPurchaseCount;
        ImageView ivRemoveGoods;
        ImageView ivAddGoods;
        OnRemoveItemClickListener removeListener;
        OnAddItemClickListener addListener;
    }
}
