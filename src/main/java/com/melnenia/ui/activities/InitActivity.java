/*
 * Splash entry point that starts the printing service, walks the user through a fixed chain of
 * runtime permission requests, then parses an optional launch URI into a payment order before
 * handing off to a delayed navigation thread. Each check method either requests one permission or
 * calls the next check, and onRequestPermissionsResult resumes the chain at the step after the
 * answered request. loadUrl validates the query parameters, shows an alert and stops on any
 * invalid one, and otherwise stores the order, customer and integration values in Global and
 * DataHelper. IntentLauncher then reads those stored values to choose the next screen.
 */
package com.melnenia.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.utils.ConvertUtils;
import com.melnenia.lib.utils.DeviceId;
import com.melnenia.lib.utils.Utils;
import com.melnenia.models.Customer;
import com.melnenia.services.OnlinePrintingService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class InitActivity extends BaseFragmentActivity {

    private Context context;

    /**
     * Delay in seconds that IntentLauncher waits before navigating; it is multiplied by 1000 for
     * Thread.sleep, so 2 gives 2000 ms.
     */
    private static long SLEEP_TIME = 2;
    /**
     * Request codes passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume the permission chain, so they must stay distinct.
     */
    private final int REQUEST_WRITE_EXTERNAL_STORAGE = 1000;
    private final int REQUEST_MICROPHONE = 1002;
    private final int REQUEST_READ_PHONE_STATE = 1003;
    private final int REQUEST_FINE_LOCATION = 1004;
    protected String TAG = InitActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        context = this;


        // Started rather than bound, so the service's lifetime is not tied to this splash
        // activity.
        Intent bindIntent = new Intent(this, OnlinePrintingService.class);
        startService(bindIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The permission chain restarts from storage on every start; steps already granted or
        // already asked fall straight through to the next one.
        checkExternalStorageAccess();
    }

    /**
     * Navigation is launched only when loadUrl returns true; on a validation failure the alert's
     * button calls onBackPressed, which finishes the activity instead.
     */
    private void tryLoad() {
        if (loadUrl()) {
            new IntentLauncher().start();
        }
    }

    private void checkExternalStorageAccess() {
        // Storage is mandatory: a denial finishes the activity in onRequestPermissionsResult,
        // while a grant continues to checkLocationAccess.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(InitActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);

        } else {
            checkLocationAccess();
        }
    }

    private void checkLocationAccess() {
        // Location is asked at most once: the persisted was-requested flag is set after any
        // answer, so after a denial the chain simply moves on.
        if (!DataHelper.isLocationWasRequested(context) && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(InitActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_FINE_LOCATION);

        } else {
            checkMicrophoneAccess();
        }
    }

    private void checkMicrophoneAccess() {
        // Microphone follows the same ask-once rule as location, using its own persisted flag.
        if (!DataHelper.isMicrophoneWasRequested(context) && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(InitActivity.this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_MICROPHONE);

        } else {
            checkReadPhoneState();
        }
    }

    private void checkReadPhoneState() {
        // On Android 10 (Q) and later the phone-state step is skipped and loading begins directly;
        // below Q the permission is required and a denial finishes the activity.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tryLoad();
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(InitActivity.this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            } else {
                tryLoad();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_EXTERNAL_STORAGE: {

                // An empty grantResults array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    checkLocationAccess();

                } else {
                    finish();
                }
                break;
            }
            case REQUEST_READ_PHONE_STATE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    tryLoad();

                } else {
                    finish();
                }
                break;
            }
            case REQUEST_FINE_LOCATION: {

                // Location and microphone results are not inspected: the flag is stored and the
                // chain continues whether the user granted or denied.
                DataHelper.setLocationWasRequested(context, true);

                checkMicrophoneAccess();

                break;
            }
            case REQUEST_MICROPHONE: {

                DataHelper.setMicrophoneWasRequested(context, true);

                checkReadPhoneState();

                break;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing on stop keeps the splash out of the back stack once another screen covers it.
        finish();
    }

    private boolean loadUrl() {
        // Cleared first so a launch without a valid URI never leaves the URL flag set for
        // IntentLauncher.
        Global.setUrlLoad(false);
        if (getIntent().getData() != null) {
            Uri uri = null;

            try {
                // Each '#' is percent-encoded before parsing so it stays part of the query instead
                // of starting a fragment; e.g. description=No#5 still reads No#5 once decoded. If
                // encoding throws, the raw intent data is used.
                uri = Uri.parse((getIntent().getData().toString()
                        .replace("#", URLEncoder.encode("#", "UTF-8"))));
            } catch (Exception e) {
                uri = getIntent().getData();
            }

            String scheme = uri.getScheme();

            String sData = null;
            try {
                // The decoded query is only used to count '&'-separated parts; individual values
                // are read with getQueryParameter, which decodes them itself.
                sData = TextUtils.isEmpty(uri.getQuery()) ? null : URLDecoder.decode(
                        uri.getQuery(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }


            // No query at all: both amount and description are reported missing.
            if (sData == null) {
                AlertHelper.showAlert(context, getString(R.string.message_missing_required_parameter) + "\r\n " + getString(R.string.price) + "\r\n " + getString(R.string.desc),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                return false;
            }
            final String[] sDataSp = sData.split("&");

            String amount = uri.getQueryParameter("amount");
            String description = uri.getQueryParameter("description");
            String app_id = uri.getQueryParameter("app_id");
            String customer_phone = uri.getQueryParameter("customer_phone");
            String customer_email = uri.getQueryParameter("customer_email");
            String operationType = uri.getQueryParameter("type");
            String INN = uri.getQueryParameter("inn");
            String packageName = uri.getQueryParameter("package_name");
            String additional_data = uri.getQueryParameter("additional_data");

            // Fewer than two parts means at most one parameter was passed; the alert lists only
            // whichever of amount and description is absent.
            if (sDataSp.length < 2) {
                String warning = "";
                if (amount == null) {
                    warning += "\r\n " + getString(R.string.price);
                }
                if (description == null) {
                    warning += "\r\n " + getString(R.string.desc);
                }
                AlertHelper.showAlert(context, getString(R.string.message_missing_required_parameter) + warning,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                return false;
            }

            String amountResult = "";
            double amountD = 0;
            // Amount must parse, lie between 0.01 and 999999.99 and have at most two decimals.
            // E.g. "10" becomes 10.00 and passes, "10.555" fails on three decimals, "1000000"
            // fails the range, and "abc" fails parsing in the catch.
            if (TextUtils.isEmpty(amount)) {
                amountResult += "\r\n " + getString(R.string.price);
            } else {
                try {
                    amountD = Double.valueOf(amount);
                    // Commas become dots only for the decimal count; the parsed value comes from
                    // the original string, so "1,5" makes Double.valueOf throw and is reported as
                    // a bad price.
                    String s = amount.replaceAll("[,.]", ".");
                    int position = s.indexOf(".");
                    if (position < 0) {
                        amountD = Double.valueOf(s + ".00");
                    } else {
                        String substring = s.substring(position + 1);
                        if (substring.length() > 2) {
                            amountResult += "\r\n " + getString(R.string.price);
                        }
                    }

                    if (amountD < 0.01 || amountD > 999999.99) {
                        amountResult = "\r\n " + getString(R.string.price);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    amountResult = "\r\n " + getString(R.string.price);
                }
            }

            String descriptionResult = "";
            if (TextUtils.isEmpty(description)) {
                descriptionResult += "\r\n " + getString(R.string.desc);
            } else {
                if (description.length() > 255) {
                    descriptionResult += "\r\n " + getString(R.string.desc);
                }
            }

            String appIdResult = "";
            // Optional fields are checked only when present: app_id must be 5 to 15 digits, the
            // phone must give a non-empty result from isValidCountryPhone, the email must pass
            // isValidEmail, and additional_data may be at most 1024 characters.
            if (!TextUtils.isEmpty(app_id) && !app_id.matches("[0-9]{5,15}")) {
                appIdResult += "\r\n " + getString(R.string.app_id);
            }

            String customerPhoneResult = "";
            if (!TextUtils.isEmpty(customer_phone) && TextUtils.isEmpty(ConvertUtils.isValidCountryPhone(customer_phone))) {
                customerPhoneResult += "\r\n " + getString(R.string.phone_client);
            }

            String customerEmailResult = "";
            if (!TextUtils.isEmpty(customer_email) && !Utils.isValidEmail(customer_email)) {
                customerEmailResult += "\r\n " + getString(R.string.email_client);
            }

            String additionalDataResult = "";
            if (!TextUtils.isEmpty(additional_data) && additional_data.length() > 1024) {
                additionalDataResult += "\r\n " + getString(R.string.add_data);
            }

            // Every invalid field is collected into one alert so the caller sees all problems at
            // once; any error stops loading.
            if (!amountResult.equals("") || !descriptionResult.equals("") || !appIdResult.equals("") || !customerPhoneResult.equals("") || !customerEmailResult.equals("") || !additionalDataResult.equals("")) {
                AlertHelper.showAlert(context, getString(R.string.message_incorrect_parameter) + amountResult + descriptionResult + appIdResult + customerPhoneResult + customerEmailResult + additionalDataResult,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                return false;
            }


            // Stored state is cleared before the new order is written, and the URL flag is set
            // only after validation, so IntentLauncher routes to payment or refund start only for
            // a fully valid URI.
            Global.clear(context);
            Global.setNewPayment(false);

            Order order = new Order();

            order.setAmount(amountD);
            order.setDescription(description);
            Global.setOrder(context, order);
            Global.setIntegrationOperationType(context, operationType);

            Global.setINN(context, INN);

            Global.setUrlLoad(true);

            Customer customer = new Customer();
            customer.setPhone(customer_phone);
            customer.setEmail(customer_email);
            DataHelper.setCustomer(context, customer);
            // Absent optional values are stored as empty strings rather than null.
            Global.setAppId(context, app_id == null ? "" : app_id);
            Global.setAppPackage(context, packageName == null ? "" : packageName);
            if (additional_data == null) {
                Global.setAdditionalData(context, "");
            } else {
                Global.setAdditionalData(context, additional_data);
            }


            return true;
        } else {
            // Without launch data the app id is reset to null and startup proceeds to normal
            // navigation.
            Global.setAppId(context, null);
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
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

    /**
     * Thread that will handle the timed transition from this activity to
     * the main one
     */
    private class IntentLauncher extends Thread {
        /**
         * Sleep for some time and than start new activity.
         */
        @Override
        public void run() {

            // Runs off the main thread so the splash stays visible for SLEEP_TIME seconds; an
            // interrupted sleep is only logged and navigation still happens.
            try {
                // Sleeping
                Thread.sleep(SLEEP_TIME * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeviceId().generateDeviceIdIfNeed(context);

            // When the stored last version code is lower than this value, startup stores the new
            // code, drops the session key, stops cloud printing and logs out, so the check below
            // sends the user to authentication.
            int appVersion = 7028004;
            if (appVersion > Global.getLastVersionCode(context)) {

                // Stored codes below 72800 also clear the location-asked flag so
                // checkLocationAccess asks again on the next start.
                if (Global.getLastVersionCode(context) < 72800)
                    DataHelper.setLocationWasRequested(context, false);

                Global.setLastVersionCode(context, appVersion);
                Global.setSessionKey(context, null);
                socketController.tryStopCloudPrinting();
                DataHelper.logout(context);

            }

            // No user or no session key goes to auth; otherwise a validated URI goes to refund
            // start when type is "refund" and to payment start for any other or missing type,
            // clearing the URL flag, and without a URI the post-login screen opens.
            if (Global.getUser(context) == null || TextUtils.isEmpty(Global.getSessionKey(context))) {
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
    }

}
