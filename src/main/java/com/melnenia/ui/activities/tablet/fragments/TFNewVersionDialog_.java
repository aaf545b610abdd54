package com.melnenia.ui.activities.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;

/**
 * The dialog builds its own content in onCreateDialog, so there is no layout to inflate and no
 * view to bind; this subclass only keeps the content view for lookups and adds builder().
 */
public final class TFNewVersionDialog_ extends TFNewVersionDialog implements HasViews {

    private View contentView_;

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView, after onDestroyView, and while the dialog has no
        // content view of its own.
        return this.contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, TFNewVersionDialog> {

        @Override
        public TFNewVersionDialog build() {
            TFNewVersionDialog_ fragment_ = new TFNewVersionDialog_();
            // The builder's arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
