/*
 * Shows subscription status as a header line plus the number of days left, colored red at three
 * days or fewer, and offers a button that opens the account page in a browser. The count is
 * refreshed on init and whenever an OnSubscribeUpdateEvent arrives while the fragment is between
 * onStart and onStop.
 */
package com.melnenia.ui.fragments.register;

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

public class TFSettingsSubscribe
    extends BaseFragment
{

    protected TextView tvStatus;

    public void onExtendBtnClicked() {
        // ACTION_VIEW with an https Uri lets the system pick a browser to open the page.
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cabinet.example/"));
        this.startActivity(browseIntent);
    }

    public void init() {
        // Skips drawing when no context is attached yet.
        if (this.context == null) {
            return ;
        }
        updateUI();
    }

    private void updateUI() {
        if (this.tvStatus!= null) {
            Calendar calendarExpire = Calendar.getInstance();
            calendarExpire.setTimeInMillis(DataHelper.getAccessExpiration(this.context));
            // The cast binds before the divisions, so the stored value is truncated to int and
            // then divided by 86400; for example 345600 gives 4 (black text) and 259200 gives 3
            // (red text).
            int days = (int) DataHelper.getAccessExpiration(this.context)/60/60/24;
            if (days > 3) {
                this.tvStatus.setTextColor(ResourseUtils.getColor(this.context, R.color.black_text));
            } else {
                this.tvStatus.setTextColor(ResourseUtils.getColor(this.context, R.color.red));
            }
            tvStatus.setText(String.format(Locale.getDefault(), "%s\n%d %s", getString(R.string.f_settings_subscribe_header_text), days, getDayText(days, "день", "дня", "дней")));
        }
    }

    private String getDayText(int days, String text1, String text2, String text5) {
        // Picks the Russian noun form: 11–19 take the third form (12 → дней), last digit 1 the
        // first (21 → день), last digits 2–4 the second (23 → дня), anything else the third (0 →
        // дней); abs keeps negatives in range.
        int days100 = Math.abs(days) %100;
        int days10 = (days100 %10);
        if ((days100 >10)&&(days100 < 20)) {
            return text5;
        }
        if ((days10 > 1)&&(days10 < 5)) {
            return text2;
        }
        if (days10 == 1) {
            return text1;
        }
        return text5;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is limited to the started period; onStop unregisters before super.onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * EventBus calls this handler by its onEvent name whenever an OnSubscribeUpdateEvent is posted
     * while registered.
     */
    public void onEvent(OnSubscribeUpdateEvent event) {
        updateUI();
    }

}
