/*
 * Runs a phone-based card payment as a series of screens swapped one at a time into
 * flViewContainer: phone number entry, a card lookup wait, then either a saved card or manual card
 * entry, then a payment wait and success. The shared IAModel singleton holds the payment data and
 * reports progress through whichever callback was last registered with updateCallbackAndContext,
 * and those callbacks drive the screen changes. frontView, firstScreen and canBack record where
 * the flow stands, so cancel, back and errors can return to the right screen. The host learns of
 * cancel and success through FIAPaymentIntf, and init must run only after the layout views are
 * bound.
 */
package com.melnenia.ui.payment.iamobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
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
import com.melnenia.ui.payment.iamobile.views.BaseCancelableView;
import com.melnenia.ui.payment.iamobile.views.ViewIAWaiting;
import com.melnenia.ui.payment.iamobile.views.ViewIAWaiting_;
import com.melnenia.ui.payment.iamobile.views.ViewIaEnterCardData;
import com.melnenia.ui.payment.iamobile.views.ViewIaEnterCardData_;
import com.melnenia.ui.payment.iamobile.views.ViewIaKnownCard;
import com.melnenia.ui.payment.iamobile.views.ViewIaKnownCard_;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCPhoneNumber;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCPhoneNumber_;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCSuccess;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCSuccess_;
import com.melnenia.ui.payment.mobilePayment.view.ViewMCWaiting;
import com.melnenia.ui.view.BaseView;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.DataHelper;
import com.melnenia.utils.Utils;

public class FIaPayment extends BaseFragment {

    /**
     * Must be set before any cancel or success path runs, since those call it without a null
     * check.
     */
    protected FIAPaymentIntf intf;
    protected String TAG = FIaPayment.class.getSimpleName();

    public void setIntf(FIAPaymentIntf intf) {
        this.intf = intf;
    }

    /**
     * Delegates cancel to the view now on screen; only when no view has been shown yet does the
     * host get onCancel directly.
     */
    public void onCancelBtnClicked() {
        hideKeyboard();
        if (frontView != null) {
            frontView.onCancel();
        } else {
            intf.onCancel();
        }
    }

    protected ViewMCPhoneNumber viewMCPhoneNumber;
    protected ViewIaEnterCardData viewIaEnterCardData;
    protected ViewIaKnownCard viewIAKnownCard;
    protected ViewIAWaiting viewIAWaiting;
    protected ViewMCSuccess viewMCSuccess;

