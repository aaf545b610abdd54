/*
 * Drives the mobile-payment flow inside one frame: a phone-number screen, then a waiting screen
 * while MPModel processes the payment, then a success hand-off to the host through
 * FMobilePaymentIntf. init clears the MPModel singleton, shows the order amount, registers the
 * PaymentCallback built here and opens the phone-number view. From then on the model's callbacks
 * switch the front view. Each screen view is kept in a field and swapped into flViewContainer by
 * replaceFrontView, while frontView tracks which screen receives the top cancel button. The
 * canBack flag, set by each screen getter, decides what back does and whether the header reappears
 * when the keyboard closes.
 */
package com.melnenia.ui.activities.mobilePayment.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.MPModel;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.iamobile.views.BaseCancelableView;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCPhoneNumber;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCPhoneNumber_;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCSuccess;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCSuccess_;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Фрагмент оплаты сотовой связи
 */
@EFragment(R.layout.f_mobile_payment)
public class FMCPayment extends BaseFragment {
    protected String TAG = FMCPayment.class.getSimpleName();

    // view попапа вода номера телефона
    protected ViewMCPhoneNumber viewMCPhoneNumber;

    // окно ожидания
    protected ViewMCWaiting viewMCWaiting;

    // окно успеха
    protected ViewMCSuccess viewMCSuccess;

    @ViewById
    protected TextView tvAmount;

    @ViewById
    protected TextView tvHeader;

    @ViewById
    protected FrameLayout flViewContainer;

    @ViewById
    protected FrameLayout flMainFrame;

    @ViewById
    protected LinearLayout llHeader;

    @Nullable
    @ViewById
    protected Button btnTopCancel;

    /**
     * The screen that receives presses of the top cancel button; it is set after each switch to
     * the phone-number or waiting view and cleared by toSuccess, after which cancel goes straight
     * to the host.
     */
    private BaseCancelableView frontView;
    /**
     * The cancel-confirmation dialog of the waiting view, kept so hideDialog can close it when a
     * model callback arrives while it is still open.
     */
    private AlertDialog alertDialog;

    /**
     * флаг, позволяющий возвратится к предыдущей форме
     */
    boolean canBack = true;

    /**
     * to menu
     */
    private FMobilePaymentIntf intf;
    /**
     * Must be set before the flow runs, because the cancel paths, authError and toSuccess call it
     * directly.
     */
    public void setIntf(FMobilePaymentIntf intf) {
        this.intf = intf;
    }
    public interface FMobilePaymentIntf {
        void onSuccess();
        void onCancel();
    }

    /**
     * успешно окончили оплату
     */
    private boolean isSuccessPayment;

    /**
     * clear view container with new view
     *
     * @param v - new view
     */
    protected void replaceFrontView(BaseView v) {
        // flViewContainer is null after onDestroyView, so a switch arriving then does nothing.
        if(flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (v != null) {
                // The top cancel button may be absent from the layout; when present, its
                // visibility follows the new view's own isCancelVisible.
                if (v instanceof BaseCancelableView && btnTopCancel != null) {
                    btnTopCancel.setVisibility(((BaseCancelableView)v).isCancelVisible() ? View.VISIBLE : View.GONE);
                }
                flViewContainer.addView(v);
            }
        }
    }

    @Click(R.id.btnTopCancel)
    public void onCancelBtnClicked() {
        hideKeyboard();
        // A front screen gets the cancel to handle itself; with no front screen, as after
        // toSuccess, the host's onCancel is called directly.
        if(frontView != null) {
            frontView.onCancel();
        } else {
            intf.onCancel();
        }
    }

    // ======================================================================
    // ViewMCWaiting
    // ======================================================================

