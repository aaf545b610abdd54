/*
 * Adds view binding and threading to the register toolbar fragment. After the view is created,
 * onViewChanged fills eight inherited widget fields from the layout. It then attaches click
 * handlers for back, menu, catalog and order, and calls init(). The fields live only as long as
 * the view: onDestroyView clears all eight together with the root, and the next view creation
 * refills them. hide, show, hideWaitingDialog and updateNotify are queued onto the main thread.
 * The nested builder produces this subclass with the collected arguments.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewMenu;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRegisterToolbar_
    extends FRegisterToolbar
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier private to this fragment; onCreate registers this object with it and onViewCreated
     * fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root returned from onCreateView; it is the only place internalFindViewById searches.
     */
    private View contentView_;

    public FRegisterToolbar_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is replaced only for the duration of init_ and
        // super.onCreate, then restored. This keeps registrations scoped to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when there is no root, so lookups made outside the view lifecycle do not
        // throw.
        View view = contentView_ == null ? null : contentView_.findViewById(id);
        return (T) view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflation is the fallback for when the superclass onCreateView returns null; the
            // result is not attached here.
            contentView_ = inflater.inflate(R.layout.f_register_toolbar_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // All bound widget fields are cleared along with the root. Code in the superclass that
        // runs between onDestroyView and the next onViewChanged sees null for each of them.
        ivMenu = null;
        flMenu = null;
        ivBack = null;
        vmMenu = null;
        tvMenuNotify = null;
        btnCatalog = null;
        btnOrder = null;
        tvOrdersCount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged after the superclass onViewCreated has finished, so binding and
        // init() happen on every new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FRegisterToolbar_ .FragmentBuilder_ builder() {
        return new FRegisterToolbar_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before any listener is attached and before init(), so both can use
        // them. Each field is null when the layout lacks its id, and a cast throws if an id names
        // a different widget type.
        ivMenu = ((ImageView) hasViews.internalFindViewById(R.id.ivMenu));
        flMenu = ((FrameLayout) hasViews.internalFindViewById(R.id.flMenu));
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.ivBack));
        vmMenu = ((ViewMenu) hasViews.internalFindViewById(R.id.vmMenu));
        tvMenuNotify = ((TextView) hasViews.internalFindViewById(R.id.tvMenuNotify));
        btnCatalog = ((Button) hasViews.internalFindViewById(R.id.btnCatalog));
        btnOrder = ((Button) hasViews.internalFindViewById(R.id.btnOrder));
        tvOrdersCount = ((TextView) hasViews.internalFindViewById(R.id.tvOrdersCount));
        // Each handler is attached only when its widget was found. A missing widget leaves that
        // action without a click handler instead of failing.
        if (ivBack != null) {
            ivBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRegisterToolbar_ .this.onBackClicked();
                }

            });
        }
        if (ivMenu != null) {
            ivMenu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRegisterToolbar_ .this.onMenuClicked();
                }

            });
        }
        if (btnCatalog != null) {
            btnCatalog.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRegisterToolbar_ .this.onCatalogBtnClicked();
                }

            });
        }
        if (btnOrder != null) {
            btnOrder.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    FRegisterToolbar_ .this.onOrderBtnClicked();
                }

            });
        }
        // Runs once per view creation, after all eight fields and the four listeners are set.
        init();
    }

    protected void hideWaitingDialog() {
        // Queues the superclass call on the main thread with no delay; the caller returns before
        // it runs.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FRegisterToolbar_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FRegisterToolbar_.super.hide();
            }
        }, 0L);
    }

    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FRegisterToolbar_.super.show();
            }
        }, 0L);
    }

    protected void updateNotify() {
        // updateNotify is queued like the display methods, so any thread can request it. Its
        // effect appears only after the main thread processes the task.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                FRegisterToolbar_.super.updateNotify();
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FRegisterToolbar_ .FragmentBuilder_, FRegisterToolbar>
    {


        @Override
        public FRegisterToolbar build() {
            FRegisterToolbar_ fragment_ = new FRegisterToolbar_();
            // Arguments must be set before the fragment is attached for getArguments to see them;
            // this builder does so right after construction.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
