/*
 * Generated subclass of FToolbar that inflates the toolbar layout, binds its views and wires its
 * click handlers. In onCreate it registers itself with its own OnViewChangedNotifier, and
 * onViewCreated fires that notifier, so view lookup, listener setup and FToolbar.init run once the
 * view exists. onDestroyView drops every bound reference, and the next view creation rebinds them.
 * Four overridden UI methods are re-posted to the main thread through UiThreadExecutor. builder()
 * returns a FragmentBuilder_ that creates this subclass and attaches its arguments.
 */
package com.melnenia.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class FToolbar_
    extends FToolbar
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public FToolbar_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the global notifier that was active before. Registration inside
        // this window ties the listener to this fragment's notifier, and the old notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups in onViewChanged
        // yield null fields in those states.
        return ((T)(contentView_ == null?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view from the superclass takes precedence, and the layout is inflated only when it
        // returns null; attachToRoot is false because the fragment manager adds the view to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_toolbar_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so the fragment keeps no references into a destroyed hierarchy;
        // onViewChanged binds fresh ones for the next view.
        contentView_ = null;
        ivMenu = null;
        flMenu = null;
        ivBack = null;
        vmMenu = null;
        tvMenuNotify = null;
        tvHeader = null;
        tvSubHeader = null;
        ivSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass callback and triggers onViewChanged on this fragment, which
        // was registered in onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FToolbar_.FragmentBuilder_ builder() {
        return new FToolbar_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        ivMenu = ((ImageView) hasViews.internalFindViewById(R.id.ivMenu));
        flMenu = ((FrameLayout) hasViews.internalFindViewById(R.id.flMenu));
        ivBack = ((ImageView) hasViews.internalFindViewById(R.id.ivBack));
        vmMenu = ((ViewMenu) hasViews.internalFindViewById(R.id.vmMenu));
        tvMenuNotify = ((TextView) hasViews.internalFindViewById(R.id.tvMenuNotify));
        tvHeader = ((TextView) hasViews.internalFindViewById(R.id.tvHeader));
        tvSubHeader = ((TextView) hasViews.internalFindViewById(R.id.tvSubHeader));
        ivSearch = ((ImageView) hasViews.internalFindViewById(R.id.ivSearch));
        // Each listener is attached only if the layout contains that view, so a missing id leaves
        // the field null without failing.
        if (ivBack!= null) {
            ivBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FToolbar_.this.onBackClicked();
                }

            });
        }
        if (ivMenu!= null) {
            ivMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FToolbar_.this.onMenuClicked();
                }

            });
        }
        if (ivSearch!= null) {
            ivSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FToolbar_.this.onSearchClicked();
                }

            });
        }
        // init runs last, so it sees all bound fields and listeners in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posts the superclass call to the main thread with zero delay, so callers on any thread
        // may invoke it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FToolbar_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        // Same main-thread posting as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FToolbar_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FToolbar_.super.show();
            }

        }, 0L);
    }

    @Override
    protected void updateNotify() {
        // Same main-thread posting, here for the notification refresh.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FToolbar_.super.updateNotify();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FToolbar_.FragmentBuilder_, FToolbar>
    {

        @Override
        public FToolbar build() {
            // Creating the generated subclass instead of FToolbar ensures view binding happens;
            // args holds whatever the builder collected.
            FToolbar_ fragment_ = new FToolbar_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
