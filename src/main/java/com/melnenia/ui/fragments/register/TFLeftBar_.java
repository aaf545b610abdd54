/*
 * A subclass of TFLeftBar that supplies the left-bar layout, binds its five views and connects
 * their clicks to the parent handlers. It follows the same notifier sequence: onCreate registers
 * the listener on a temporarily installed notifier, and onViewCreated fires it. onViewChanged then
 * binds views and calls init(). hide, show, hideWaitingDialog and updateCloudPrintingIcon are each
 * sent to the main thread through UiThreadExecutor.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TFLeftBar_
    extends TFLeftBar
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept between onCreateView and onDestroyView. internalFindViewById returns null
     * outside that span.
     */
    private View contentView_;

    @SuppressWarnings("all")
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        } else {
            return ((T)(view.findViewById(id)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The t_f_left_bar layout is inflated only if the parent creates no view of its own.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.t_f_left_bar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Bound views are cleared so a fragment without a view holds no old view tree. The next
        // onViewChanged rebinds them.
        super.onDestroyView();
        contentView_ = null;
        ivRefresh = null;
        ivSearch = null;
        ivHelp = null;
        ivOnlinePrint = null;
        vLoading = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, which limits
        // onViewChangedNotifier_ to the listener registered by init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may be null if the id is absent. Only non-null views get a click listener.
        ivRefresh = ((ImageView) hasViews.internalFindViewById(R.id.ivRefresh));
        ivSearch = ((ImageView) hasViews.internalFindViewById(R.id.ivSearch));
        ivHelp = ((ImageView) hasViews.internalFindViewById(R.id.ivHelp));
        ivOnlinePrint = ((ImageView) hasViews.internalFindViewById(R.id.ivOnlinePrint));
        vLoading = hasViews.internalFindViewById(R.id.vLoading);
        if (ivRefresh != null) {
            ivRefresh.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TFLeftBar_.this.onRefreshClicked();
                }

            });
        }
        if (ivSearch != null) {
            ivSearch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    // The search icon calls onCearchClicked, the parent's spelling, which posts
                    // OnSearchEvent.
                    TFLeftBar_.this.onCearchClicked();
                }

            });
        }
        if (ivHelp != null) {
            ivHelp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TFLeftBar_.this.onHelpClicked();
                }

            });
        }
        if (ivOnlinePrint != null) {
            ivOnlinePrint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TFLeftBar_.this.onOnlinePrintClicked();
                }

            });
        }
        if (vLoading != null) {
            // The loading overlay takes clicks with an empty handler, so taps on it do not reach
            // views beneath it.
            vLoading.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TFLeftBar_.this.onLoadingViewClicked();
                }

            });
        }
        // Runs after all views are bound. Its call to updateCloudPrintingIcon goes through the
        // override below, so the icon is set only after the posted task runs.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Posted with zero delay, so the parent's hideWaitingDialog runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFLeftBar_.super.hideWaitingDialog();
            }

        }, 0L);
    }

    @Override
    public void hide() {
        // The parent's hide runs on the main thread, possibly after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFLeftBar_.super.hide();
            }

        }, 0L);
    }

    @Override
    public void show() {
        // The parent's show runs on the main thread, possibly after this call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFLeftBar_.super.show();
            }

        }, 0L);
    }

    @Override
    protected void updateCloudPrintingIcon() {
        // The OnFinishSocketConnecting handler runs on whatever thread EventBus delivers it on.
        // Routing through UiThreadExecutor means the icon is always changed on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TFLeftBar_.super.updateCloudPrintingIcon();
            }

        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TFLeftBar>
    {


        @Override
        public TFLeftBar build() {
            // The result is declared as TFLeftBar but is this subclass, carrying the builder's
            // argument bundle.
            TFLeftBar_ fragment_ = new TFLeftBar_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
