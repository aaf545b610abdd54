/*
 * Shows a picker for a LifeHub host and, within it, one printer and one terminal, and reports the
 * choice to a callback. A caller passes the hub map and initial choices to update, which builds
 * one radio-list adapter per list, sizes each RecyclerView to fit all its rows, and preselects the
 * first hub unless there is more than one. Clicking a hub runs selectLifehub, which rebuilds the
 * printer and terminal lists for that hub. The two checkboxes decide whether those lists are shown
 * and whether their picks are sent. The view fields are declared here but assigned in
 * ViewSelectLifeHub_, so update must not run before that subclass has bound them.
 */
package com.melnenia.ui.fragments.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.controller.printer.devices.lifehub.DeviceInfo;
import com.melnenia.controller.printer.devices.lifehub.LifehubInfo;
import com.melnenia.controller.printer.devices.lifehub.LifehubSelectedDevices;
import com.melnenia.ui.R;
import com.melnenia.ui.adapters.LayoutManager.NoScrollGridLayoutManager;
import com.melnenia.ui.adapters.RadioButtonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewSelectLifeHub extends LinearLayout {

    /**
     * Bound from the inflated layout by ViewSelectLifeHub_.onViewChanged; they stay null until
     * then.
     */
    protected RecyclerView rvLifehubs;
    protected RecyclerView rvPrinters;
    protected RecyclerView rvTerminals;
    protected TextView tvPrinterNotFound;
    protected TextView tvTerminalNotFound;
    protected LinearLayout llCheckboxAllowPrinter;
    protected LinearLayout llCheckboxAllowTerminal;
    protected ImageView ivCheckboxAllowPrinter;
    protected ImageView ivCheckboxAllowTerminal;
    protected LinearLayout llPrintersContainer;
    protected LinearLayout llTerminalsContainer;
    protected LinearLayout llDevicesContainer;

    private RadioButtonAdapter lifehubAdapter;
    private RadioButtonAdapter printerAdapter;
    private RadioButtonAdapter terminalAdapter;

    /**
     * Hubs in the same order as the titles shown in rvLifehubs, so an adapter position indexes
     * this list directly.
     */
    private List<LifehubInfo> lifehubs;
    /**
     * Receives the outcome of the connect and cancel buttons; replaced on each update call.
     */
    private FSelectLifeHubIntf intf;

    /**
     * Each position is an index into the current list, or -1 when nothing is selected.
     */
    private int selectedLifehubPosition;
    private int selectedPrinterPosition;
    private int selectedTerminalPosition;

    /**
     * Mirror the two checkbox icons; when false, the matching device is left out of the result
     * even if a row is selected.
     */
    private boolean allowPrinterChecked;
    private boolean allowTerminalChecked;


    public ViewSelectLifeHub(Context context) {
        super(context);
    }

    public ViewSelectLifeHub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the result from the current hub, adding a printer or terminal only when its checkbox
     * is on and a row is selected; otherwise that slot is null. With no hub selected the click
     * does nothing.
     */
    public void onConnectSelectedDeviceBtnClick() {
        if (selectedLifehubPosition > -1) {
            LifehubInfo lifehub = lifehubs.get(selectedLifehubPosition);

            DeviceInfo selectedPrinter = null;
            if (selectedPrinterPosition > -1 && allowPrinterChecked) {
                selectedPrinter = lifehub.getPrinters().get(selectedPrinterPosition);
            }

            DeviceInfo selectedTerminal = null;
            if (selectedTerminalPosition > -1 && allowTerminalChecked) {
                selectedTerminal = lifehub.getTerminals().get(selectedTerminalPosition);
            }

            LifehubSelectedDevices devices = new LifehubSelectedDevices(lifehub.getHost(), selectedPrinter, selectedTerminal);
            intf.selected(devices);
        }
    }

    public void onCancelSelectDeviceBtnClick() {
        intf.cancel();
    }

    public void onAllowPrinterCheckboxClick() {
        checkPrinterAllow(!allowPrinterChecked);
    }

    public void onAllowTerminalCheckboxClick() {
        checkTerminalAllow(!allowTerminalChecked);
    }

    /**
     * selectPrinter and selectTerminal are applied only when a hub is preselected, and -1 lets
     * selectLifehub choose by device count. spanCountRaw sets both the hub grid's column count and
     * its computed height.
     */
    public void update(Map<String, LifehubInfo> lifehubList, boolean checkboxAllowPrinter, int selectPrinter, boolean checkboxAllowTerminal, int selectTerminal, int spanCountRaw,  FSelectLifeHubIntf intf) {
        this.intf = intf;

        lifehubs = new ArrayList<>(lifehubList.values());
        // Title i is paired with hub i, which relies on the map's key and value views iterating in
        // the same order.
        List<String> titles = new ArrayList<>(lifehubList.keySet());

        // With two or more hubs none is preselected and the device section stays hidden until the
        // user picks one; otherwise index 0 is chosen.
        selectedLifehubPosition = titles.size() > 1 ? -1 : 0;

        // Hubs
        rvLifehubs.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(getContext(), spanCountRaw);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvLifehubs.setLayoutManager(gridLayoutManager);

        // Printers
        rvPrinters.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerPrinters = new NoScrollGridLayoutManager(getContext(), 1);
        gridLayoutManagerPrinters.setOrientation(GridLayoutManager.VERTICAL);
        rvPrinters.setLayoutManager(gridLayoutManagerPrinters);

        // Terminals
        rvTerminals.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerTerminals = new NoScrollGridLayoutManager(getContext(), 1);
        gridLayoutManagerTerminals.setOrientation(GridLayoutManager.VERTICAL);
        rvTerminals.setLayoutManager(gridLayoutManagerTerminals);


        lifehubAdapter = new RadioButtonAdapter(titles, selectedLifehubPosition, new RadioButtonAdapter.AdapterIntf() {
            @Override
            public void onItemClicked(String title, int position) {
                // A hub click always discards earlier device picks by passing -1 for both.
                selectLifehub(position, -1, -1);
            }
        });
        rvLifehubs.setAdapter(lifehubAdapter);
        setRecyclerViewHeight(rvLifehubs, titles.size(), spanCountRaw);

        llDevicesContainer.setVisibility(selectedLifehubPosition == -1 ? View.GONE : View.VISIBLE);

        // checkboxs
        checkPrinterAllow(checkboxAllowPrinter);
        checkTerminalAllow(checkboxAllowTerminal);

        // lifehub
        if (selectedLifehubPosition > -1 ) {
            selectLifehub(selectedLifehubPosition, selectPrinter, selectTerminal);
        }
    }

    /**
     * Rebuilds both device lists for the hub at position and shows their section; a list with no
     * devices is replaced by its not-found text.
     */
    private void selectLifehub(int position, int printerPosition, int terminalPosition) {
        selectedLifehubPosition = position;

        LifehubInfo lifehub = lifehubs.get(position);

        // A passed position wins; otherwise a device is picked automatically only when the hub has
        // exactly one. Example: 0 printers gives -1, 1 gives 0, 3 gives -1.
        selectedPrinterPosition = printerPosition > -1 ? printerPosition : (lifehub.getPrinters().size() > 1 || lifehub.getPrinters().size() == 0 ? -1 : 0);
        selectedTerminalPosition = terminalPosition > -1 ? terminalPosition : (lifehub.getTerminals().size() > 1 || lifehub.getTerminals().size() == 0 ? -1 : 0);

        printerAdapter = new RadioButtonAdapter(mapTitles(lifehub.getPrinters()), selectedPrinterPosition, new RadioButtonAdapter.AdapterIntf() {
            @Override
            public void onItemClicked(String title, int position) {
                // Only records the index; nothing is sent until the connect button is pressed.
                selectedPrinterPosition = position;
            }
        });
        rvPrinters.setAdapter(printerAdapter);
        setRecyclerViewHeight(rvPrinters, lifehub.getPrinters().size(), 1);

        terminalAdapter = new RadioButtonAdapter(mapTitles(lifehub.getTerminals()), selectedTerminalPosition, new RadioButtonAdapter.AdapterIntf() {
            @Override
            public void onItemClicked(String title, int position) {
                selectedTerminalPosition = position;
            }
        });
        rvTerminals.setAdapter(terminalAdapter);
        setRecyclerViewHeight(rvTerminals, lifehub.getTerminals().size(), 1);

        llDevicesContainer.setVisibility(View.VISIBLE);

        boolean printersNotFound = lifehub.getPrinters().size() == 0;
        rvPrinters.setVisibility(printersNotFound ? View.GONE : View.VISIBLE);
        tvPrinterNotFound.setVisibility(printersNotFound ? View.VISIBLE : View.GONE);

        boolean terminalsNotFound = lifehub.getTerminals().size() == 0;
        rvTerminals.setVisibility(terminalsNotFound ? View.GONE : View.VISIBLE);
        tvTerminalNotFound.setVisibility(terminalsNotFound ? View.VISIBLE : View.GONE);
    }

    /**
     * Each label is the device title and serial joined by a space, built in list order so a row
     * index equals the device index.
     */
    private List<String> mapTitles(List<DeviceInfo> list) {
        List<String> titles = new ArrayList<>();
        for (DeviceInfo item : list) {
            titles.add(item.getTitle() + " " + item.getSerial());
        }

        return titles;
    }

    // Each row is 40dp high; the row count is rounded up from the item count per span
    private void setRecyclerViewHeight(RecyclerView recyclerView, int count, int spanCount) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        int rowSize = (int) Math.ceil((double)count / (double)spanCount);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Example: 3 items in 2 spans gives 1.5, rounded up to 2 rows. At density 2.0
        // the height is 40*2*2 + 0.5 = 160.5, cast to 160 px.
        params.height = (int) (40 * (double)rowSize * (double)scale + 0.5);
        recyclerView.setLayoutParams(params);
    }

    /**
     * Sets the flag, swaps the icon and shows or hides the printer list. Hiding it does not clear
     * selectedPrinterPosition, so checking the box again restores the earlier pick.
     */
    private void checkPrinterAllow(boolean checkboxAllowPrinter) {
        allowPrinterChecked = checkboxAllowPrinter;
        ivCheckboxAllowPrinter.setImageResource(allowPrinterChecked ? R.drawable.checkbox_marked : R.drawable.checkbox_blank_outline);
        llPrintersContainer.setVisibility(allowPrinterChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Same steps as checkPrinterAllow, for the terminal side.
     */
    private void checkTerminalAllow(boolean checkboxAllowTerminal) {
        allowTerminalChecked = checkboxAllowTerminal;
        ivCheckboxAllowTerminal.setImageResource(allowTerminalChecked ? R.drawable.checkbox_marked : R.drawable.checkbox_blank_outline);
        llTerminalsContainer.setVisibility(allowTerminalChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Callback for the picker: selected gets the hub host plus the allowed device picks, and
     * cancel is called by the cancel button.
     */
    interface FSelectLifeHubIntf {
        void selected(LifehubSelectedDevices selected);

        void cancel();
    }
}
