/*
 * Shows a spinner and a header line in an untitled dialog as wide as the tablet dialog dimension
 * and full height. setHeader keeps the text and writes it through when the text view exists, and
 * init shows the stored text, so a header set before the views exist still appears.
 */
package com.melnenia.ui.dialog;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melnenia.ui.R;
import com.melnenia.ui.view.common.MelneNiaProgressBar;
import com.melnenia.utils.ResourseUtils;

public class LoadingDialog extends BaseDialogFragment {
    protected MelneNiaProgressBar pbProgress;
    protected TextView tvLoaderHeader;
    private String header;

    public void setHeader(String header) {
        this.header = header;
        if (tvLoaderHeader != null) {
            tvLoaderHeader.setText(header);
        }
    }

    public void init() {
        // SRC_IN repaints the spinner drawable in the blue resource color while keeping its shape;
        // both views must be assigned before init runs.
        pbProgress.getIndeterminateDrawable().setColorFilter(ResourseUtils.getColor(context, R.color.blue), PorterDuff.Mode.SRC_IN);
        tvLoaderHeader.setText(header);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width_tablet);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return inflater.inflate(R.layout.f_loading_dialog_layout, container, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is dropped on the freshly created dialog, before any content is set on it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }
}
