/*
 * Lets the user choose between an employee path and an admin path, and on the admin path registers
 * a phone number through a network request. The two panels llSelectCase and flAdminCase are
 * toggled so that one is visible at a time. back() uses that state to step from the admin form to
 * the choice before leaving for the auth screen.
 */
package com.melnenia.ui.activities.base;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.utils.Utils;
import com.melnenia.rest.AsynchTask.RegistrationAsyncTask;
import com.melnenia.rest.result.RegistrationResult;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

public abstract class BaseRegistrationActivity extends BaseFragmentActivity {
    protected EditText etPhoneNumber;
    protected FrameLayout flAdminCase;
    protected LinearLayout llSelectCase;

    protected void onEmployeeCaseBtnClick() {
        // The flag is stored before back(), which leaves for the auth screen unless the admin form
        // is visible.
        DataHelper.setLoginAsEmployee(context, true);
        back();
    }

    protected void onAdminCaseBtnClick() {
        llSelectCase.setVisibility(View.GONE);
        flAdminCase.setVisibility(View.VISIBLE);
    }

    protected void onRegistrationBtnClick() {
        // Only digits are sent; validity is checked on the field, not on this string.
        String phone = etPhoneNumber.getText().toString().replaceAll("\\D", "");
        if (Utils.isPhoneValid(etPhoneNumber)) {
            // Both callbacks hide this dialog before showing their message.
            showWaitingDialog(false);
            RegistrationAsyncTask params = new RegistrationAsyncTask(context, new RestResult() {
                @Override
                public void error(Object tag, int result, String errorMsg, Object data) {
                    hideWaitingDialog();
                    AlertHelper.showErrorMessage(BaseRegistrationActivity.this.context, errorMsg);
                }

                @Override
                public void success(Object tag, int result, Object data) {
                    RegistrationResult resultPhone = (RegistrationResult) data;
                    hideWaitingDialog();
                    // A userAlreadyExists value of "1" picks the already-registered text, and any
                    // other value picks the plain success text. The button then calls forceBack(),
                    // so the panel check is skipped.
                    AlertHelper.showErrorMessage(BaseRegistrationActivity.this.context, (resultPhone.getUserAlreadyExists().equals("1")) ? getString(R.string.registration_success_already) : getString(R.string.registration_success), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            forceBack();
                        }
                    });
                }
            });
            params.setPhone(phone);
            params.execute();
        } else {
            AlertHelper.showAlert(context, getString(R.string.message_bad_phone));
        }
    }

    public void init() {
        if (context == null) {
            return;
        }
        fToolbar.showBackBtn();
        fToolbar.updateHeader(R.string.registration_header);
        etPhoneNumber.addTextChangedListener(new IaPhoneTextWatcher(null));
    }

    @Override
    public void back() {
        // From the admin form, back only returns to the case choice; a second back reaches the
        // auth screen.
        if (flAdminCase.getVisibility() == View.VISIBLE){
            llSelectCase.setVisibility(View.VISIBLE);
            flAdminCase.setVisibility(View.GONE);
        } else {
            forceBack();
        }
    }

    public void forceBack() {
        navigationController.navigateToAuth(context);
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }
}
