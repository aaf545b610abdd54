/*
 * Inflates view_edit_text_layout into the field and wires its child views before use. Each
 * constructor registers the instance with its own OnViewChangedNotifier; onFinishInflate then
 * inflates the layout once and fires that notifier, which calls onViewChanged to look up the five
 * views, attach the clear-button and text listeners, and call init. Views made in code go through
 * build(), which calls onFinishInflate itself because the framework calls it only after XML
 * inflation.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.ui.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds the views and listeners of MelneNiaEditText. Create it through build() or layout inflation
 * so that the views get filled in.
 */
public final class MelneNiaEditText_ extends MelneNiaEditText implements HasViews, OnViewChangedListener {

    /**
     * Stops a second onFinishInflate call from adding the layout again and rebinding the views.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MelneNiaEditText_(Context context) {
        super(context);
        init_();
    }

    public MelneNiaEditText_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MelneNiaEditText_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static MelneNiaEditText build(Context context) {
        MelneNiaEditText_ instance = new MelneNiaEditText_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_edit_text_layout, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static current notifier is swapped for this instance's one just long enough to
        // register the listener, then whichever notifier was current before is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: a wrong type shows up as ClassCastException where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    public static MelneNiaEditText build(Context context, AttributeSet attrs) {
        MelneNiaEditText_ instance = new MelneNiaEditText_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static MelneNiaEditText build(Context context, AttributeSet attrs, int defStyleAttr) {
        MelneNiaEditText_ instance = new MelneNiaEditText_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout; only ivClear and the text
        // field get null checks before listeners are added.
        etField = ((EditText) hasViews.internalFindViewById(R.id.etField));
        vLine = ((View) hasViews.internalFindViewById(R.id.vLine));
        vSuccessLine = ((View) hasViews.internalFindViewById(R.id.vSuccessLine));
        vErrorLine = ((View) hasViews.internalFindViewById(R.id.vErrorLine));
        ivClear = ((ImageView) hasViews.internalFindViewById(R.id.ivClear));
        View view_etField = ((View) hasViews.internalFindViewById(R.id.etField));
        if (ivClear != null) {
            ivClear.setOnClickListener(new View
                    .OnClickListener() {
                @Override
                public void onClick(View view) {
                    MelneNiaEditText_.this.onClearBtnClicked();
                }
            });
        }
        if (view_etField != null) {
            ((TextView) view_etField)
                    .addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // onTextChanged fires for typed edits and for programmatic setText
                            // alike, so the underline is recomputed on every change.
                            MelneNiaEditText_.this.onTextChanges();
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
        }
        // Runs after all fields are assigned so onEmpty finds the line views.
        init();
    }

}
