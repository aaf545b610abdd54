/*
 * Concrete TFMenu subclass built on the AndroidAnnotations runtime API: it inflates the menu
 * layout, binds the view fields, wires click listeners and then calls init. onCreate installs this
 * fragment's own OnViewChangedNotifier just long enough to register itself as a listener.
 * onViewCreated later fires that notifier, which calls onViewChanged with the fragment as the view
 * source. Several base methods, including updateMenu, are overridden so their base bodies run
 * through UiThreadExecutor on the main thread. Instances come from builder().
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFMenu_
    extends TFMenu
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before that and after onDestroyView, and
     * internalFindViewById returns null in those periods.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers with it, then restores the
        // previous one so registrations stay separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // Unchecked cast; a wrong view type at an id surfaces only where the caller casts the
        // result.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority; the menu layout is inflated only when it
        // returns null, with attachToRoot false so the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_menu_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view so the old hierarchy is not kept; a new view binds them again
        // through onViewChanged.
        contentView_ = null;
        rvMenu = null;
        llMenu = null;
        flLoading = null;
        tvUserName = null;
        tvLogin = null;
        tvCompanyName = null;
        tvSalePointHeader = null;
        tvSalePoint = null;
        flUserInfo = null;
        tvAppVersion = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so binding and init run only after the view exists and after the
        // base onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id; a view missing from the layout stays null, and its
        // listener below is skipped.
        rvMenu = ((RecyclerView) hasViews.internalFindViewById(R.id.rvMenu));
        llMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.llMenu));
        flLoading = ((FrameLayout) hasViews.internalFindViewById(R.id.flLoading));
        tvUserName = ((TextView) hasViews.internalFindViewById(R.id.tvUserName));
        tvLogin = ((TextView) hasViews.internalFindViewById(R.id.tvLogin));
        tvCompanyName = ((TextView) hasViews.internalFindViewById(R.id.tvCompanyName));
        tvSalePointHeader = ((TextView) hasViews.internalFindViewById(R.id.tvSalePointHeader));
        tvSalePoint = ((TextView) hasViews.internalFindViewById(R.id.tvSalePoint));
        flUserInfo = ((FrameLayout) hasViews.internalFindViewById(R.id.flUserInfo));
        tvAppVersion = ((TextView) hasViews.internalFindViewById(R.id.tvAppVersion));
        View viewArrow = hasViews.internalFindViewById(R.id.ivMenuArrow);
        View btnCancel = hasViews.internalFindViewById(R.id.btnCancel);
        View flReturnToCatalog = hasViews.internalFindViewById(R.id.flReturnToCatalog);
        // The user name and the arrow both open the user panel; the panel itself and the cancel
        // button both close it.
        if (tvUserName != null) {
            tvUserName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onUserClicked();
                }

            }
            );
        }
        if (viewArrow != null) {
            viewArrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onUserClicked();
                }

            }
            );
        }
        if (flUserInfo != null) {
            flUserInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onUserInfoClicked();
                }

            }

            );
        }
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onUserInfoClicked();
                }

            }

            );
        }
        if (flReturnToCatalog != null) {
            flReturnToCatalog.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onReturnToCatalogClicked();
                }

            });
        }
        // The listener makes the overlay clickable, so it absorbs taps aimed at entries under it.
        if (flLoading != null) {
            flLoading.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TFMenu_.this.onLoadingViewClicked();
                }

            });
        }
        // Runs last because init reads the fields bound above.
        init();
    }

    /**
     * hideWaitingDialog, hide and show pass their base bodies to UiThreadExecutor with no delay,
     * so the work runs on the main thread whichever thread calls them.
     */
    @Override
    protected void hideWaitingDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFMenu_.super.hideWaitingDialog();
            }

        }, 0);
    }

    @Override
    public void hide() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFMenu_.super.hide();
            }

        }, 0);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFMenu_.super.show();
            }

        }, 0);
    }

    /**
     * The EventBus handlers call updateMenu on the posting thread; routing it through
     * UiThreadExecutor keeps the adapter update on the main thread.
     */
    @Override
    protected void updateMenu() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFMenu_.super.updateMenu();
            }

        }, 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFMenu>
    {


        /**
         * Returns this subclass with the builder's arguments set, typed as TFMenu.
         */
        @Override
        public TFMenu build() {
            TFMenu_ fragment_ = new TFMenu_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