    /**
     * init waiting view
     *
     * @param header
     * @param visible
     * @return waiting view
     */
    private ViewMCWaiting getWaitingView(final String header, final boolean visible) {
        // The view and its listener are built once per field value, and header and visible are
        // captured by that listener, so a caller that needs a new header must reset viewMCWaiting
        // first.
        if (viewMCWaiting == null) {
            viewMCWaiting = ViewMCWaiting_.build(context);
            viewMCWaiting.setIntf(new ViewMCWaiting.ViewMCWaitingIntf() {
                @Override
                public String getHeader() {
                    return header;
                }

                @Override
                public boolean cancelVisible() {
                    return visible;
                }

                @Override
                public void cancel() {
                    Log.e("search", "cancel");
                    // Asks for confirmation before stopping: OK calls MPModel.stopPayment, while
                    // Cancel only dismisses the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(R.string.f_ia_waiting_cancel_commit_text).setCancelable(true);

                    dialogBuilder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MPModel.getInstance().stopPayment();
                        }
                    });

                    alertDialog = dialogBuilder.setNegativeButton(R.string.string_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        // An IllegalArgumentException from dismiss, thrown when
                                        // the dialog's window is already gone, is swallowed so it
                                        // cannot crash the screen.
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        // nothing
                                    }
                                }
                            }).show();

                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });

            viewMCWaiting.tryInit();
        }

        showHeader();

        // The keyboard opened on the phone-number screen is closed while waiting.
        hideKeyboard();

        // From here on, backPressed returns true and no longer clears the model.
        canBack = false;
        return viewMCWaiting;
    }

    // ======================================================================
    // ViewMCSuccess
    // ======================================================================

    /**
     * init success payment view
     *
     * @return view
     */
    private ViewMCSuccess getSuccessView() {
        if (viewMCSuccess == null) {
            viewMCSuccess = ViewMCSuccess_.build(context);
            viewMCSuccess.setIntf(new ViewMCSuccess.ViewMCSuccessIntf() {
                @Override
                public void close() {
                    MPModel.getInstance().getPaymentVerification();
                    intf.onSuccess();
                }

                @Override
                public String text() {
                    return getText(R.string.ia_mobile_pay_success).toString();
                }
            });
        }

        showHeader();

        canBack = false;
        return viewMCSuccess;
    }

    // ======================================================================
    // hideHeader / showHeader
    // ======================================================================

    /**
     * show header
     */
    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    /**
     * hide header
     */
    private void hideHeader() {
        // The amount and header stay hidden while the phone number is being entered and while the
        // keyboard is open.
        tvAmount.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
    }

    // ======================================================================
    // ViewMCPhoneNumber
    // ======================================================================

    /**
     * get view with enter phone number
     *
     * @return view
     */
    private ViewMCPhoneNumber getPhoneNumberView() {
        // Built once and reused, so the error, auth-error and stopped callbacks all return to the
        // same view instance.
        if (viewMCPhoneNumber == null) {
            viewMCPhoneNumber = ViewMCPhoneNumber_.build(context);

            // ==================================================================================
            // to pay
            // ==================================================================================

            viewMCPhoneNumber.setIntf(new ViewMCPhoneNumber.ViewMCPhoneNumberIntf() {
                @Override
                public void pay(String phone) {
                    // save phone
                    Customer c = DataHelper.getCustomer(context);
                    // The entered phone is saved into the stored customer before the payment
                    // starts.
                    c.setPhone(phone);
                    DataHelper.setCustomer(context, c);

                    User u = Global.getUser(context);
                    Order order = Global.getOrder(context);

                    // Starts the payment with the order's amount and description, the user's
                    // credentials and whether a fiscal printer is connected; the model answers
                    // through the PaymentCallback registered in init.
                    MPModel.getInstance().sendInit(
                            phone,
                            order.getAmount(),
                            order.getDescription(),
                            u.getLogin(),
                            u.getPsw(),
                            printerController.isFiscalPrinterConnected(context));
                }

                @Override
                public void onCancel() {
                    intf.onCancel();
                }
            });
        }

        hideHeader();

        // On this screen back clears the model and returns false.
        canBack = true;
        return viewMCPhoneNumber;
    }


    // ======================================================================
    // init
    // ======================================================================

    @AfterViews
    public void init() {
        if (context != null) {
            // Watches layout changes of the main frame to detect when the soft keyboard takes up
            // screen height.
            flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (flMainFrame != null) {
                        // For example, a root 1920 px high over a frame of 1200 px gives 720, so
                        // the header is hidden; when the difference drops back, the header returns
                        // only off the phone-number screen, where canBack is false.
                        int heightDiff = flMainFrame.getRootView().getHeight() - flMainFrame.getHeight();
                        if (heightDiff > 100) { // a large height diff is taken as the keyboard being shown
                            hideHeader();
                        } else if (!canBack) {
                            showHeader();
                        }
                    }
                }
            });

            // after openning mobile payment view, redefine model
            MPModel.getInstance().fullClear();

            Order order = Global.getOrder(context);
            // The decimal separator follows the default locale, e.g. 150.5 shows as "150,50 руб."
            // under a Russian locale and "150.50 руб." under an English one.
            tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", order.getAmount()));

            // Registered after fullClear so the freshly cleared model reports to this fragment's
            // callbacks.
            MPModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());

            toPhoneNumber();
        }
    }

    @UiThread
    protected void toPhoneNumber() {
        replaceFrontView(getPhoneNumberView());
        frontView = (BaseCancelableView) viewMCPhoneNumber;
    }

    @UiThread
    protected void toWaitingPayment() {
        // Dropped so that getWaitingView builds a new view whose header carries the current phone
        // number.
        viewMCWaiting = null;
        String phone = MPModel.getInstance().getPhone();
        // Needs at least 11 characters from the model, otherwise substring throws
        // StringIndexOutOfBoundsException; e.g. "79123456789" becomes "+7 (912) 345-6789".
        phone = String.format("+%s (%s) %s-%s",
                phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));
        String header = String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phone);
        // true keeps the cancel option visible while waiting for the payment.
        replaceFrontView(getWaitingView(header, true));
        frontView = (BaseCancelableView) viewMCWaiting;
    }

    // ======================================================================
    // success
    // ======================================================================

    @UiThread
    protected void toSuccess() {
        // Set before the host is notified so that onStart can repeat this after a restart;
        // frontView is cleared so the top cancel then goes to the host.
        isSuccessPayment = true;
        intf.onSuccess();
        frontView = null;

    }

    // ======================================================================
    // callback
    // ======================================================================

    private MPModel.PaymentCallback getPaymentCallback() {
        return new MPModel.PaymentCallback() {
            @Override
            public void startProcess() {
                toWaitingPayment();
            }

            @Override
            public void error(String msg) {
                // Closes any open cancel-confirmation dialog first, as every callback except
                // startProcess does; closing the error alert returns to phone entry so the user
                // can retry.
                hideDialog();
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toPhoneNumber();
                    }
                });
            }

            @Override
            public void authError(String message) {
                // After an auth failure, closing the alert returns to phone entry and also tells
                // the host to cancel.
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        toPhoneNumber();
                        intf.onCancel();
                    }
                });
            }

            @Override
            public void success(TransactionResult payResult) {
                hideDialog();
                // The completion controller receives the transaction result before the host hears
                // of success.
                transactionCompletionController.update(payResult.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                hideDialog();
                Log.e("search", "stopped");
                // A stopped payment goes back to phone entry without showing an alert.
                toPhoneNumber();
            }
        };
    }

    private void hideDialog() {
        // Only the most recent confirmation dialog is tracked; null means none has been opened
        // yet.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Repeats the success hand-off when the fragment starts again after a successful payment.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    @Override
    public boolean backPressed() {
        // On phone entry the model is cleared and false is returned; on the waiting and success
        // screens true is returned and the model keeps running.
        if (canBack) {
            MPModel.getInstance().fullClear();
            return false;
        }

        return true;
    }
}
