/*
 * Displays the in-memory session log, colouring error entries red and others black, with buttons
 * to clear or reload it. Each refresh rebuilds the whole text from SessionLogger and scrolls to
 * the newest entry.
 */
package com.melnenia.ui.activities;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melnenia.controller.SessionLogger;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;

import java.util.List;

public class LogActivity extends BaseFragmentActivity {

    protected String TAG = LogActivity.class.getSimpleName();

    @ViewById
    protected TextView tvLog;

    @ViewById
    protected ScrollView svLog;

    @AfterViews
    public void init() {
        fToolbar.showBackBtn();
        fToolbar.updateHeader(R.string.log_activity_header);

        updateLogs();
    }

    @Click
    public void btnClearClick() {
        // Clearing is followed by a refresh so the view empties at once.
        SessionLogger.clear();
        updateLogs();
    }

    @Click
    public void btnUpdateClick() {
        updateLogs();
    }

    private void updateLogs() {
        List<SessionLogger.Log> logs = SessionLogger.getLogs();
        final SpannableStringBuilder s = new SpannableStringBuilder();
        for (SessionLogger.Log log : logs) {
            // Each span covers one entry including its newline, from the builder length before the
            // append to the length after; e.g. a first entry "ok" spans 0 to 3.
            int begin = s.length();
            String text = log.text + "\n";
            s.append(text);
            int end = s.length();
            s.setSpan(new ForegroundColorSpan(log.isError ? Color.RED : Color.BLACK), begin, end, 0);
        }

        // Text is set via the view's queue, and the scroll is posted again from there so
        // fullScroll runs after the new text has been laid out and lands on the last line.
        tvLog.post(new Runnable() {
            @Override
            public void run() {
                tvLog.setText(s);

                svLog.post(new Runnable() {
                    @Override
                    public void run() {
                        svLog.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });

    }


    @Override
    public void back() {
        navigationController.navigateToLastSaved(context);
        finish();
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
