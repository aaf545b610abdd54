/*
 * Subclass of FSaveOrder that binds its view. It inflates the save order layout if the base class
 * gives no view, binds etOrderName, wires Save and Cancel to their handlers, and then calls
 * init(). Binding is driven by a notifier made current during onCreate and fired in onViewCreated,
 * and onDestroyView clears the bound field. hide, show and hideWaitingDialog are moved onto the UI
 * thread.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FSaveOrder_
    extends FSaveOrder
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only while init_ registers this fragment; the previous one
        // is restored so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FSaveOrder_.FragmentBuilder_ builder() {
        return new FSaveOrder_.FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only when the base class returns null. attachToRoot is false because the
            // fragment manager adds the view.
            contentView_ = inflater.inflate(R.layout.f_save_order_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // etOrderName stays null until the next onViewChanged, so FSaveOrder methods that use it
        // must not run in between.
        etOrderName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        etOrderName = ((EditText) hasViews.internalFindViewById(R.id.etOrderName));
        View view_btnSave = hasViews.internalFindViewById(R.id.btnSave);
        View view_btnCancel = hasViews.internalFindViewById(R.id.btnCancel);

        if (view_btnSave!= null) {
            view_btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaveBtnClicked();
                }
            });
        }

        if (view_btnCancel!= null) {
            view_btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCancelBtnClicked();
                }
            });
        }

        // init() reads etOrderName, so it runs only after the lookups above.
        init();
    }

    @Override
    protected  void hideWaitingDialog() {
        // Queues the superclass call on the UI thread with no delay, so it can be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSaveOrder_.super.hideWaitingDialog();
            }
        }, 0);
    }

    @Override
    public  void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSaveOrder_.super.hide();
            }
        }, 0);
    }

    @Override
    public  void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FSaveOrder_.super.show();
            }
        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FSaveOrder_.FragmentBuilder_, FSaveOrder>
    {


        /**
         * Returns an FSaveOrder_ carrying the builder's args, typed as FSaveOrder.
         */
        @Override
        public FSaveOrder build() {
            FSaveOrder_ fragment_ = new FSaveOrder_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
