/*
 * Lists saved orders as swipeable rows showing name, price and last update time. A swipe reveals a
 * delete icon. Deletes are reported by position, while row taps pass the bound Order object to the
 * callback. The delete background depends on whether the order is among the orders the
 * OrderController reports from the server, so that controller must be available whenever rows
 * bind.
 */
package com.melnenia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import atownsend.swipeopenhelper.BaseSwipeOpenViewHolder;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melnenia.controller.OrderController;
import com.melnenia.entities.Order;
import com.melnenia.ui.R;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.ViewHolder> {

    private Context context;
    private List<Order> orders;
    private OrdersAdapter.OrdersAdapterIntf intf;
    private OrderController orderController;

    /**
     * One formatter per adapter gives hours and minutes followed by day.month.year in the device
     * locale. It is shared by all rows.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm dd.MM.yyyy", Locale.getDefault());

    public OrdersAdapter(Context context, OrderController orderController, List<Order> orders, OrdersAdapter.OrdersAdapterIntf intf){
        this.context = context;
        this.orders = orders;
        this.intf = intf;
        this.orderController = orderController;
    }

    @NonNull
    @Override
    public OrdersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_order_layout, parent, false);
        OrdersAdapter.ViewHolder vh = new OrdersAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull OrdersAdapter.ViewHolder holder, int position) {
        holder.bind(orders.get(position), position);

    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Goes straight to the list, so an index outside the list throws as List.get does.
     */
    public Order getOrder(int position){
        return orders.get(position);
    }

    public void updateOrders(List<Order> orders){
        this.orders = orders;
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseSwipeOpenViewHolder {

        @BindView(R.id.flOrderBase)
        FrameLayout flOrderBase;
        @BindView(R.id.tvOrderName)
        TextView tvOrderName;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.ivDelete)
        protected ImageView ivDelete;
        @BindView(R.id.tvPrice)
        TextView tvPrice;

        /**
         * The position drives delete callbacks, and the order drives selection callbacks. Both are
         * replaced on every bind.
         */
        private int position;
        private Order order;

        public ViewHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.ivDelete)
        public void onDeleteBtnClicked(){
            intf.onDeletePosition(position);
        }

        public void bind(Order order, int position){
            this.position = position;
            this.order = order;
            tvOrderName.setText(order.getName());
            tvPrice.setText(Utils.priceFormat(order.getAmount()));
            // A timestamp of 0 or less shows no date. The text is cleared explicitly so a recycled
            // row does not keep the previous order's date.
            if(order.getUpdatedTimestamp() > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(order.getUpdatedTimestamp());
                tvDate.setText(dateFormat.format(cal.getTime()));
            } else {
                tvDate.setText("");
            }

            // Membership is tested with the list's contains, so it depends on how Order defines
            // equals. Server orders get the grey delete background and the rest get red.
            if(orderController.getServerOrders().contains(order)) {
                ResourseUtils.updateDrawable(context, R.drawable.grey_round_left_drawable, ivDelete);
            } else {
                ResourseUtils.updateDrawable(context, R.drawable.red_round_left_drawable, ivDelete);
            }
        }

        @Override
        public View getSwipeView() {
            return flOrderBase;
        }

        @Override
        public float getEndHiddenViewSize() {
            // The swipe opens by the delete icon's measured width, which is 0 before layout.
            return ivDelete.getMeasuredWidth();
        }

        @Override
        public float getStartHiddenViewSize() {
            return 0;
        }

        @OnClick(R.id.flOrderBase)
        public void onClick(View v){
            intf.onOrderSelect(order);
        }
    }

    public interface OrdersAdapterIntf {
        void onDeletePosition(int position);
        void onOrderSelect(Order order);
    }

}
