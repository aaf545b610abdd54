/*
 * Lists the transactions held by transactionsController in a RecyclerView. A header above the list
 * shows the month of the first visible row, pulling down refreshes the list, and scrolling to the
 * end asks the controller for more rows. init() must run once views are bound and a context
 * exists; it builds the adapter and listeners and sets the first UI state. Between onStart and
 * onStop the fragment handles EventBus events: transaction loading events drive the loader, the
 * refresh spinner and the adapter's contents, and network events show or hide the offline banner.
 * Row taps go to the FPaymentsListIntf given to setIntf.
 */
package com.melnenia.ui.fragments.register;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.eventbus_events.OnError;
import com.melnenia.eventbus_events.OnHideLoader;
import com.melnenia.eventbus_events.OnShowLoader;
import com.melnenia.eventbus_events.network.OnNetworkConnected;
import com.melnenia.eventbus_events.network.OnNetworkDisconnected;
import com.melnenia.eventbus_events.transactionLoader.OnFinishedTransactionLoading;
import com.melnenia.eventbus_events.transactionLoader.OnStartTransactionLoading;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.tablet.TCatalogsActivity;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.Register.PaymentsListAdapter;
import com.melnenia.utils.NetworkUtils;
import com.melnenia.utils.Utils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TFPaymentsList extends BaseRegisterFragment {
    private PaymentsListAdapter adapter;
    /**
     * Must be set before any row is tapped, because the adapter callback in init() calls it
     * without a null check.
     */
    private FPaymentsListIntf intf;
    private LinearLayoutManager layoutManager;
    private SimpleDateFormat monthFormat;
    /**
     * The scroll listener writes this and the next two counters before deciding whether to load
     * more; they are kept only between scroll events.
     */
    private int pastVisiblesItems;
    protected RecyclerView rvPaymentsList;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private int totalItemCount;
    protected TextView tvOfflineMode;
    protected TextView tvTopMonth;
    private int visibleItemCount;

    public interface FPaymentsListIntf {
        void onPaymentClicked(TransactionEx transactionEx);
    }

    @Override
    protected int getFragmentContainer() {
        return 0;
    }

    @Override
    public void tryUpdate() {
    }

    public void setIntf(FPaymentsListIntf fPaymentsListIntf) {
        this.intf = fPaymentsListIntf;
    }

    public void init() {
        if (this.context != null) {
            this.tvTopMonth.setText("");
            // Full month name plus four-digit year, using the Russian locale and Russian month
            // symbols for the header text.
            this.monthFormat = new SimpleDateFormat("MMMM yyyy", Utils.getRussianLocale());
            this.monthFormat.setDateFormatSymbols(Utils.getRussianMonthSimbols());
            this.rvPaymentsList.setHasFixedSize(true);
            this.layoutManager = new WrapContentLinearLayoutManager(this.context);
            this.rvPaymentsList.setLayoutManager(this.layoutManager);
            // The adapter starts from the controller's current transaction list; updateUI and the
            // finished-loading event later replace that list through refreshList.
            this.adapter = new PaymentsListAdapter(this.context, this.transactionsController.getTransactions(), new PaymentsListAdapter.PaymentsListAdapterIntf() {
                @Override
                public void onItemClick(TransactionEx transactionEx) {
                    TFPaymentsList.this.intf.onPaymentClicked(transactionEx);
                }
            });
            this.rvPaymentsList.setAdapter(this.adapter);
            this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Resets the header to the first row's month before reloading from the start.
                    TFPaymentsList.this.updateDate(0);
                    TFPaymentsList.this.transactionsController.refreshTransations();
                }
            });
            this.rvPaymentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    TFPaymentsList.this.visibleItemCount = TFPaymentsList.this.layoutManager.getChildCount();
                    TFPaymentsList.this.totalItemCount = TFPaymentsList.this.layoutManager.getItemCount();
                    TFPaymentsList.this.pastVisiblesItems = TFPaymentsList.this.layoutManager.findFirstVisibleItemPosition();
                    TFPaymentsList.this.updateDate(TFPaymentsList.this.pastVisiblesItems);
                    // Load the next page once the end of the list is visible
                    if (!TFPaymentsList.this.swipeRefreshLayout.isRefreshing() && TFPaymentsList.this.visibleItemCount + TFPaymentsList.this.pastVisiblesItems >= TFPaymentsList.this.totalItemCount) {
                        TFPaymentsList.this.transactionsController.loadMore();
                    }
                }
            });
            this.adapter.notifyDataSetChanged();
            // Covers a load that was already running when init() ran, since its start event would
            // not update this fragment's loader.
            if (this.transactionsController.isInProgress()) {
                showLoader();
            }
            updateDate(0);
            updateUI();
        }
    }

    private void updateDate(int position) {
        // Skipped when position equals the controller's last visible position. A null date leaves the
        // current header text unchanged.
        if (this.tvTopMonth != null && this.transactionsController.getLastVisiblesItemPosition() != position) {
            // The adapter supplies the date for the row at that position; only the month and year
            // reach the header.
            Calendar itemDate = this.adapter.getItemDate(position);
            if (itemDate != null) {
                this.tvTopMonth.setText(this.monthFormat.format(itemDate.getTime()));
            }
        }
    }

    private void hideLoader() {
        EventBus.getDefault().post(new OnHideLoader());
    }

    private void showLoader() {
        // The loader is posted only when this fragment is the activity's last fragment; the
        // context is cast to TCatalogsActivity, so the fragment must be hosted there.
        if (Utils.isContextAvailable(this.context) && ((TCatalogsActivity) this.context).getLastFragment() != null && equals(((TCatalogsActivity) this.context).getLastFragment())) {
            EventBus.getDefault().post(new OnShowLoader(getString(R.string.f_payments_list_loading_message)));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits the onEvent handlers to the
        // time the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnFinishedTransactionLoading onFinishedTransactionLoading) {
        hideLoader();
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        // On success the adapter gets the current printer state and the controller's list; on
        // failure the list is left as it was.
        if (onFinishedTransactionLoading.isSuccess) {
            this.adapter.setFiscalPrinterConnected(this.printerController.isFiscalPrinterConnected(this.context));
            this.adapter.refreshList(this.transactionsController.getTransactions());
        } else if (this.swipeRefreshLayout != null && this.tvOfflineMode.getVisibility() == 8) {
            EventBus.getDefault().post(TextUtils.isEmpty(onFinishedTransactionLoading.message) ? new OnError(this.context.getString(R.string.register_offline_mode_message)) : new OnError(onFinishedTransactionLoading.message));
        }
    }

    public void updateUI() {
        if (this.tvOfflineMode != null) {
            // GONE (8) when internet is available, VISIBLE (0) otherwise; the network events below
            // change the same banner as connectivity changes.
            this.tvOfflineMode.setVisibility(NetworkUtils.isInternetAvailable(this.context) ? 8 : 0);
        }
        if (this.adapter != null) {
            this.adapter.setFiscalPrinterConnected(this.printerController.isFiscalPrinterConnected(this.context));
            this.adapter.refreshList(this.transactionsController.getTransactions());
        }
    }

    public void onEvent(OnStartTransactionLoading onStartTransactionLoading) {
        // The full loader appears only for the first page (offset 0); later pages show just the
        // refresh spinner.
        if (this.transactionsController.getOffset() == 0) {
            showLoader();
        }
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(true);
        }
    }

    public void onEvent(OnNetworkConnected onNetworkConnected) {
        this.tvOfflineMode.setVisibility(8);
    }

    public void onEvent(OnNetworkDisconnected onNetworkDisconnected) {
        this.tvOfflineMode.setVisibility(0);
    }
}
