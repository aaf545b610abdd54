package com.melnenia.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's dialogs. Keeps the host activity as context from onCreate on, so subclasses
 * can inject their dependencies and reach resources in their own onCreate and later.
 */
public class BaseDialogFragment extends DialogFragment {

    protected Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before a subclass's onCreate body runs, which injects with it.
        context = getActivity();
    }
}
