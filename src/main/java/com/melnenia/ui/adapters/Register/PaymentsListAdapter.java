/*
 * Feeds a RecyclerView from one flat list of TransactionEx items. Entries with a non-null group
 * become header rows and all others become payment rows. getItemViewType picks the type,
 * onCreateViewHolder inflates a tablet or phone layout for it, and onBindViewHolder casts the
 * holder back and fills it from the same position. Header rows show either a date caption or a
 * total. Payment rows show an icon, amount, refund, time, description and number, and report
 * clicks through PaymentsListAdapterIntf. refreshList swaps in a new list, and getItemDate reads a
 * payment row's creation time into one shared Calendar.
 */
package com.melnenia.ui.adapters.Register;

import android.content.Context;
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

import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {
    private static final int ITEM_VIEW_TYPE_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_PAYMENT = 1;

    public interface PaymentsListAdapterIntf {
        void onItemClick(TransactionEx transactionEx);
    }

    private List<TransactionEx> transactions;
    /**
     * getItemDate returns this same object on every call and overwrites it each time, so a caller
     * that keeps the reference will see later values.
     */
    private Calendar topDate = Calendar.getInstance();
    private Calendar lastDate;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat monthFormat;
    private Context context;
    private PaymentsListAdapterIntf intf;
    /**
     * Read during each bind, so a change only reaches rows that are bound after it; the setter
     * itself redraws nothing.
     */
    private boolean fiscalPrinterConnected;

    public PaymentsListAdapter(Context context, List<TransactionEx> transactions, PaymentsListAdapterIntf intf) {
        this.context = context;
        this.transactions = transactions;
        this.intf = intf;

        lastDate = Calendar.getInstance();
        timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
        monthFormat = new SimpleDateFormat("MMMM", Utils.getRussianLocale());
        monthFormat.setDateFormatSymbols(Utils.getRussianMonthSimbols());
    }

    public void setFiscalPrinterConnected(boolean fiscalPrinterConnected) {
        this.fiscalPrinterConnected = fiscalPrinterConnected;
    }

    /**
     * Holder for rows whose group is non-null. bind hides all three parts before showing any, so a
     * recycled view never keeps what the previous row displayed.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.tvTotal)
        TextView tvTotal;
        @BindView(R.id.tvDate)
        TextView tvDate;
        @BindView(R.id.llDate)
        LinearLayout llDate;
        @BindView(R.id.flSpace)
        FrameLayout flSpace;

        View view;
        private int position;

        public HeaderViewHolder(View view) {
            super(view);

            this.view = view;
            ButterKnife.bind(this, view);
        }

        public void bind(TransactionEx transactionEx, int position)
        {
            this.position = position;

            tvTotal.setVisibility(View.GONE);
            llDate.setVisibility(View.GONE);
            flSpace.setVisibility(View.GONE);

            // Any group other than "dateinfo" is shown as a total. A null group never reaches this
            // line, because getItemViewType sends such rows to ViewHolder.
            if(!transactionEx.getGroup().equals("dateinfo")) {
                tvTotal.setVisibility(View.VISIBLE);

                // Strip the trailing currency suffix from the total
                String total = transactionEx.getTitle();
                // Example: "1 250 р." is longer than 3 and its last two characters are "р.", so
                // three characters are cut, the space included, leaving "1 250". A title of 3
                // characters or fewer is shown unchanged.
                if(total.length() > 3 && total.substring(total.length() - 2).equals("р.")) {
                    total = total.substring(0, total.length() - 3);
                }

                tvTotal.setText(total);

                return;
            }

            llDate.setVisibility(View.VISIBLE);
            tvDate.setText(transactionEx.getTitle());

            // The spacer separates a date header from the rows above it, so the first row of the
            // list never gets one.
            if(position > 0)
                flSpace.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for payment rows. It keeps the bound transaction so that the one click listener, set
     * in the constructor, reports whichever transaction the recycled view currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvAmount)
        TextView tvAmount;
        @BindView(R.id.tvRefundAmount)
        TextView tvRefundAmount;
        @BindView(R.id.tvDescription)
        TextView tvDescription;
        @BindView(R.id.tvNotPrinted)
        TextView tvNotPrinted;
        @BindView(R.id.iconTypePayment)
        ImageView ivPaymentType;
        @BindView(R.id.tvNumber)
        TextView tvNumber;

        View view;
        private int position;
        private TransactionEx transactionEx;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
            ButterKnife.bind(this, view);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            intf.onItemClick(transactionEx);
        }

        public void bind(TransactionEx transactionEx, int position)
        {
            this.transactionEx = transactionEx;
            this.position = position;

            tvNotPrinted.setVisibility(fiscalPrinterConnected && !transactionEx.getIsFiscalChequePrinted() ? View.VISIBLE : View.GONE);

            // Card and mobile internet acquiring payments choose their icon from ps. A null ps
            // gives the generic card icon. An unrecognised ps gives the SMS icon for mobile
            // internet acquiring and the card icon otherwise.
            if(transactionEx.getMethod().equals("card") || transactionEx.getMethod().equals("mobileInternetAcquiring")) {
                if(transactionEx.getPs() == null) {
                    ivPaymentType.setImageResource(R.drawable.card_card);
                } else if(transactionEx.getPs().equals("mir")) {
                    ivPaymentType.setImageResource(R.drawable.card_mir);
                } else if(transactionEx.getPs().equals("visa")) {
                    ivPaymentType.setImageResource(R.drawable.card_visa);
                } else if(transactionEx.getPs().equals("masterCard")) {
                    ivPaymentType.setImageResource(R.drawable.card_mastercard);
                } else if(transactionEx.getPs().equals("maestro")) {
                    ivPaymentType.setImageResource(R.drawable.card_maestro);
                } else  if (transactionEx.getMethod().equals("mobileInternetAcquiring")) {
                    ivPaymentType.setImageResource(R.drawable.card_sms);
                }
                else {
                    ivPaymentType.setImageResource(R.drawable.card_card);
                }
            } else if(transactionEx.getMethod().equals("mobileCommerce")) {
                ivPaymentType.setImageResource(R.drawable.card_balans);
            } else if(transactionEx.getMethod().equals("blackCash")) {
                ivPaymentType.setImageResource(R.drawable.card_black_cash);
            } else {
                ivPaymentType.setImageResource(R.drawable.card_cash);
            }

            // Double.valueOf throws on null or non-numeric text, so getAmount must return a
            // parsable number for the row to bind.
            double amount = Double.valueOf(transactionEx.getAmount());
            tvAmount.setText(Utils.priceFormat(amount));

            if(!TextUtils.isEmpty(transactionEx.getAmount_rest())) {
                // The refund is the amount minus amount_rest. For example, amount 500 with
                // amount_rest 300 shows "-200", while a rest equal to or above the amount hides
                // the line.
                double restAmount = amount - Double.valueOf(transactionEx.getAmount_rest());
                if (restAmount > 0) {
                    tvRefundAmount.setVisibility(View.VISIBLE);
                    tvRefundAmount.setText(String.format(Locale.getDefault(), "-%s", Utils.priceFormat(restAmount)));
                } else {
                    tvRefundAmount.setVisibility(View.GONE);
                }
            } else {
                // Visibility is set on every branch because a recycled view would otherwise keep
                // the refund line of the row it showed before.
                tvRefundAmount.setVisibility(View.GONE);
            }

            // getDateTime returns an empty string when the text does not parse, so the time cell
            // is blank rather than the bind failing.
            tvTime.setText(getDateTime(transactionEx.getCreated()));

            tvDescription.setText(transactionEx.getDescription());
            tvNumber.setText(transactionEx.getFormatNumber());
        }
    }

    /**
     * Parses the creation time of the payment row at position into the shared topDate. Header
     * rows, positions past the end and unparsable text leave topDate unchanged: it then holds the
     * last parsed value, or the time the adapter was built if nothing has been parsed yet.
     */
    public Calendar getItemDate(int position) {
        try {
            if (position < transactions.size() && transactions.get(position).getGroup() == null) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
                topDate.setTime(sdf.parse(transactions.get(position).getCreated()));
            }
        } catch (ParseException ex) {
            // Do nothing
        }

        return topDate;
    }

    /**
     * A non-null group marks a header row. The same test decides the group checks in getItemDate.
     */
    @Override
    public int getItemViewType(int position) {
        if(transactions.get(position).getGroup() != null)
            return ITEM_VIEW_TYPE_HEADER;

        return ITEM_VIEW_TYPE_PAYMENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_VIEW_TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(Global.isTablet(context)
                                    ? R.layout.item_payment_list_header_layout_tablet
                                    : R.layout.item_payment_list_header_layout_phone
                            , parent, false);

            return new HeaderViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext())
                .inflate(Global.isTablet(context)
                                ? R.layout.item_payment_list_layout_tablet
                                : R.layout.item_payment_list_layout_phone
                        , parent, false);

        return new PaymentsListAdapter.ViewHolder(view);
    }

    /**
     * Each cast matches the holder that onCreateViewHolder built for the same view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case ITEM_VIEW_TYPE_HEADER:
                HeaderViewHolder headerViewHolder = (PaymentsListAdapter.HeaderViewHolder) holder;
                headerViewHolder.bind(transactions.get(position), position);

                break;
            case ITEM_VIEW_TYPE_PAYMENT:
                ViewHolder viewHolder = (PaymentsListAdapter.ViewHolder) holder;
                viewHolder.bind(transactions.get(position), position);

                break;
        }
    }

    /**
     * A null list, which the constructor or refreshList may receive, is shown as empty.
     */
    @Override
    public int getItemCount() {
        if(transactions == null)
            return 0;

        return transactions.size();
    }

    /**
     * The adapter stores the caller's list itself, so later changes the caller makes to that list
     * need another notify call before they appear.
     */
    public void refreshList(List<TransactionEx> transactionList) {
        lastDate = Calendar.getInstance();

        transactions = transactionList;
        notifyDataSetChanged();
    }

    /**
     * Converts text in the form "dd.MM.yyyy HH:mm:ss" to hours and minutes, so a time part of
     * 14:07:59 becomes "14:07". Catching Throwable turns null or malformed input into an empty
     * string.
     */
    private String getDateTime(String dateIn) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ENGLISH);
            Date date = sdf.parse(dateIn);

            SimpleDateFormat target = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            return target.format(date);
        } catch (Throwable ex) {
            return "";
        }
    }
}
