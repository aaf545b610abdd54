/*
 * Shows the subscription status: a header, a day count and a Russian plural word. The text turns
 * red when the count is 3 or below. A button opens a fixed web page through ACTION_VIEW for
 * extending the subscription. The text refreshes on init and on each OnSubscribeUpdateEvent
 * received while the fragment is started.
 */
package com.melnenia.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melnenia.eventbus_events.subscribe.OnSubscribeUpdateEvent;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.ResourseUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Locale;

public class FSettingsSubscribe extends BaseFragment {
    protected TextView tvStatus;

    public void onExtendBtnClicked() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://cabinet.example/")));
    }

    public void init() {
        if (context == null)
            return;

        updateUI();
    }

    private void updateUI() {
        if (tvStatus != null) {
            Calendar endAccessAt = Calendar.getInstance();

            endAccessAt.setTimeInMillis(DataHelper.getAccessExpiration(context));

            // The count is DataHelper.getAccessExpiration cast to int, then divided by 60, 60 and
            // 24. Above 3 gives black text; 3 or less, including negatives, gives red.
            int daysBeforeExpiration = (int)DataHelper.getAccessExpiration(context) / 60 / 60 / 24;
            if (daysBeforeExpiration > 3) {
                tvStatus.setTextColor(ResourseUtils.getColor(context, R.color.black_text));
            }
            else {
                tvStatus.setTextColor(ResourseUtils.getColor(context, R.color.red));
            }

            tvStatus.setText(String.format(Locale.getDefault(), "%s\n%d %s", getString(R.string.f_settings_subscribe_header_text), daysBeforeExpiration,
                    getDayText(daysBeforeExpiration, "день", "дня", "дней")));
        }
    }

    // Picks the Russian plural form for the given number
    private String getDayText(int n, String one, String few, String many) {
        // Examples: 1, 21 and 101 give one; 2 to 4 and 22 give few; 0, 5 and 11 to 19 give many.
        // Negative numbers use their absolute value.
        int nAbs = Math.abs(n);
        n = nAbs % 100;
        if (n > 10 && n < 20)
            return many;
        n = nAbs % 10;
        if (n > 1 && n < 5)
            return few;
        if (n == 1)
            return one;
        return many;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so onEvent is not delivered while the
        // fragment is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public void onEvent(OnSubscribeUpdateEvent e) {
        updateUI();
    }
}
