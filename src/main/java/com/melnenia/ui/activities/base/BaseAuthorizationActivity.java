/*
 * Base login screen that validates a phone login and password, sends them to the auth API and
 * routes onward once the login succeeds. init must run after the views and context are set. It
 * registers listeners, switches the layout for employee login and prefills stored credentials.
 * login checks the input, stores the cleaned values in currentLogin and currentPsw for getArgs,
 * and calls the API with the callback from getCallback. On success, loadActivity picks the next
 * screen from stored Global state and finishes this activity.
 */
package com.melnenia.ui.activities.base;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.MelneNiaException;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.AuthModel;
import com.melnenia.lib.rest.params.AuthParams;
import com.melnenia.realm.controllers.RealmHelper;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;
import com.melnenia.utils.watcher.IaPhoneTextWatcher;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseAuthorizationActivity extends BaseFragmentActivity {

    protected LinearLayout llMainFrame;
    protected EditText etLogin;
    protected EditText etPassword;
    protected Button btnLogin;
    protected TextView tvRegistration;
    protected ImageView ivLogo;
    protected TextView tvForgotPassword;
    protected TextView tvEmployeeHelper;
    /**
     * When true, loadActivity sends the user to start a payment or refund even if an order is
     * stored.
     */
    private boolean isOtherUser = false;
    private AtomicInteger msgId = new AtomicInteger();
    /**
     * Digits-only login and raw password from the latest login call, read later by getArgs.
     */
    private String currentLogin;
    private String currentPsw;

    public void onClickForgetPassword() {
        navigationController.navigateToPasswordRecovery(context);
    }

    public void onRegistrationTVClick() {
        navigationController.navigateToRegistration(context);
    }


    public void onClickMainFrame() {
        hideKeyBoard();
    }


    /**
     * Focus is cleared from whichever field holds it before the keyboard is hidden.
     */
    private void hideKeyBoard() {
        if (etLogin.isFocused()) {
            etLogin.clearFocus();
        }
        if (etPassword.isFocused()) {
            etPassword.clearFocus();
        }
        super.hideKeyboard();
    }

    public void onClickBtnLogin() {
        login(etLogin.getText().toString(), etPassword.getText().toString());
    }


    /**
     * Hides the logo while the soft keyboard takes more than 15% of the root height. For example,
     * with a 2000 px screen and r.bottom at 1400, the keypad is 600 > 300, so the logo is hidden.
     * The listener is only registered outside employee login.
     */
    private void keyboardChangeVisibilityDetect() {
        if (!DataHelper.isLoginAsEmployee(context)) {
            llMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    llMainFrame.getWindowVisibleDisplayFrame(r);
                    int screenHeight = llMainFrame.getRootView().getHeight();
                    int keypadHeight = screenHeight - r.bottom;// r.bottom is the position above soft keypad or device button.
                    Utils.setVisibility(ivLogo, keypadHeight <= screenHeight * 0.15);
                }
            });
        }
    }

    public void init() {
        if(context == null){
            return;
        }
        keyboardChangeVisibilityDetect();
        // Employee login hides registration, logo and password recovery, and shows a back button
        // instead of hiding the toolbar.
        if (DataHelper.isLoginAsEmployee(context)) {
            tvRegistration.setVisibility(View.GONE);
            ivLogo.setVisibility(View.GONE);
            tvForgotPassword.setVisibility(View.GONE);
            tvEmployeeHelper.setVisibility(View.VISIBLE);
            fToolbar.showBackBtn();
            fToolbar.updateHeader(R.string.autorization_employee_header);
        } else {
            fToolbar.hide();
        }

        etPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on the password field submits only when the login has exactly 11 digits
                // and the password exactly 6 characters. Returning false lets the key event
                // continue to default handling.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Non-digits are stripped, so "+7 (912) 345-67-89" becomes 11 digits.
                    String phone = etLogin.getText().toString().replaceAll("\\D", "");
                    String password = etPassword.getText().toString();
                    if (phone.length() == 11 && password.length() == 6)
                        login(phone, password);
                }
                return false;
            }
        });

        etLogin.addTextChangedListener(new IaPhoneTextWatcher(null));

        // Prefills both fields from the stored user, if there is one.
        User loadedPhone = Global.getUser(context);
        if (loadedPhone != null) {
            etLogin.setText(loadedPhone.getLogin());
            etPassword.setText(loadedPhone.getPsw());
        }
    }


    protected void login(String login, String psw) {
        hideKeyBoard();
        showWaitingDialog(getString(R.string.user_account_loading), true);
        currentLogin = login.replaceAll("\\D", "");
        currentPsw = psw;
        // The combined message appears only when both checks fail, e.g. login "1" with password
        // "123". Otherwise the checks below report each problem separately, with the phone checked
        // before the password.
        if (currentLogin.length() < 2 && currentPsw.length() < 6) {
            AlertHelper.showAlert(context, getString(R.string.message_bag_phone_password));
            hideProgressDialog();
            return;
        }
        if (currentLogin.length() != 11) {
            AlertHelper.showAlert(context, getString(R.string.message_bad_phone));
            hideProgressDialog();
            return;
        }
        if (currentPsw.length() < 6) {
            AlertHelper.showAlert(context, getString(R.string.message_bag_password));
            hideProgressDialog();
            return;
        }
        // A synchronous MelneNiaException dismisses the progress dialog and shows its message with
        // a no-op button.
        try {
            MelneNiaApi.getInstance().auth(context, getArgs(), getCallback());
        } catch (MelneNiaException e) {
            hideProgressDialog();
            AlertHelper.showAlert(context, e.getMessage(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }


    private AuthModel.Callback getCallback() {
        return new AuthModel.Callback() {
            @Override
            public void success() {
                // After a successful login the local Realm data is wiped and the catalog and
                // orders are flagged for reload before navigating on.
                RealmHelper.clearDB(realm);
                DataHelper.setNeedUpdateCatalog(context, true);
                DataHelper.setNeedUpdateOrders(context, true);
                hideProgressDialog();
                loadActivity();
            }

            @Override
            public void error(String error) {
                AlertHelper.showErrorMessage(context, error);
                hideProgressDialog();
            }
        };
    }

    private AuthParams getArgs() {
        return new AuthParams(currentLogin, currentPsw);
    }

    protected void loadActivity() {
        // Falls back to the application context so the Global and DataHelper calls below have a
        // context.
        if(context == null){
            context = getApplicationContext();
        }
        DataHelper.setLoginAsEmployee(context, false);
        if(Global.getCloudPrintEnabled(context)){
            socketController.tryStartCloudPrinting();
        }
        Order order = Global.getOrder(context);
        boolean readerSelect = Global.getReaderSelect(context);
        // Routing order: reader selection first; then URL load, other user or no stored order
        // leads to refund or payment, chosen by the integration operation type; otherwise the
        // post-auth route.
        if (readerSelect) {
            navigationController.navigateToSelectTerminal(context);
        } else if(Global.isUrlLoad() || isOtherUser|| order == null){
                String intent = Global.getIntegrationOperationType(context);
            if (intent != null && intent.equals("refund")) {
                navigationController.navigateToStartRefund(context);
            } else {
                navigationController.navigateToStartPayment(context);
            }
        } else {
            navigationController.navigateAfterAuth(context);
        }
        hideProgressDialog();
        // The URL-load flag is cleared after it has been used for routing.
        Global.setUrlLoad(false);
        finish();
    }

    @Override
    public void save() {
    }

    @Override
    public void back() {
        // A visible employee helper means employee mode, so back clears that flag and opens
        // registration before finishing.
        if (tvEmployeeHelper.getVisibility() == View.VISIBLE) {
            DataHelper.setLoginAsEmployee(context, false);
            onRegistrationTVClick();
        }
        finish();
    }

}
