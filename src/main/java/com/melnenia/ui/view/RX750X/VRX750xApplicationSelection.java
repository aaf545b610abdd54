/*
 * Shows a list of application names in a RecyclerView and reports either the selected row index or
 * a cancel to the listener given to setIntf. The list may arrive before or after init:
 * setApplications rebuilds the adapter only once init has made one, and init builds it from
 * whatever list is stored.
 */
package com.melnenia.ui.view.RX750X;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.adapters.ApplicationsAdapter;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.view.BaseView;

import java.util.List;

public class VRX750xApplicationSelection extends BaseView {
    public interface VRX750xApplicationSelectionIntf {
        void onSelectApplication(int index);
        void onCancelBtnClicked();
    }

    public void setIntf(VRX750xApplicationSelectionIntf intf) {
        this.intf = intf;
    }

    private VRX750xApplicationSelectionIntf intf;

    protected RecyclerView rvApplications;

    public VRX750xApplicationSelection(Context context) {
        super(context);
    }

    public VRX750xApplicationSelection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private List<String> applications;

    private ApplicationsAdapter applicationsAdapter;

    /**
     * Before init the adapter is null, so the list is only stored here and init shows it later.
     */
    public void setApplications(List<String> applications){
        this.applications = applications;
        if (applicationsAdapter != null) {
            update();
        }
    }

    public void init() {
        // Without a context no setup is done, so the adapter stays null.
        if (context == null) {
            return;
        }

        rvApplications.setHasFixedSize(true);
        rvApplications.setLayoutManager(new WrapContentLinearLayoutManager(context));

        update();
    }

    /**
     * Builds a new adapter on every call, so a row selected in the old adapter is lost.
     */
    private void update(){

        applicationsAdapter = new ApplicationsAdapter(context, applications);
        rvApplications.setAdapter(applicationsAdapter);
    }

    /**
     * Needs init to have run and setIntf to have been called; the index is taken from the
     * adapter's own selection.
     */
    public void onSelectApplicationBtnClicked() {
        intf.onSelectApplication(applicationsAdapter.getSelectedPosition());
    }

    public void onCancelBtnClicked() {
        intf.onCancelBtnClicked();
    }
}
