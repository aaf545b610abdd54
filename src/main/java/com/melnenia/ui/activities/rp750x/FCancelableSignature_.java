/*
 * Binds the f_signature_cancelable layout to the signature fragment and wires its views and
 * buttons through the AndroidAnnotations view-change mechanism. onCreate registers this object on
 * its own OnViewChangedNotifier. After onCreateView supplies the root, onViewCreated fires that
 * notifier, which runs onViewChanged to look up the views, attach the click handlers and finally
 * call init(). onDestroyView drops the root and the bound view fields so the old hierarchy is not
 * kept. hideWaitingDialog, hide and show are posted to the UI thread, so callers on other threads
 * still reach the parent versions there.
 */
package com.melnenia.ui.activities.rp750x;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FCancelableSignature_
    extends FCancelableSignature
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate and is fired on every onViewCreated, so view
     * binding repeats each time the view is recreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root from onCreateView. It is null before that and after onDestroyView, and in both windows
     * findViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this
        // fragment's notifier is swapped in first and the previous one is put back after
        // super.onCreate. Listeners registered in this call land here and not on another object's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root from the parent wins. Only when it returns null is the layout inflated here, with
        // attachToRoot false because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_signature_cancelable, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        tvPrice = null;
        btnContinue = null;
        flSignature = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FCancelableSignature_.FragmentBuilder_ builder() {
        return new FCancelableSignature_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the id is absent from the layout, and each click handler
        // below is attached only to a view that was found.
        tvPrice = ((TextView) hasViews.findViewById(R.id.tvPrice));
        btnContinue = ((Button) hasViews.findViewById(R.id.btnContinue));
        flSignature = ((FrameLayout) hasViews.findViewById(R.id.flSignature));
        View view_btnClear = hasViews.findViewById(R.id.btnClear);
        View view_ivBack = hasViews.findViewById(R.id.ivBack);
        View view_btnCancel = hasViews.findViewById(R.id.btnCancel);
        {
            if (view_btnClear!= null) {
                view_btnClear.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FCancelableSignature_.this.onBtnClearClick();
                    }

                });
            }
            if (btnContinue!= null) {
                btnContinue.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FCancelableSignature_.this.onContinueClick();
                    }

                });
                btnContinue.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FCancelableSignature_.this.onContinueClick();
                    }

                });
            }
            if (view_ivBack!= null) {
                view_ivBack.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FCancelableSignature_.this.onBackBtnClick();
                    }

                });
            }
            if (view_btnCancel!= null) {
                view_btnCancel.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FCancelableSignature_.this.onCancelClick();
                    }

                });
            }
        }
        // init runs last, after every view field and click handler is in place.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Runs the parent method on the UI thread after a zero delay, so a call from a worker
        // thread still touches the views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FCancelableSignature_.super.hideWaitingDialog();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    public void hide() {
        // Same zero-delay UI-thread posting as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FCancelableSignature_.super.hide();
            }

        }, (0 * 1000+ 0));
    }

    @Override
    public void show() {
        // Same zero-delay UI-thread posting as hideWaitingDialog.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                FCancelableSignature_.super.show();
            }

        }, (0 * 1000+ 0));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FCancelableSignature>
    {


        @Override
        public FCancelableSignature build() {
            // The arguments collected by the builder are set before the fragment is returned, so
            // they are in place before it is attached.
            FCancelableSignature_ fragment_ = new FCancelableSignature_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
