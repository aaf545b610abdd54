/*
 * Runs a mobile payment as a series of screens swapped into flViewContainer: phone entry, a
 * waiting screen while card info is fetched, then either a saved-card screen or manual card entry,
 * a waiting screen during payment, and finally success reported to the host. IAModel drives the
 * transitions. Each to* method replaces the front view and records it in frontView, while the
 * CardInfoCallback, and after it the PaymentCallback, registered with IAModel call those methods
 * as the model reports progress. Screen views are built lazily and reused, except the waiting
 * view, which is rebuilt for each header. canBack and firstScreen are shared state that decide
 * what back presses and cancellations return to.
 */
package com.melnenia.ui.activities.iamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.models.Customer;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.iamobile.views.BaseCancelableView;
import com.melnenia.ui.activities.iamobile.views.ViewIAWaiting;
import com.melnenia.ui.activities.iamobile.views.ViewIAWaiting_;
import com.melnenia.ui.activities.iamobile.views.ViewIaEnterCardData;
import com.melnenia.ui.activities.iamobile.views.ViewIaEnterCardData_;
import com.melnenia.ui.activities.iamobile.views.ViewIaKnownCard;
import com.melnenia.ui.activities.iamobile.views.ViewIaKnownCard_;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCPhoneNumber;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCPhoneNumber_;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCSuccess;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCSuccess_;
import com.melnenia.ui.activities.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.f_ia_payment)
public class FIaPayment extends BaseFragment {
    protected String TAG = FIaPayment.class.getSimpleName();

    public void setIntf(FIAPaymentIntf intf) {
        this.intf = intf;
    }

    /**
     * Host callbacks: onCancel when the user leaves before paying, onSuccess after a completed
     * payment.
     */
    public interface FIAPaymentIntf {
        void onCancel();

        void onSuccess();
    }

    @ViewById
    protected FrameLayout flMainFrame;
    @ViewById
    protected FrameLayout flViewContainer;
    @Nullable
    @ViewById
    protected Button btnTopCancel;

    /**
     * The top cancel defers to the current screen's own cancel handling; only before any screen
     * has been shown does it go straight to the host.
     */
    @Click(R.id.btnTopCancel)
    public void onCancelBtnClicked() {
        hideKeyboard();
        if (frontView != null) {
            frontView.onCancel();
        } else {
            intf.onCancel();
        }
    }

    protected ViewMCPhoneNumber viewMCPhoneNumber;

    /**
     * Built once and reused. Entering a phone stores it in the saved customer, copies the order
     * amount and description into IAModel and requests the card status, which is answered through
     * the CardInfoCallback registered in toPhoneNumber. The header is hidden on this screen and
     * back is allowed.
     */
    private ViewMCPhoneNumber getPhoneNumberView() {
        if (viewMCPhoneNumber == null) {
            viewMCPhoneNumber = ViewMCPhoneNumber_.build(context);
            viewMCPhoneNumber.setIntf(new ViewMCPhoneNumber.ViewMCPhoneNumberIntf() {
                @Override
                public void pay(String phone) {
                    Customer c = DataHelper.getCustomer(context);
                    c.setPhone(phone);

                    DataHelper.setCustomer(context, c);

                    User user = Global.getUser(context);
                    Order order = Global.getOrder(context);

                    showHeader();
                    IAModel.getInstance().setPhoneAmountDesc(phone, order.getAmount(), order.getDescription());
                    IAModel.getInstance().getCardStatus(user.getLogin(), user.getPsw());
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

    @ViewById
    protected TextView tvHeader;
    @ViewById
    protected TextView tvAmount;
    @ViewById
    protected LinearLayout llHeader;

    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while tvAmount is not yet bound.
     */
    private void hideHeader() {
        if (tvAmount != null) {
            tvAmount.setVisibility(View.GONE);
            tvHeader.setVisibility(View.GONE);
        }
    }

    protected ViewIAWaiting viewIAWaiting;

    /**
     * header and visible are captured only when the view is first built, so callers reset
     * viewIAWaiting to null to get new text. Cancel asks for confirmation; OK stops the payment in
     * IAModel, whose stopped callback returns to the card screen. The dialog is kept in
     * alertDialog so later model callbacks can close it via hideDialog. Back is disabled while
     * waiting.
     */
    private ViewIAWaiting getWaitingView(final String header, final boolean visible) {
        if (viewIAWaiting == null) {
            viewIAWaiting = ViewIAWaiting_.build(context);
            viewIAWaiting.setIntf(new ViewMCWaiting.ViewMCWaitingIntf() {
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
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);
                    builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            IAModel.getInstance().stopPayment();
                        }
                    });
                    alertDialog = builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // dismiss can throw IllegalArgumentException when the dialog's
                                    // window is already detached; the exception is ignored.
                                    try {
                                        dialog.dismiss();
                                    } catch (IllegalArgumentException e) {
                                    }
                                }
                            }
                    ).show();
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });

