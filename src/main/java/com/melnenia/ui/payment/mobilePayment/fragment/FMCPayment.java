/*
 * Runs a mobile-phone payment in a fragment that swaps three step views inside flViewContainer:
 * phone entry, waiting for confirmation, and success. init() resets the shared MPModel singleton,
 * shows the order amount, registers a PaymentCallback and opens the phone step. The phone view's
 * pay() starts the transaction, and the model's callbacks move the screen between steps or show
 * alerts. canBack, set by each step getter, controls back-press handling and whether the layout
 * listener shows the header again. Results leave through the FMobilePaymentIntf host.
 */
package com.melnenia.ui.payment.mobilePayment.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.melnenia.ui.payment.iamobile.views.BaseCancelableView;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCPhoneNumber;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCPhoneNumber_;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCSuccess;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCSuccess_;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting_;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.Locale;

@EFragment(R.layout.f_mobile_payment)
public class FMCPayment extends BaseFragment {
    @ViewById(R.id.tvHeader) protected TextView tvHeader;
    @ViewById(R.id.tvAmount) protected TextView tvAmount;
    @ViewById(R.id.flViewContainer) protected FrameLayout flViewContainer;
    @ViewById(R.id.flMainFrame) protected FrameLayout flMainFrame;
    @ViewById(R.id.llHeader) protected LinearLayout llHeader;
    @ViewById(R.id.btnTopCancel) protected Button btnTopCancel;

    protected String TAG = FMCPayment.class.getSimpleName();

    protected ViewMCPhoneNumber viewMCPhoneNumber;

    protected ViewMCWaiting viewMCWaiting;

    protected ViewMCSuccess viewMCSuccess;

    /**
     * Set once the payment succeeds and never cleared here; onStart uses it to repeat the success
     * hand-off when the fragment restarts.
     */
    private boolean isSuccessPayment;

    /**
     * True on the phone step; false while waiting or on success, which blocks back presses and
     * lets the layout listener show the header again.
     */
    boolean canBack = true;

    /**
     * Host callbacks; must be set through setIntf before cancel or success can happen, because
     * they are called without a null check.
     */
    private FMobilePaymentIntf intf;
    private AlertDialog alertDialog;
    /**
     * View whose onCancel handles the top cancel button; null after success, when the host's
     * onCancel is called instead.
     */
    private BaseCancelableView frontView;

    public void setIntf(FMobilePaymentIntf intf) {
        this.intf = intf;
    }