    /**
     * Builds the view and its listener once and reuses it, but every call hides the header and
     * re-enables back, because this is the entry screen.
     */
    private ViewMCPhoneNumber getPhoneNumberView() {
        if (viewMCPhoneNumber == null) {
            viewMCPhoneNumber = ViewMCPhoneNumber_.build(context);
            viewMCPhoneNumber.setIntf(new ViewMCPhoneNumber.ViewMCPhoneNumberIntf() {
                @Override
                public void pay(String phone) {
                    // Saves the typed phone on the stored customer before the lookup, so it is
                    // kept even if the lookup fails.
                    Customer customer = DataHelper.getCustomer(context);
                    customer.setPhone(phone);
                    DataHelper.setCustomer(context, customer);

                    User user = Global.getUser(context);
                    Order order = Global.getOrder(context);

                    showHeader();
                    // Loads phone, amount and description into IAModel, then asks for the card
                    // status with the user's login. The answer arrives on the CardInfoCallback
                    // that toPhoneNumber registered.
                    IAModel.getInstance().setPhoneAmountDesc(phone, order.getAmount(), order
                            .getDescription());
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

    protected TextView tvAmount, tvHeader;
    protected FrameLayout flViewContainer, flMainFrame;
    protected LinearLayout llHeader;
    protected Button btnTopCancel;

    /**
     * Unlike hideHeader, this has no null check and needs the layout views to be bound.
     */
    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    private void hideHeader() {
        // Returns early once onDestroyView has cleared the views, because the phone view can still
        // be requested then.
        if (tvAmount == null) return;
        tvAmount.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
    }

    /**
     * header and visible are captured by the listener only when the view is first built. That is
     * why both waiting transitions set viewIAWaiting to null first, so each waiting screen gets
     * its own text and cancel button.
     */
    private ViewIAWaiting getWaitingView(String header, boolean visible) {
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
                    // Cancel asks for confirmation; OK only asks IAModel to stop, and the screen
                    // changes later when PaymentCallback.stopped arrives.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text).setCancelable(true);
                    builder.setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int id) {
                            IAModel.getInstance().stopPayment();
                        }
                    });
                    builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int id) {
                            // An exception from dismissing a dialog whose window is already gone
                            // is swallowed here.
                            try {
                                d.dismiss();
                            } catch (IllegalArgumentException ignored) {
                            }
                        }
                    });
                    // Kept in alertDialog so that hideDialog in the callbacks can close the prompt
                    // if the payment ends while it is open.
                    alertDialog = builder.show();
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
            viewIAWaiting.tryInit();
        }
        hideKeyboard();
        canBack = false;
        return viewIAWaiting;
    }

    private ViewMCSuccess getSuccessView() {
        if (viewMCSuccess == null) {
            viewMCSuccess = ViewMCSuccess_.build(context);
            viewMCSuccess.setIntf(new ViewMCSuccess.ViewMCSuccessIntf() {
                @Override
                public void close() {
                    // Closing the success view requests payment verification from IAModel before
                    // telling the host it succeeded.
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

    /**
     * The view now in the container, compared by identity to decide header visibility and
     * firstScreen.
     */
    private BaseCancelableView frontView;
    /**
     * Set by toSuccess and checked by init, so a recreated view reports success to the host again
     * instead of restarting.
     */
    private boolean isSuccessPayment;

    private void hideDialog() {
        if (alertDialog != null) alertDialog.dismiss();
    }

    /**
     * Does nothing while the container is unbound, and a null view leaves it empty. The top cancel
     * button follows the new view's isCancelVisible. Callers set frontView after this call, even
     * when nothing was added.
     */
    protected void replaceFrontView(BaseView rplView) {
        if (flViewContainer != null) {
            flViewContainer.removeAllViews();
            if (rplView != null) {
                flViewContainer.addView(rplView);

                if (rplView instanceof BaseCancelableView && rplView != null) {
                    if (btnTopCancel != null)
                        btnTopCancel.setVisibility(((BaseCancelableView) rplView).isCancelVisible() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /**
     * The card details shown are read from IAModel's current CardInfoResult on each call, so they
     * reflect the latest lookup.
     */
    private ViewIaKnownCard getKnownCardView() {
        if (viewIAKnownCard == null) {
            viewIAKnownCard = ViewIaKnownCard_.build(context);
            viewIAKnownCard.setIntf(new ViewIaKnownCard.ViewIaKnownCardIntf() {
                @Override
                public void pay() {
                    // Pays with the saved card, telling IAModel whether a fiscal printer is
                    // connected.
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

    private ViewIaEnterCardData getEnterCardDataView() {
        if (viewIaEnterCardData == null) {
            viewIaEnterCardData = ViewIaEnterCardData_.build(context);
            viewIaEnterCardData.setIntf(new ViewIaEnterCardData.ViewIaEnterCardDataIntf() {
                @Override
                public void binEnter(String bin) {
                    // Sends the typed BIN for an issuer lookup; the reply arrives as
                    // PaymentCallback.issuerData, which updates this view's logo.
                    IAModel.getInstance().getIssuerData(bin);
                }

                @Override
                public void onCancel() {
                    backFromEnterCardData();
                }

                @Override
                public void pay(String pan, String exp) {
                    IAModel.getInstance().startPayment(pan, exp, printerController.isFiscalPrinterConnected(context));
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

    private AlertDialog alertDialog;
    /**
     * Which card screen the flow reached first after the lookup, so back and error paths return
     * there. It stays null until a card screen is shown, and then backFromWaitingPayment goes to
     * card entry and backFromEnterCardData to the phone screen.
     */
    private FirstScreen firstScreen;
    enum FirstScreen {
        KnownCard, EnterCardData
    }

    /**
     * Registers a new layout listener each time it runs.
     */
    public void init() {

        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (flMainFrame == null)
                    return;
                Rect r = new Rect();
                flMainFrame.getWindowVisibleDisplayFrame(r);

                // the soft keyboard is treated as shown when it covers more than 15% of the root view
                int screenHeight = flMainFrame.getRootView().getHeight();
                // Worked example: with a root height of 1920 and r.bottom at 1200, the difference
                // is 720, which is above 288, so the keyboard counts as shown. With r.bottom at
                // 1900 the difference is 20, so it does not.
                int heightDifference = screenHeight - (r.bottom);
                boolean visible = heightDifference > screenHeight * 0.15;
                if (visible) {
                    hideHeader();
                } else if (frontView != viewMCPhoneNumber) {
                    showHeader();
                }
                if (viewIaEnterCardData != null) {
                    viewIaEnterCardData.keyboardStatusChanged(visible);
                }
            }
        });

        // isSuccessPayment outlives view recreation, so a new view reports success to the host
        // again, and nothing else.
        if (isSuccessPayment) {
            toSuccess();
            return;
        }
        tvAmount.setText(Utils.priceFormat(Global.getOrder(context).getAmount()));
        toPhoneNumber();
    }

    /**
     * Rebinds IAModel to the card info callback. Later steps replace it with the payment callback,
     * so returning here makes the next lookup report to the right handler.
     */
    protected void toPhoneNumber() {
        IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        replaceFrontView(getPhoneNumberView());
        frontView = viewMCPhoneNumber;
    }

    protected void toKnownCard() {
        firstScreen = FirstScreen.KnownCard;
        replaceFrontView(getKnownCardView());
        frontView = viewIAKnownCard;
    }

    protected void toEnterCardData() {
        // When reached from the known card view through anotherCard, firstScreen stays KnownCard.
        // Cancelling entry or a failed payment then goes back to the saved card.
        if (frontView != viewIAKnownCard) firstScreen = FirstScreen.EnterCardData;
        replaceFrontView(getEnterCardDataView());
        frontView = viewIaEnterCardData;
    }

    protected void toWaitingCardInfo() {
        viewIAWaiting = null;
        replaceFrontView(getWaitingView(getText(R.string.ia_mobile_waiting).toString(), false));
        frontView = viewIAWaiting;
    }

    protected void toWaitingPayment() {
        viewIAWaiting = null;
        String phone = IAModel.getInstance().getPhone();
        // The phone must have at least 11 characters or substring throws. For example, 12345678901
        // becomes +1 (234) 567-8901.
        String phoneFormat = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));
        replaceFrontView(getWaitingView(String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phoneFormat), true));
        frontView = viewIAWaiting;
    }

    /**
     * Shows no view of its own; the host decides what follows success.
     */
    protected void toSuccess() {
        isSuccessPayment = true;
        intf.onSuccess();
    }

    private IAModel.CardInfoCallback getCardInfoCallback() {
        return new IAModel.CardInfoCallback() {
            @Override
            public void startProcess() {
                // The card lookup wait has no cancel button, so canBack is false and there is no
                // way out until a callback arrives.
                toWaitingCardInfo();
            }

            @Override
            public void error(String errorText) {
                // A failed lookup falls back to manual card entry and switches IAModel to the
                // payment callback for the steps that follow.
                hideDialog();
                IAModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
                toEnterCardData();
            }

            @Override
            public void authError(String errorText) {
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

                // A non-null PAN in the lookup result means a saved card exists and can be
                // offered.
                if (result.getPan() != null) {
                    toKnownCard();
                } else {
                    toEnterCardData();
                }
            }
        };
    }

    private void backFromWaitingPayment() {
        if (firstScreen == FirstScreen.KnownCard)
            toKnownCard();
        else
            toEnterCardData();
    }

    private void backFromEnterCardData() {
        if (firstScreen == FirstScreen.KnownCard)
            toKnownCard();
        else
            toPhoneNumber();
    }

    private IAModel.PaymentCallback getPaymentCallback() {
        return new IAModel.PaymentCallback() {

            @Override
            public void issuerData(CardInfoResult cardInfoResult) {
                if (viewIaEnterCardData != null) {
                    viewIaEnterCardData.updateLogo(cardInfoResult.getColor(),
                            cardInfoResult.getHeaderColor(),
                            cardInfoResult.getLogo(),
                            cardInfoResult.getPsLogo());
                }
            }

            @Override
            public void startProcess() {
                // Fires when the payment starts, switching to a waiting screen with a cancel
                // button and the formatted phone number.
                toWaitingPayment();
            }

            @Override
            public void error(String errorText) {
                hideDialog();
                // The flow goes back to the card screen only after the user dismisses the error
                // alert.
                AlertHelper.showAlert(context, errorText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backFromWaitingPayment();
                    }
                });
            }

            @Override
            public void authError(String errorText) {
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
                // Passes the transaction result on before marking success.
                transactionCompletionController.update(result.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                // Reached after a cancel was confirmed; it closes any leftover dialog and returns
                // to the first card screen.
                hideDialog();
                backFromWaitingPayment();
            }
        };
    }

    /**
     * False only on the waiting screen; the success view builder also sets it to false. The phone
     * and card screens set it back to true.
     */
    boolean canBack = true;

    /**
     * When back is allowed, clears IAModel's state and returns false; otherwise it returns true
     * and leaves the model untouched.
     */
    @Override
    public boolean backPressed() {
        if (canBack) {
            IAModel.getInstance().clear();
            return false;
        }
        return true;
    }

    public interface FIAPaymentIntf {
        void onCancel();
        void onSuccess();
    }
}
