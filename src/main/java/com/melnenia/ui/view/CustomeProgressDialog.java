/*
 * Progress dialog whose bar starts indeterminate and, after init, is filled from the shared
 * MelneNiaApi progress value until cancelCounter stops the timer. The Timer runs on its own
 * thread, so the Handler created in the constructor brings each tick back to the thread that built
 * the dialog.
 */
package com.melnenia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Non-cancellable progress dialog. While the timer runs, its bar is refreshed every 200 ms from
 * MelneNiaApi's progress.
 */
public class CustomeProgressDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mTitle;
    private TextView mPercent;

    private int mTimeout;
    private int mCurrProgress = 0;
    private int mTimeToAnimate = 0;

    private Timer mTimer;

    private Handler myHandler;

    public CustomeProgressDialog( Context context) {
        super(context);

       View root = getLayoutInflater().inflate(R.layout.dialog_progress, null);

        mProgressBar = (ProgressBar) root.findViewById(R.id.pbProgress);
        mTitle = (TextView) root.findViewById(R.id.twTitle);
        mPercent  = (TextView) root.findViewById(R.id.twPercent);

        // Neither back press nor an outside touch closes it, so only code can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);


        setContentView(root);

        myHandler = new Handler();
    }

    public void setTitle(String newTitle) {
        mTitle.setText(newTitle);
    }

    public void setCurrentProggress(int currentProgress){
        // Clamped to the value given to init. For example, after init(..., 60) a call with 75
        // stores 60.
        mCurrProgress = currentProgress>mTimeout ? mTimeout:currentProgress;
        mTimeToAnimate = 130 * 1000 - mCurrProgress;
    }

    public void updateProgressTo(int realProgress) {
        mProgressBar.setIndeterminate(false);
        mPercent.setText(realProgress +" %");
        mProgressBar.setProgress(realProgress);
    }

    public void updateProgressToMax()
    {
        updateProgressTo(100);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void init(int titleId, int maxProgress) {
        mTimeout = maxProgress;
        mCurrProgress = 0;


        // The bar always uses a 0 to 100 scale. maxProgress is kept only for setCurrentProggress
        // and getMax.
        mProgressBar.setMax(100);
        mProgressBar.setIndeterminate(true);


        mTitle.setText(titleId);
        mPercent.setText( "0 %" );

        // Each init starts a new Timer, and cancelCounter stops only the most recent one.
        mTimer = new Timer();

        try {
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    myHandler.post(new Runnable () {

                        @Override
                        public void run() {
                            // The API value is read as a fraction: 0.456 becomes 45.6, is
                            // truncated to 45 and shows "45 %". The first tick also takes the bar
                            // out of indeterminate mode.
                            updateProgressTo((int) (MelneNiaApi.getInstance().getProgress() * 100.0));

                        }
                    });
                }
            }, 200, 200);
        } catch (IllegalStateException ex)
        {
            // timer is already cancelled
        }
    }

    public void cancelCounter()
    {
        if(mTimer != null)
        {
            mTimer.cancel();
        }
    }

    public int getMax()
    {
        return mTimeout;
    }

    public int getProgress()
    {
        return mProgressBar.getProgress();
    }
}
