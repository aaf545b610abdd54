/*
 * Connects LoadingDialog to the AndroidAnnotations view cycle. onCreate registers the fragment on
 * its own notifier, and onCreateView keeps the root view in contentView_. onViewCreated then fires
 * that notifier, which calls onViewChanged; that method looks up the progress bar and header
 * through internalFindViewById and finally runs init(). onDestroyView clears the root and both
 * bound fields, so a later view creation binds them again from the new layout.
 */
package com.melnenia.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the progress bar and header onto LoadingDialog, then calls init(). Create it through
 * builder() so this subclass is the one instantiated.
 */
public final class LoadingDialog_ extends LoadingDialog
        implements HasViews, OnViewChangedListener {

    /**
     * Owned by this fragment; onViewCreated fires it, and it reaches this fragment because init_
     * registers while this notifier is the installed one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this notifier as the current one so that the registration in init_ lands on it;
        // the previous notifier is restored right after, which leaves any enclosing component's
        // notifier as it was.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the parent's view if it made one; otherwise it inflates the loading layout
        // unattached (false), because the fragment manager adds the returned view to container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_loading_dialog_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after onCreateView has set contentView_, or every lookup in onViewChanged
        // would return null.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView instead of throwing, so callers
        // see a missing view as null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops the fragment from holding destroyed views.
        contentView_ = null;
        pbProgress = null;
        tvLoaderHeader = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null, and a view of another type throws ClassCastException
        // here.
        pbProgress = (MelneNiaProgressBar) hasViews.internalFindViewById(R.id.pbProgress);
        tvLoaderHeader = (TextView) hasViews.internalFindViewById(R.id.tvLoaderHeader);

        // Runs last, because init() uses the fields bound above.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, LoadingDialog> {

        @Override
        public LoadingDialog build() {
            // Creating this subclass, not LoadingDialog, is what gets the binding; the builder's
            // collected args become the fragment's arguments.
            LoadingDialog_ fragment_ = new LoadingDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
