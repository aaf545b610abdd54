/*
 * Base feedback screen that sends the typed text through FeedbackAsyncTask, together with device
 * info, session key, OS name and app version. A confirmation alert returns to the last saved
 * screen. Empty text shows a prompt instead of sending. init sets the toolbar and must run after
 * the context is set.
 */
package com.melnenia.ui.activities.base;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.utils.Utils;
import com.melnenia.rest.AsynchTask.FeedbackAsyncTask;
import com.melnenia.rest.result.FeedbackResult;
import com.melnenia.ui.R;
import com.melnenia.utils.AlertHelper;

public abstract class BaseFeedbackActivity extends BaseFragmentActivity {

    protected EditText etFeedback;

    protected void onContinueBtnClick() {
        String feedback = etFeedback.getText().toString();
        // Empty text never starts the task; an alert asks for feedback instead.
        if (!TextUtils.isEmpty(feedback)) {
            showWaitingDialog(false);
            FeedbackAsyncTask task = new FeedbackAsyncTask(context, new RestResult() {
                @Override
                public void success(Object this2, int requestCode, Object result) {
                    hideProgressDialog();
                    FeedbackResult feddbackResult = (FeedbackResult) result;
                    // A null result only closes the progress dialog, with no confirmation.
                    if (feddbackResult != null) {
                        AlertHelper.showAlert(context, R.string.feedback_sended, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                back();
                            }
                        });
                    }
                }

                @Override
                public void error(Object this2, int requestCode, String message, Object result) {
                    hideProgressDialog();
                    // Errors with request code 1 are dismissed silently; any other code shows the
                    // message.
                    if (requestCode != 1) {
                        AlertHelper.showErrorMessage(context, message);
                    }
                }
            });
            task.setDeviceInfo(Utils.getDeviceInfo());
            task.setSessionKey(Global.getSessionKey(context));
            task.setMessage(feedback);
            task.setOs("android");
            // If the package lookup fails, the version stays unset and the task is still executed.
            try {
                task.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            task.execute(new Handler[0]);
        } else {
            AlertHelper.showAlert(context, getString(R.string.message_feedback));
        }
    }

    public void init() {
    	if(context == null){
    		return;
    	}
        fToolbar.updateHeader(R.string.feedback_activity_header);
        fToolbar.showBackBtn();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void saveActivity(){}
    
    @Override
    public void save(){}
    
    @Override
    public void back(){
        // Back returns to the last saved navigation target rather than relying on the activity
        // stack.
        navigationController.navigateToLastSaved(context);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on every pause so it does not stay open over the next screen.
        hideKeyboard();
    }
}