    protected void replaceFrontView(BaseView view) {
        // Does nothing once the container is gone (the fields are nulled when the view is
        // destroyed); a null view just clears the container.
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (view != null) {
                // Only cancelable views set the top button's visibility; any other view leaves the
                // visibility the previous view set.
                if (view instanceof BaseCancelableView && btnTopCancel != null) {
                    btnTopCancel.setVisibility(((BaseCancelableView)view).isCancelVisible() ? View.VISIBLE : View.GONE);
                }
                flViewContainer.addView(view);
            }
        }
    }

    @Click({R.id.btnTopCancel})
    public void onCancelBtnClicked() {
        hideKeyboard();
        if (frontView != null) {
            frontView.onCancel();
        } else {
            intf.onCancel();
        }
    }

    /**
     * The listener captures header and visible when the view is first built, so later calls with
     * other values reuse the old ones until viewMCWaiting is reset to null.
     */
    private ViewMCWaiting getWaitingView(String header, boolean visible) {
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
                    // Cancelling asks for confirmation first: OK asks MPModel to stop the payment,
                    // and Cancel just closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);
                    builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MPModel.getInstance().stopPayment();
                        }
                    });
                    alertDialog = builder
                            .setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                        // the dialog may already be detached from the window
                                    }
                                }
                            }).show();
                    // Styled after show(), because the dialog's buttons exist only once it is
                    // shown.
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
            viewMCWaiting.tryInit();
        }
        showHeader();
        hideKeyboard();
        // On leaving the phone step, back presses are blocked, and the header comes back after the
        // keyboard closes.
        canBack = false;
        return viewMCWaiting;
    }

    private ViewMCSuccess getSuccessView() {
        if (viewMCSuccess == null) {
            viewMCSuccess = ViewMCSuccess_.build(context);
            viewMCSuccess.setIntf(new ViewMCSuccess.ViewMCSuccessIntf() {
                @Override
                public void close() {
                    // Closing the success view asks the model to verify the payment before telling
                    // the host.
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

    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    private void hideHeader() {
        tvAmount.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
    }

    /**
     * The phone step hides the amount header and turns back navigation on again.
     */
    private ViewMCPhoneNumber getPhoneNumberView() {
        if (viewMCPhoneNumber == null) {
            viewMCPhoneNumber = ViewMCPhoneNumber_.build(context);
            viewMCPhoneNumber.setIntf(new ViewMCPhoneNumber.ViewMCPhoneNumberIntf() {
                @Override
                public void pay(String phone) {
                    // Saves the entered phone on the stored customer before the transaction
                    // starts.
                    Customer customer = DataHelper.getCustomer(context);
                    customer.setPhone(phone);
                    DataHelper.setCustomer(context, customer);
                    User user = Global.getUser(context);
                    Order order = Global.getOrder(context);
                    // Starts the transaction with the order's amount and description, the stored
                    // user credentials and whether a fiscal printer is connected; progress comes
                    // back through the PaymentCallback set in init().
                    MPModel.getInstance().sendInit(phone, order.getAmount(), order.getDescription(), user.getLogin(), user.getPsw(), printerController.isFiscalPrinterConnected(context));
                }

                @Override
                public void onCancel() {
                    intf.onCancel();
                }
            });
        }
        hideHeader();
        canBack = true;
        return viewMCPhoneNumber;
    }

    @AfterViews
    public void init() {
        if (context == null) {
            return;
        }
        // Watches layout changes so the header is hidden while the keyboard takes space and
        // restored afterwards on the non-phone steps.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (flMainFrame != null) {
                    // a large difference means the soft keyboard is shown
                    int heightDiff = flMainFrame.getRootView().getHeight() - flMainFrame.getHeight();
                    // Example: a root of 1920 px over a frame of 1100 px gives 820, above the 100
                    // px threshold, so the header is hidden; a gap of 100 or less shows it again
                    // only when canBack is false.
                    if (heightDiff > 100) {
                        hideHeader();
                    } else if (!canBack) {
                        showHeader();
                    }
                }
            }
        });

        // MPModel is a shared singleton, so state from any earlier payment is cleared before this
        // one starts.
        MPModel.getInstance().fullClear();

        Order order = Global.getOrder(context);

        // Formatted with the device locale, so an amount of 150.5 shows as 150.50 or 150,50
        // depending on the decimal separator.
        tvAmount.setText(String.format(Locale.getDefault(), "%.2f руб.", order.getAmount()));
        // Routes model events to this fragment's callback; this must come before toPhoneNumber so
        // that a payment started there reports here.
        MPModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
        toPhoneNumber();
    }

    @UiThread
    protected void toPhoneNumber() {
        replaceFrontView(getPhoneNumberView());
        frontView = viewMCPhoneNumber;
    }

    @UiThread
    protected void toWaitingPayment() {
        // Cleared so getWaitingView builds a new view whose header holds the current phone number.
        viewMCWaiting = null;
        String phone = MPModel.getInstance().getPhone();
        // Needs at least 11 characters, or substring throws; for example 79991234567 becomes +7
        // (999) 123-4567.
        phone = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));
        replaceFrontView(getWaitingView(String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phone), true));
        frontView = viewMCWaiting;
    }

    @UiThread
    protected void toSuccess() {
        isSuccessPayment = true;
        // The host handles success directly, and no success view is shown here. With frontView
        // cleared, the top cancel button calls the host's onCancel.
        intf.onSuccess();
        frontView = null;
    }

    private MPModel.PaymentCallback getPaymentCallback() {
        return new MPModel.PaymentCallback() {
            @Override
            public void startProcess() {
                // The step methods are marked @UiThread, so calls made from these callbacks run on
                // the main thread.
                toWaitingPayment();
            }

            @Override
            public void error(String message) {
                hideDialog();
                AlertHelper.showAlert(context, message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After an error, the user goes back to the phone step to try again.
                        toPhoneNumber();
                    }
                });
            }

            @Override
            public void authError(String err) {
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An authentication failure also tells the host to cancel once the alert
                        // is acknowledged.
                        toPhoneNumber();
                        intf.onCancel();
                    }
                });
            }

            @Override
            public void success(TransactionResult transactionResult) {
                hideDialog();
                transactionCompletionController.update(transactionResult.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                hideDialog();
                toPhoneNumber();
            }
        };
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Repeats the success hand-off on every restart after a successful payment, so the host
        // receives it again.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    @Override
    public boolean backPressed() {
        // On the phone step the model is cleared and false is returned; on later steps true is
        // returned and nothing else happens.
        if (canBack) {
            MPModel.getInstance().fullClear();
            return false;
        } else {
            return true;
        }

    }

    /**
     * onCancel is called when the user leaves or authentication fails; onSuccess is called when
     * the payment succeeds or the success view is closed.
     */
    public interface FMobilePaymentIntf {
        void onCancel();
        void onSuccess();
    }
}