            viewIAWaiting.tryInit();
        }

        hideKeyboard();
        canBack = false;

        return viewIAWaiting;
    }

    /**
     * Set by each screen getter; backPressed lets the host handle back only while it is true.
     */
    boolean canBack = true;
    protected ViewMCSuccess viewMCSuccess;
    /**
     * The screen currently in flViewContainer, used for cancel routing, header visibility and the
     * known-card check in toEnterCardData.
     */
    private BaseCancelableView frontView;
    private AlertDialog alertDialog;

    /**
     * close asks IAModel for payment verification and then reports success to the host; back is
     * disabled on this screen.
     */
    private ViewMCSuccess getSuccessView() {
        if (viewMCSuccess == null) {
            viewMCSuccess = ViewMCSuccess_.build(context);
            viewMCSuccess.setIntf(new ViewMCSuccess.ViewMCSuccessIntf() {
                @Override
                public void close() {
                    IAModel.getInstance().getPaymentVerification();
                    intf.onSuccess();
                }

                @Override
                public String text() {
                    return getText(R.string.ia_mobile_pay_success).toString();
                }
            });
        }

        canBack = false;

        return viewMCSuccess;
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The container is emptied before adding, so it holds at most one screen, and the top cancel
     * button follows the new screen's isCancelVisible. Passing null just clears the container;
     * nothing happens before flViewContainer is bound.
     */
    protected void replaceFrontView(BaseView view) {
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (view != null) {
                flViewContainer.addView(view);

                if (view instanceof BaseCancelableView && view != null && btnTopCancel != null) {
                    btnTopCancel.setVisibility(((BaseCancelableView) view).isCancelVisible() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    protected ViewIaKnownCard viewIAKnownCard;
    /**
     * Every card attribute is read from IAModel's current CardInfoResult at call time, so this
     * screen relies on a card-info result with a PAN, as chosen in the CardInfoCallback. pay
     * starts a payment with the saved card, telling the model whether a fiscal printer is
     * connected; anotherCard switches to manual entry, and cancel returns to phone entry.
     */
    private ViewIaKnownCard getKnownCardView() {
        if (viewIAKnownCard == null) {
            viewIAKnownCard = ViewIaKnownCard_.build(context);

            viewIAKnownCard.setIntf(new ViewIaKnownCard.ViewIaKnownCardIntf() {
                @Override
                public void pay() {
                    IAModel.getInstance().startPayment(printerController.isFiscalPrinterConnected(context));
                }

                @Override
                public void anotherCard() {
                    toEnterCardData();
                }

                @Override
                public String getPan() {
                    return IAModel.getInstance().getCardInfoResult().getPan();
                }

                @Override
                public String getCardHolder() {
                    return IAModel.getInstance().getCardInfoResult().getCardholder();
                }

                @Override
                public String getColor() {
                    return IAModel.getInstance().getCardInfoResult().getColor();
                }

                @Override
                public String getTextColor() {
                    return IAModel.getInstance().getCardInfoResult().getTextColor();
                }

                @Override
                public String getHeaderColor() {
                    return IAModel.getInstance().getCardInfoResult().getHeaderColor();
                }

                @Override
                public String getLogo() {
                    return IAModel.getInstance().getCardInfoResult().getLogo();
                }

                @Override
                public String getPsLogo() {
                    return IAModel.getInstance().getCardInfoResult().getPsLogo();
                }

                @Override
                public void onCancel() {
                    toPhoneNumber();
                }
            });

            viewIAKnownCard.tryInit();
        }

        canBack = true;

        return viewIAKnownCard;
    }

    protected ViewIaEnterCardData viewIaEnterCardData;
    /**
     * binEnter asks IAModel for issuer data for the typed BIN; the answer arrives through the
     * PaymentCallback's issuerData, which restyles this view. pay starts a payment with the
     * entered PAN and expiry date, and the view is prefilled from IAModel's stored PAN and expiry.
     */
    private ViewIaEnterCardData getEnterCardDataView() {
        if (viewIaEnterCardData == null) {
            viewIaEnterCardData = ViewIaEnterCardData_.build(context);

            viewIaEnterCardData.setIntf(new ViewIaEnterCardData.ViewIaEnterCardDataIntf() {
                @Override
                public void binEnter(String bin) {
                    IAModel.getInstance().getIssuerData(bin);
                }

                @Override
                public void onCancel() {
                    backFromEnterCardData();
                }

                @Override
                public void pay(String pan, String expDate) {
                    IAModel.getInstance().startPayment(pan, expDate, printerController.isFiscalPrinterConnected(context));
                }

                @Override
                public String getPan() {
                    return IAModel.getInstance().getPan();
                }

                @Override
                public String getExp() {
                    return IAModel.getInstance().getExpDate();
                }
            });

            viewIaEnterCardData.tryInit();
        }

        canBack = true;

        return viewIaEnterCardData;
    }

    /**
     * The card screen the payment started from; it stays null until one is shown, and
     * backFromWaitingPayment treats null like EnterCardData.
     */
    private FirstScreen firstScreen;

    /**
     * Kept on the instance, so if the view is recreated after a payment, init goes straight to
     * success instead of restarting at phone entry.
     */
    private boolean isSuccessPayment;

    @AfterViews
    public void init() {
        // The keyboard counts as open when the visible frame's bottom is more than 15% of the root
        // height above the root's bottom; for example, with a 1920 px root and r.bottom of 1100,
        // 820 > 288, so the header hides. When the keyboard closes the header returns, except on
        // the phone screen, which keeps it hidden. The manual entry view is told of every layout
        // pass's result.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guards against the frame field having been cleared while this listener is still
                // attached.
                if (flMainFrame != null) {
                    Rect r = new Rect();
                    flMainFrame.getWindowVisibleDisplayFrame(r);
                    int screenHeight = flMainFrame.getRootView().getHeight();
                    int keypadHeight = screenHeight - r.bottom;

                    boolean keyboardVisible = keypadHeight > screenHeight * 0.15;

                    if (keyboardVisible) {
                        hideHeader();
                    } else if (frontView != viewMCPhoneNumber) {
                        showHeader();
                    }

                    if (viewIaEnterCardData != null) {
                        viewIaEnterCardData.keyboardStatusChanged(keyboardVisible);
                    }
                }
            }
        });
        if (isSuccessPayment) {
            toSuccess();
            return;
        }

        // The amount comes from the current order each time views are created, and the flow
        // restarts at phone entry.
        tvAmount.setText(Utils.priceFormat(Global.getOrder(context).getAmount()));
        toPhoneNumber();
    }

    @UiThread
    protected void toPhoneNumber() {
        // Registering the card-info callback here makes IAModel's next events count as the card
        // lookup stage.
        IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        replaceFrontView(getPhoneNumberView());
        frontView = viewMCPhoneNumber;
    }

    @UiThread
    protected void toKnownCard() {
        firstScreen = FirstScreen.KnownCard;
        replaceFrontView(getKnownCardView());
        frontView = viewIAKnownCard;
    }

    @UiThread
    protected void toEnterCardData() {
        // Checked before frontView changes: arriving from the saved-card screen via anotherCard
        // keeps firstScreen at KnownCard, so cancelling manual entry or a failed payment leads
        // back to the saved card.
        if (frontView != viewIAKnownCard) firstScreen = FirstScreen.EnterCardData;
        replaceFrontView(getEnterCardDataView());
        frontView = viewIaEnterCardData;
    }

    @UiThread
    protected void toWaitingCardInfo() {
        // Cleared so that getWaitingView builds a new view with this header and a hidden cancel
        // button.
        viewIAWaiting = null;
        replaceFrontView(getWaitingView(getText(R.string.ia_mobile_waiting).toString(), false));
        frontView = viewIAWaiting;
    }

    @UiThread
    protected void toWaitingPayment() {
        viewIAWaiting = null;
        String phone = IAModel.getInstance().getPhone();
        // Formats an 11-digit number as +D (DDD) DDD-DDDD; for example, 12345678901 becomes +1
        // (234) 567-8901.
        phone = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));

        String textPh = String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phone);
        replaceFrontView(getWaitingView(textPh, true));
        frontView = viewIAWaiting;
    }

    @UiThread
    protected void toSuccess() {
        // The flag is set before notifying the host so that a view recreated afterwards also ends
        // at success.
        isSuccessPayment = true;
        intf.onSuccess();
    }

    /**
     * Card lookup stage: startProcess shows the waiting screen. On success or an ordinary error,
     * the model is first switched to the payment callback; a PAN in the result selects the
     * saved-card screen, while none, or any error, selects manual entry. An auth error shows an
     * alert whose button clears the session through the hosting activity, which is cast to
     * BaseFragmentActivity.
     */
    private IAModel.CardInfoCallback getCardInfoCallback() {
        return new IAModel.CardInfoCallback() {
            @Override
            public void startProcess() {
                toWaitingCardInfo();
            }

            @Override
            public void error(String msg) {
                hideDialog();
                IAModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
                toEnterCardData();
            }

            @Override
            public void authError(String message) {
                hideDialog();
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(CardInfoResult result) {
                hideDialog();
                IAModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
                if (result.getPan() != null) {
                    toKnownCard();
                } else {
                    toEnterCardData();
                }
            }
        };
    }

    /**
     * After a payment error or stop, returns to the card screen the payment started from;
     * EnterCardData and an unset firstScreen both lead to manual entry.
     */
    private void backFromWaitingPayment() {
        if (firstScreen == FirstScreen.KnownCard) {
            toKnownCard();
        } else {
            toEnterCardData();
        }
    }

    /**
     * Cancelling manual entry goes back to the saved card if the flow started there, otherwise
     * back to phone entry.
     */
    private void backFromEnterCardData() {
        if (firstScreen == FirstScreen.KnownCard) {
            toKnownCard();
        } else {
            toPhoneNumber();
        }
    }

    enum FirstScreen {
        KnownCard, EnterCardData
    }

    /**
     * Payment stage: issuerData restyles the manual entry view, and startProcess shows the payment
     * waiting screen with the formatted phone. error shows the message and returns to the card
     * screen once dismissed, while stopped returns there directly. success passes the transaction
     * result to transactionCompletionController before reporting success. Every case except
     * issuerData and authError first closes any pending cancel confirmation.
     */
    private IAModel.PaymentCallback getPaymentCallback() {
        return new IAModel.PaymentCallback() {
            @Override
            public void issuerData(CardInfoResult result) {
                if (viewIaEnterCardData != null) {
                    viewIaEnterCardData.updateLogo(result.getColor(), result.getHeaderColor(), result.getLogo(), result.getPsLogo());
                }
            }

            @Override
            public void startProcess() {
                toWaitingPayment();
            }

            @Override
            public void error(String msg) {
                hideDialog();
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backFromWaitingPayment();
                    }
                });
            }

            @Override
            public void authError(String message) {
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(TransactionResult result) {
                hideDialog();
                transactionCompletionController.update(result.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                hideDialog();
                backFromWaitingPayment();
            }
        };
    }

    @Override
    public boolean backPressed() {
        // When canBack is true, IAModel is cleared and false is returned so the host handles back;
        // while waiting or on success, back is consumed and nothing changes.
        boolean handled = true;
        if (canBack) {
            IAModel.getInstance().clear();
            handled = false;
        }

        return handled;
    }

    /**
     * Set through setIntf; the cancel and success paths call it directly, so it has to be set
     * before the user can cancel or a payment can complete.
     */
    protected FIAPaymentIntf intf;
}
