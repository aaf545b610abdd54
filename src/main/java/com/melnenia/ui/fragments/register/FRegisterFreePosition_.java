/*
 * Subclass of FRegisterFreePosition that inflates f_register_free_position, binds its views and
 * five click handlers, and routes hide, show and hideWaitingDialog onto the UI thread. onCreate
 * registers the fragment with its own notifier. onViewCreated fires it, and onViewChanged looks up
 * the views, attaches the handlers and calls init. Apart from llBottomBtns, the fields it fills
 * come from the parent classes, and onDestroyView sets all of them back to null. builder()
 * produces instances with arguments attached.
 */
package com.melnenia.ui.fragments.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.ui.R;
import com.melnenia.ui.view.ViewWhiteKeyboard;
import com.melnenia.ui.view.common.MelneNiaEditText;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FRegisterFreePosition_ extends FRegisterFreePosition implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that the registration in init_ targets it,
        // then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no view exists yet or it has been destroyed, so lookups then give null
        // fields.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the parent created no view; attachToRoot is false because
        // the fragment manager attaches the result.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.f_register_free_position, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view so the old tree can be released while the fragment lives on;
        // onViewChanged sets them again for a new view.
        contentView_ = null;
        flDescription = null;
        vKeyboard = null;
        tvAmount = null;
        tvDescription = null;
        descriptionEditText = null;
        llBottomBtns = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier that onCreate has just made current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged after the base class has processed the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type; a missing id gives null, while a view of another
        // type would throw ClassCastException here.
        flDescription = (FrameLayout) hasViews.internalFindViewById(R.id.flDescription);
        vKeyboard = (ViewWhiteKeyboard) hasViews.internalFindViewById(R.id.vKeyboard);
        tvAmount = (TextView) hasViews.internalFindViewById(R.id.tvAmount);
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        descriptionEditText = (MelneNiaEditText) hasViews.internalFindViewById(R.id.descriptionEditText);
        llBottomBtns = (LinearLayout) hasViews.internalFindViewById(R.id.llBottomBtns);
        View view_cancel_description = hasViews.internalFindViewById(R.id.btnCancelDescription);
        View view_cancel = hasViews.internalFindViewById(R.id.btnCancel);
        View view_add = hasViews.internalFindViewById(R.id.btnAdd);
        View view_save_description = hasViews.internalFindViewById(R.id.btnSaveDescription);
        // Tapping the description text calls the inherited onDescriptionClicked, which is not
        // declared in FRegisterFreePosition.
        if (tvDescription != null) {
            tvDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterFreePosition_.this.onDescriptionClicked();
                }
            });
        }
        // onCancelDescriptionBtnClicked is inherited as well; cancel, add and save are the
        // handlers declared in FRegisterFreePosition.
        if (view_cancel_description != null) {
            view_cancel_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterFreePosition_.this.onCancelDescriptionBtnClicked();
                }
            });
        }
        if (view_cancel != null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterFreePosition_.this.onCancelBtnClicked();
                }
            });
        }
        // Add goes through checkFields, so an empty description shows a message instead of
        // reaching the host.
        if (view_add != null) {
            view_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterFreePosition_.this.onAddBtnClicked();
                }
            });
        }
        // Save copies the editor text into description and closes the editor, which makes
        // llBottomBtns visible again.
        if (view_save_description != null) {
            view_save_description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FRegisterFreePosition_.this.onSaveDescriptionBtnClicked();
                }
            });
        }
        // init runs after all bindings because it calls vKeyboard.setValue and relies on baseInit
        // having views to work with.
        init();
    }

    @Override
    protected void hideWaitingDialog() {
        // Hands the base call to UiThreadExecutor with an empty id and zero delay so that it runs
        // on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterFreePosition_.super.hideWaitingDialog();
            }
        }, 0L);
    }

    @Override
    public void hide() {
        // Same UI-thread routing, applied to hide.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterFreePosition_.super.hide();
            }
        }, 0L);
    }

    @Override
    public void show() {
        // Same UI-thread routing, applied to show.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FRegisterFreePosition_.super.show();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, FRegisterFreePosition> {
        @Override
        public FRegisterFreePosition build() {
            FRegisterFreePosition_ fragment_ = new FRegisterFreePosition_();
            // The builder's args become the fragment's arguments on the generated subclass, which
            // is what performs the view binding.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
