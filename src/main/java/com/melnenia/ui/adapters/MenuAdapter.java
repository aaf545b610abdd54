/*
 * Shows a side menu in a RecyclerView where each row is a string resource id, and that id also
 * serves as the item's identity. The bound id picks the row's label, its icon and an optional
 * badge, and whether the row is drawn in the selected colours. A tap on a row stores its id as the
 * adapter-wide selection, reports it through MenuAdapterIntf and rebinds every row, so only the
 * matching row looks selected. notifySelectedPosition reports the stored selection again without a
 * tap.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melnenia.controller.SocketController;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder>{

    /**
     * String resource ids, one per row, with list order as row order; a null list is treated as
     * empty by getItemCount.
     */
    private List<Integer> menuItems;
    private MenuAdapterIntf intf;
    /**
     * Resource id of the selected row, compared with each holder's itemRes in bind; -1 means no
     * selection yet, which notifySelectedPosition checks with >= 0.
     */
    private int selectedItemRes = -1;
    private Context context;
    private SocketController socketController;

    /**
     * Colours are resolved once so bind can reuse them: grey background with black text marks the
     * selected row, and white background with grey text marks the others.
     */
    private int greyBackColor;
    private int whiteBackColor;
    private int greyTextColor;
    private int blackTextColor;

    public MenuAdapter(Context context, List<Integer> menuItems, MenuAdapterIntf intf, SocketController socketController){
        this.context = context;
        this.menuItems =menuItems;
        this.intf = intf;
        this.socketController = socketController;
        this.greyBackColor = ResourseUtils.getColor(context, R.color.base_back_color);
        this.whiteBackColor = ResourseUtils.getColor(context, R.color.white);
        this.greyTextColor = ResourseUtils.getColor(context, R.color.grey_text);
        this.blackTextColor = ResourseUtils.getColor(context, R.color.black_text);
    }

    /**
     * Replaces the whole list and rebinds all rows; selectedItemRes is kept, so a selected id that
     * is still in the new list stays highlighted.
     */
    public void updateItems(List<Integer> menuItems){
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bind(menuItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        if(menuItems == null)
            return 0;
        return menuItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Id last bound to this holder; onClick reads it here because the holder is reused for
         * different rows while scrolling.
         */
        private int itemRes;
        View view;

        @BindView(R.id.tvMenuHeader)
        TextView tvMenuHeader;

        @BindView(R.id.ivTopShadow)
        ImageView ivTopShadow;

        @BindView(R.id.tvMenuNotifyCount)
        TextView tvMenuNotifyCount;

        @BindView(R.id.llBackLayout)
        LinearLayout llBackLayout;

        @BindView(R.id.ivMenuItemIcon)
        ImageView ivMenuItemIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void onClick(View v) {
            // The selection lives on the adapter, not the holder, and the full rebind afterwards
            // is what removes the highlight from the previously selected row.
            selectedItemRes = itemRes;
            intf.onItemClicked(selectedItemRes);
            MenuAdapter.this.notifyDataSetChanged();
        }

        public void bind(int menuItem, int position){
            this.itemRes = menuItem;
            if(selectedItemRes == itemRes){
                llBackLayout.setBackgroundColor(greyBackColor);
                tvMenuHeader.setTextColor(blackTextColor);
            }else{
                llBackLayout.setBackgroundColor(whiteBackColor);
                tvMenuHeader.setTextColor(greyTextColor);
            }

            // Fallback icon for any id that has no case in the switch below.
            int imgRes = R.drawable.ic_basket; //default

            // The badge is hidden first because holders are reused; only the subscription and
            // cloud print cases may make it visible again.
            tvMenuNotifyCount.setVisibility(View.GONE);

            // menuItem must be a valid string resource id, or getString throws
            // Resources.NotFoundException.
            String text = context.getString(menuItem);
            tvMenuHeader.setText(text);
            switch (menuItem){
                case R.string.menu_new_order:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_content_paste_black_24px;
                    else
                        imgRes = R.drawable.ic_content_paste_grey_24px;
                    break;
                case R.string.menu_payments_list:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_operations;
                    else
                        imgRes = R.drawable.ic_operations_grey;
                    break;
                case R.string.menu_subscribe:
                    // Integer division by 86400: a value of 259200 gives 3, which is below 4 and
                    // is shown as the badge text, while 345600 gives 4 and leaves the badge
                    // hidden. Zero and negative results are also shown.
                    long accessExpiration = DataHelper.getAccessExpiration(context) / 86400;
                    if(accessExpiration < 4){
                        tvMenuNotifyCount.setText(String.valueOf(accessExpiration));
                        tvMenuNotifyCount.setVisibility(View.VISIBLE);
                    }
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_subscription;
                    else
                        imgRes = R.drawable.ic_subscription_grey;
                    break;
                case R.string.menu_reports:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_receipt;
                    else
                        imgRes = R.drawable.ic_receipt_grey;
                    break;
                case R.string.menu_select_terminal_type:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_calculator;
                    else
                        imgRes = R.drawable.ic_calculator_grey;
                    break;
                case R.string.menu_feedback:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_forum_black_24px;
                    else
                        imgRes = R.drawable.ic_forum_grey_24px;
                    break;
                case R.string.menu_help:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_help;
                    else
                        imgRes = R.drawable.ic_help_grey;
                    break;
                case R.string.menu_logs:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_help;
                    else
                        imgRes = R.drawable.ic_help_grey;
                    break;
                case R.string.menu_lifehub_settings:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_settings;
                    else
                        imgRes = R.drawable.ic_settings_grey;
                    break;
                case R.string.menu_cloud_print:
                    // The "!" badge shows only while cloud printing is enabled and the socket
                    // controller reports it is not online; in every other case it is hidden.
                    if(Global.getCloudPrintEnabled(context) && !socketController.isOnline() ){
                        tvMenuNotifyCount.setText("!");
                        tvMenuNotifyCount.setVisibility(View.VISIBLE);
                    }else{
                        tvMenuNotifyCount.setVisibility(View.GONE);
                    }
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_cloud_print;
                    else
                        imgRes = R.drawable.ic_cloud_print_grey;
                    break;
                case R.string.menu_app_settings:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_settings;
                    else
                        imgRes = R.drawable.ic_settings_grey;
                    break;
                case R.string.menu_printer_settings:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_settings;
                    else
                        imgRes = R.drawable.ic_settings_grey;
                    break;
                case R.string.menu_cash_printer_settings:
                    if(selectedItemRes == itemRes)
                        imgRes = R.drawable.ic_database;
                    else
                        imgRes = R.drawable.ic_database_grey;
                    break;
            }
            ivMenuItemIcon.setImageDrawable(ResourseUtils.getDrawable(context, imgRes));
        }
    }

    /**
     * Reports the stored selection to the listener again without changing any row, and does
     * nothing while selectedItemRes is still -1.
     */
    public void notifySelectedPosition(){
        if(selectedItemRes >= 0) {
            intf.onItemClicked(selectedItemRes);
        }
    }

    /**
     * Receives the string resource id of the tapped row or of the row reported again.
     */
    public interface MenuAdapterIntf{
        void onItemClicked(int itemRes);
    }

}
