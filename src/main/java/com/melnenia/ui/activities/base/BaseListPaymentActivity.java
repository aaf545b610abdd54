/*
 * List screen for payment operations, built on BaseFragmentActivity. Each onStart wires the
 * FBaseListOperations fragment, which a subclass must assign first, and resets the stored Refund.
 * The search toolbar event opens the fragment's search.
 */
package com.melnenia.ui.activities.base;

import com.melnenia.eventbus_events.toolbar.OnSearchToolbarClicked;
import com.melnenia.lib.beans.Refund;
import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.FBaseListOperations;

public abstract class BaseListPaymentActivity extends BaseFragmentActivity {

    protected FBaseListOperations fOperationList;
    protected String TAG = BaseListPaymentActivity.class.getSimpleName();

    protected int current_state;

    /**
     * Empty override, so isSaveActivity stays false and NavigationController is not told about
     * this screen. As a result, onPause neither saves nor hides the keyboard.
     */
    @Override
    public void saveActivity() {

    }

    @Override
    protected void onStart() {
        // Runs on every start, so the listener is reinstalled and a fresh Refund replaces any
        // earlier one.
        super.onStart();
        initFragments();
        Global.setRefund(context, new Refund());
    }

    public void onEvent(OnSearchToolbarClicked event) {
        fOperationList.openSearch();
    }

    public void init() {

        // Skipped after onDestroy, which nulls context.
        if (context == null) return;

        fToolbar.updateHeader(R.string.menu_list_payment);
        fToolbar.showBackBtn();
        fToolbar.showSearch();
    }

    protected void initFragments() {
        fOperationList.setIntf(new FBaseListOperations.Intf() {
            @Override
            public void onItemClick() {
                initOperation();
            }

            @Override
            public void onOpenSearch() {
            }
        });
        initOperationsList();
    }

    protected void initOperationsList() {
        fOperationList.init();
    }

    @Override
    public void back() {
        // The list closes, this activity finishes, and navigation then returns to the screen last
        // saved in NavigationController.
        fOperationList.exit();
        finish();
        navigationController.navigateToLastSaved(context);
    }

    protected void initOperation() {
    }

    @Override
    public void save() {

    }
}
