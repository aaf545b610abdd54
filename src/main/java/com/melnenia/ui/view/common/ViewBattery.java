/*
 * Battery gauge that polls MelneNiaApi for the charge level and redraws five coloured blocks and a
 * percentage label. start schedules the polling on a Timer and shows the view; stop cancels it and
 * hides the view, and init calls stop so the gauge starts hidden. Each timer tick runs on the
 * timer's thread and posts the update to the UI thread through the hosting activity.
 */
package com.melnenia.ui.view.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.ResourseUtils;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ViewBattery extends BaseView {

    protected TextView tvChargeLevel;
    protected ImageView ivFirstBlock;
    protected ImageView ivSecondBlock;
    protected ImageView ivThirdBlock;
    protected ImageView ivForthBlock;
    protected ImageView ivSmallBlock;

    private Handler handler = new Handler();
    private Timer timer;

    public ViewBattery(Context context) {
        super(context);
    }

    public ViewBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Thresholds 15, 25, 50, 75 and 95 light the blocks in order; e.g. 30 gives two green blocks
     * and "30%", 10 turns only the first block red, and 0 leaves all grey.
     */
    public void updateChargeLevel(int chargeLevel) {
        ResourseUtils.updateDrawable(context, (chargeLevel >= 15) ? R.color.green : ((chargeLevel > 0) ? R.color.red : R.color.grey), ivFirstBlock);
        ResourseUtils.updateDrawable(context, (chargeLevel >= 25) ? R.color.green : R.color.grey, ivSecondBlock);
        ResourseUtils.updateDrawable(context, (chargeLevel >= 50) ? R.color.green : R.color.grey, ivThirdBlock);
        ResourseUtils.updateDrawable(context, (chargeLevel >= 75) ? R.color.green : R.color.grey, ivForthBlock);
        ResourseUtils.updateDrawable(context, (chargeLevel >= 95) ? R.color.green : R.color.grey, ivSmallBlock);
        tvChargeLevel.setText(String.format(Locale.getDefault(), "%d%%", chargeLevel));
    }

    public void init() {
        stop();
    }

    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        // A fresh Timer each call because a cancelled Timer cannot schedule again; the first poll
        // comes after 300 ms, then every 500 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((BaseFragmentActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread via the activity; context must be a
                        // BaseFragmentActivity or the cast on the timer thread throws.
                        updateChargeLevel(MelneNiaApi.getInstance().getChargeLevel());
                    }
                });
            }
        }, 300, 500);
        setVisibility(VISIBLE);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
        }
        setVisibility(INVISIBLE);
    }
}
