/*
 * Lets the user pick between two servers with a pair of radio buttons, storing each pick in Global
 * immediately. The id read at start is kept so that OK can tell whether the server changed: a
 * change restarts the whole app, otherwise the same routing as the splash screen runs, based on
 * the stored user, session key and launch URI state.
 */
package com.melnenia.ui.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.melnenia.lib.logic.Global;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

public class SelectServerActivity extends BaseFragmentActivity {

    protected String TAG = SelectServerActivity.class.getSimpleName();

    private Context context;

    private RadioButton rbProd;
    private RadioButton rbExternalTest;
    private Button btnOk;

    /**
     * Server id read from Global when the screen opened; on OK it is compared with the currently
     * stored id.
     */
    private int lastServerSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.select_server);

        init();
    }

    /**
     * Id 0 checks the production button and any other id checks the external test button; the id
     * is saved before the buttons are updated.
     */
    private void selectServer(int serverId) {

        Global.setIDServer(context, serverId);

        rbProd.setChecked(false);
        rbExternalTest.setChecked(false);

        if (serverId != 0) {
            rbExternalTest.setChecked(true);
        } else {
            rbProd.setChecked(true);
        }
    }

    private void init() {

        lastServerSelected = Global.getIDServer(context);

        rbProd = findViewById(R.id.rbProd);
        rbExternalTest = findViewById(R.id.rbExternalTest);

        btnOk = findViewById(R.id.btnOk);

        // Called before the listeners are attached, so restoring the stored choice triggers no
        // listener.
        selectServer(lastServerSelected);

        // Only the newly checked button acts; the callback for the unchecked one arrives with
        // isChecked false and is ignored.
        rbProd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    selectServer(0);

                }
            }
        });
        rbExternalTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    selectServer(1);

                }
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // E.g. opened with id 0 and the user taps external test (id 1): the ids differ, so
                // the app restarts to apply the new server; switching back to 0 before OK leaves
                // them equal and nothing restarts.
                if (lastServerSelected != Global.getIDServer(context)) {
                    restartApp();
                } else if (Global.getUser(context) == null || TextUtils.isEmpty(Global.getSessionKey(context))) {
                    navigationController.navigateToAuth(context);
                } else {
                    if (Global.isUrlLoad()) {
                        String integrationOperationType = Global.getIntegrationOperationType(context);
                        if (integrationOperationType != null) {
                            if (integrationOperationType.equals("refund")) {
                                navigationController.navigateToStartRefund(context);
                                Global.setUrlLoad(false);
                            } else {
                                navigationController.navigateToStartPayment(context);
                                Global.setUrlLoad(false);
                            }
                        } else {
                            navigationController.navigateToStartPayment(context);
                            Global.setUrlLoad(false);
                        }
                    } else {
                        navigationController.navigateAfterAuth(context);
                    }
                }
            }
        });
    }

    private void restartApp() {
        Intent mStartActivity = new Intent(context, InitActivity.class);
        // The pending intent schedules InitActivity 500 ms later on the wall clock,
        // FLAG_CANCEL_CURRENT replaces any earlier one with this request code, and System.exit
        // then ends the process so the next launch starts fresh.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, mPendingIntent);
        System.exit(0);
    }

    @Override
    public void back() {

    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
