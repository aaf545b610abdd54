/*
 * Validates a phone number and sends it in a password-recovery request, reporting failures and the
 * server's message in dialogs. init() attaches a phone formatter to etPhoneNumber.
 * onRecoveryBtnClick() then strips the input to digits before sending, and on success the dialog's
 * button leads back to the auth screen.
 */
package com.melnenia.ui.activities.base;

import android.content.DialogInterface;
import android.widget.EditText;

import com.melnenia.lib.beans.PasswordRecovery;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.utils.Utils;
import com.melnenia.rest.AsynchTask.PasswordRecoveryAsyncTask;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.watcher.PhoneTextWatcher;

public abstract class BasePasswordRecoveryActivity extends BaseFragmentActivity {
    protected EditText etPhoneNumber;

    protected void onRecoveryBtnClick() {
        // Keeps only digits, e.g. "+7 (912) 345-67-89" becomes "79123456789"; validity is checked
        // on the field itself, not on this string.
        String phone = etPhoneNumber.getText().toString().replaceAll("\\D","");
        if (Utils.isPhoneValid(etPhoneNumber)) {
            PasswordRecoveryAsyncTask params = new PasswordRecoveryAsyncTask(context, new RestResult() {
                @Override
                public void error(Object tag, int result, String errorMsg, Object data) {
                    // result 1 is not reported to the user
                    if (result != 1) {
                        AlertHelper.showErrorMessage(BasePasswordRecoveryActivity.this.context, errorMsg);
                    }
                }

                @Override
                public void success(Object tag, int result, Object data) {
                    PasswordRecovery resultPass = (PasswordRecovery) data;
                    // A null payload shows nothing, so the screen stays as it is.
                    if (resultPass != null) {
                        AlertHelper.showErrorMessage(BasePasswordRecoveryActivity.this.context, resultPass.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                back();
                            }
                        });
                    }
                }
            });
            params.setPhone(phone);
            params.execute();
        }else {
            // Invalid input sends no request and only shows an alert.
            AlertHelper.showAlert(context, getString(R.string.message_bad_phone));
        }
    }

    public void init() {
        // Without a context the toolbar and the phone watcher are left unset.
        if (context == null) {
            return;
        }
        fToolbar.showBackBtn();
        fToolbar.updateHeader(R.string.password_recovery_toolbar_header);
        etPhoneNumber.addTextChangedListener(new PhoneTextWatcher(etPhoneNumber));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void back() {
        // Finishing after navigating removes this screen, so back from auth does not return here.
        navigationController.navigateToAuth(context);
        finish();
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
