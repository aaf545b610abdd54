/*
 * Paged, searchable list of transactions backed by TransactionsController. init binds the
 * RecyclerView to a PaymentsListAdapter over the controller's list, and both pull-to-refresh and
 * end-of-list scrolling ask the controller for data. The controller's start and finish events then
 * drive the waiting dialog, the refresh spinner and the adapter refresh. Opening a row stores it
 * through Global and notifies the Intf listener, which must be set before init. Search text,
 * scroll position and results live in the controller, so init can restore them on a new fragment.
 */
package com.melnenia.ui.activities.fragments.base;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melnenia.eventbus_events.transactionLoader.OnFinishedTransactionLoading;
import com.melnenia.eventbus_events.transactionLoader.OnStartTransactionLoading;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.Register.PaymentsListAdapter;
import com.melnenia.utils.AlertHelper;

import de.greenrobot.event.EventBus;

public abstract class FBaseListOperations extends BaseFragment {

    protected String TAG = FBaseListOperations.class.getSimpleName();

    /**
     * Scratch values recomputed on every scroll event; only pastVisiblesItems is also written back
     * to the controller.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private LinearLayoutManager layoutManager;

    protected boolean initFlag;

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop, so a loading that finishes while the
        // fragment is stopped does not update this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnFinishedTransactionLoading event){
        hideWaitingDialog();

        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);

        // On success the adapter is refilled from the controller's whole list. On failure the list
        // stays as it was, and the message appears in an alert whose button only closes it.
        if (event.isSuccess){
            adapter.refreshList(transactionsController.getTransactions());
        }else{

            AlertHelper.showAlert(context, event.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

        }
    }

    public void onEvent(OnStartTransactionLoading event){
        // The blocking dialog appears only for the first page (offset 0); later pages show just
        // the swipe spinner.
        if (transactionsController.getOffset() == 0)
            showWaitingDialog(false);

        // The spinner's refreshing state also serves as the busy flag that stops the scroll
        // listener from requesting more pages.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
    }

    protected EditText etSearch;
    protected Button btnSearch;
    protected RecyclerView rvPaymentsList;
    protected RelativeLayout rlSearch;
    protected SwipeRefreshLayout swipeRefreshLayout;

    private PaymentsListAdapter adapter;

    public void init (){
        // Does nothing until a subclass has bound its views.
        if (etSearch == null) return;

        etSearch.setText(transactionsController.getSearchText());
        // Puts the cursor after the restored search text.
        etSearch.setSelection(transactionsController.getSearchText().length());
        rlSearch.setVisibility(View.VISIBLE);

        // Focus and keyboard are dropped 220 ms later on the view's queue rather than at once.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.clearFocus();
                hideKeyboard();
            }
        }, 220);

        intf.onOpenSearch();

        rvPaymentsList.setHasFixedSize(true);

        layoutManager = new WrapContentLinearLayoutManager(context);

        rvPaymentsList.setLayoutManager(layoutManager);

        adapter = new PaymentsListAdapter(context, transactionsController.getTransactions(), new PaymentsListAdapter.PaymentsListAdapterIntf() {
            @Override
            public void onItemClick(TransactionEx item) {
                // Stores the tapped transaction for the detail screen before notifying the
                // listener.
                Global.setTransactionEx(context, item);
                intf.onItemClick();
            }
        });

        adapter.setFiscalPrinterConnected(printerController.isFiscalPrinterConnected(context));

        rvPaymentsList.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                transactionsController.refreshTransations();
            }
        });

        // Load the next page once the end of the list is visible
        rvPaymentsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                transactionsController.setLastVisiblesItemPosition(pastVisiblesItems);
                if (!swipeRefreshLayout.isRefreshing()) {
                    // Example: 10 rows visible from position 40, with 50 rows loaded, gives 50 >=
                    // 50, so loadMore is called. This repeats on every scroll event until a
                    // loading sets the spinner to refreshing.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        transactionsController.loadMore();
                    }
                }
            }
        });

        // Restores the position saved by the last scroll or row click.
        rvPaymentsList.scrollToPosition(transactionsController.getLastVisiblesItemPosition());

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    onSearchBtnClick();
                }

                // Returns true for every action, so the editor never falls back to its default
                // handling.
                return true;
            }
        });
    }

    public void onSearchBtnClick(){

        transactionsController.search(etSearch.getText().toString());
        etSearch.clearFocus();
        hideKeyboard();
    }

    public void onListItemClick(int position){
        // Positions past the end are ignored, so position 5 in a 5-item list does nothing. Rows
        // that have a group are not opened.
        if (transactionsController.getTransactions().size() > position){
            TransactionEx item = transactionsController.getTransactions().get(position);
            if (item.getGroup() == null){
                Global.setTransactionEx(context, item);
                transactionsController.setLastVisiblesItemPosition(position);
                intf.onItemClick();
            }
        }
    }

    public void openSearch(){
        rlSearch.setVisibility(View.VISIBLE);
        etSearch.requestFocus();
        etSearch.setText(transactionsController.getSearchText());
        showKeyboard();
    }

    public void closeSearch(){
        rlSearch.setVisibility(View.GONE);
        etSearch.clearFocus();
        etSearch.setText("");
        // Clearing also runs a search with empty text, so the controller's search state matches
        // the emptied field.
        transactionsController.search("");
        hideKeyboard();
    }

    public interface Intf{

        void onOpenSearch();

        void onItemClick();
    }

    protected Intf intf;

    public void setIntf(Intf intf){
        this.intf = intf;
    }

    public void exit(){
        transactionsController.clear(true);
    }
}
