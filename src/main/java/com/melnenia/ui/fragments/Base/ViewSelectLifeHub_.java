/*
 * Inflates the picker layout into ViewSelectLifeHub and wires its view fields and click handlers
 * through the AndroidAnnotations view-change notifier. Each constructor registers the instance on
 * its own notifier. The first onFinishInflate inflates the layout and fires that notifier, which
 * calls onViewChanged to look up every view and attach listeners. The build methods serve code
 * that creates the view directly, calling onFinishInflate themselves.
 */
package com.melnenia.ui.fragments.Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ViewSelectLifeHub_
    extends ViewSelectLifeHub
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind only on its first call, so a second call cannot add
     * the layout twice.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; init_ registers this view on it, and onFinishInflate fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ViewSelectLifeHub_(Context context) {
        super(context);
        init_();
    }

    public ViewSelectLifeHub_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ViewSelectLifeHub build(Context context) {
        ViewSelectLifeHub_ instance = new ViewSelectLifeHub_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Adds the layout's children to this view itself, so the lookups in onViewChanged find
            // them under this.
            inflate(getContext(), R.layout.view_lifehub_select_layout, this);
            // Must follow inflate, because onViewChanged reads the views just added.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener acts on whichever notifier is current, so the instance's
        // own notifier is swapped in for that call and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static ViewSelectLifeHub build(Context context, AttributeSet attrs) {
        ViewSelectLifeHub_ instance = new ViewSelectLifeHub_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        rvLifehubs = (RecyclerView) hasViews.internalFindViewById(R.id.rvLifehubs);
        rvPrinters = (RecyclerView) hasViews.internalFindViewById(R.id.rvPrinters);
        rvTerminals = (RecyclerView) hasViews.internalFindViewById(R.id.rvTerminals);
        tvPrinterNotFound = (TextView) hasViews.internalFindViewById(R.id.tvPrinterNotFound);
        tvTerminalNotFound = (TextView) hasViews.internalFindViewById(R.id.tvTerminalNotFound);
        llCheckboxAllowPrinter = (LinearLayout) hasViews.internalFindViewById(R.id.llCheckboxAllowPrinter);
        llCheckboxAllowTerminal = (LinearLayout) hasViews.internalFindViewById(R.id.llCheckboxAllowTerminal);
        ivCheckboxAllowPrinter = (ImageView) hasViews.internalFindViewById(R.id.ivCheckboxAllowPrinter);
        ivCheckboxAllowTerminal = (ImageView) hasViews.internalFindViewById(R.id.ivCheckboxAllowTerminal);
        llPrintersContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llPrintersContainer);
        llTerminalsContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llTerminalsContainer);
        llDevicesContainer = (LinearLayout) hasViews.internalFindViewById(R.id.llDevicesContainer);
        // The buttons are not kept in fields; they are looked up only to attach listeners.
        View view_btnConnect = hasViews.internalFindViewById(R.id.btnConnect);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        // A view missing from the layout is skipped, so its action simply never fires.
        if (view_btnConnect!= null) {
            view_btnConnect.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each click handler forwards to the matching method of ViewSelectLifeHub.
                    ViewSelectLifeHub_.this.onConnectSelectedDeviceBtnClick();
                }
            });
        }
        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewSelectLifeHub_.this.onCancelSelectDeviceBtnClick();
                }
            });
        }
        if (llCheckboxAllowPrinter!= null) {
            llCheckboxAllowPrinter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewSelectLifeHub_.this.onAllowPrinterCheckboxClick();
                }
            });
        }
        if (llCheckboxAllowTerminal!= null) {
            llCheckboxAllowTerminal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ViewSelectLifeHub_.this.onAllowTerminalCheckboxClick();
                }
            });
        }
    }

}
