/*
 * Drives a mobile card payment through the IAModel singleton. When the views are ready, it
 * registers a card-info callback, asks for the card status and shows a waiting screen. The
 * card-info answer chooses either the known-card screen or the card-entry screen, and swaps in a
 * payment callback. Payment events then move the activity to a payment waiting screen, to success,
 * or back to whichever card screen came first. The card fragments are created once and reused. The
 * waiting fragment is rebuilt for each wait, and the canBack flag blocks back navigation while it
 * is shown.
 */
package com.melnenia.ui.activities.iamobile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.IAModel;
import com.melnenia.lib.models.utils.TransactionResult;
import com.melnenia.lib.rest.result.CardInfoResult;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.iamobile.fragment.FIaEnterCardData;
import com.melnenia.ui.activities.iamobile.fragment.FIaEnterCardData_;
import com.melnenia.ui.activities.iamobile.fragment.FIaKnownCard;
import com.melnenia.ui.activities.iamobile.fragment.FIaKnownCard_;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.activities.iamobile.fragment.FIaWaiting_;
import com.melnenia.utils.AlertHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ia_payment)
public class IaPaymentActivity extends BaseFragmentActivity {

    protected String TAG = IaPaymentActivity.class.getSimpleName();

    @ViewById
    protected FrameLayout flMainFrame;

    @ViewById
    protected TextView tvHeader;
    @ViewById
    protected TextView tvAmount;

    /**
     * The card screen shown most recently, used to come back after a stopped or failed payment.
     * While it is still null, the way back leads to card entry.
     */
    private FirstScreen firstScreen;

    /**
     * Set once payment succeeds, so onResume can repeat the navigation away from this screen.
     */
    private boolean isSuccessPayment;

    protected FIaWaiting fIaWaiting;

    protected FIaKnownCard fIaKnownCard;

    protected FIaEnterCardData fIaEnterCardData;

    /**
     * Set to false while a waiting fragment is shown, which makes back() ignore presses until a
     * card screen replaces it.
     */
    boolean canBack = true;

    /**
     * The latest cancel confirmation dialog, kept so that hideDialog can dismiss it when a model
     * callback arrives.
     */
    private AlertDialog alertDialog;

    enum FirstScreen {
        KnownCard, EnterCardData
    }

    /**
     * header and visible are captured only when the fragment is first created, and a non-null
     * fragment is reused as it is. That is why the callers null fIaWaiting first to get new text.
     * Every call also clears the toolbar header, hides the keyboard and turns off back navigation.
     */
    private FIaWaiting getWaitingFragment(final String header, final boolean visible) {
        if (fIaWaiting == null) {
            fIaWaiting = new FIaWaiting_();
            fIaWaiting.setIntf(new FIaWaiting.FIaWaitingIntf() {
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
                    // Asks the user to confirm. OK asks the model to stop the payment, and Cancel
                    // only closes the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                    dialogBuilder.setMessage(R.string.f_ia_waiting_cancel_commit_text).setCancelable(
                            true);
                    dialogBuilder.setPositiveButton(R.string.string_ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    IAModel.getInstance().stopPayment();
                                }
                            });
                    alertDialog = dialogBuilder
                            .setNegativeButton(R.string.string_cancel,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An IllegalArgumentException from dismiss is ignored,
                                            // so the click cannot crash the screen.
                                            try {
                                                dialog.dismiss();
                                            } catch (IllegalArgumentException e) {

                                            }
                                        }
                                    })
                            .show();
                    AlertHelper.updateBtnsColor(context, alertDialog);
                }
            });
        }
        fToolbar.showBackBtn();
        fToolbar.updateHeader("");
        hideKeyboard();
        canBack = false;
        return fIaWaiting;
    }

    private void hideDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The card getters read the model's current card info each time the fragment asks for it,
     * rather than a copy taken at creation. pay tells the model whether a fiscal printer is
     * connected.
     */
    private FIaKnownCard getKnownCardFragment() {
        if (fIaKnownCard == null) {
            fIaKnownCard = new FIaKnownCard_();
            fIaKnownCard.setIntf(new FIaKnownCard.FIaKnownCardIntf() {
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
            });
        }
        // Leaving a waiting state makes back navigation possible again.
        canBack = true;
        return fIaKnownCard;
    }

    /**
     * binEnter sends the typed card number for an issuer lookup. The answer comes back through the
     * payment callback's issuerData, which updates this fragment's logo and colours.
     */
    private FIaEnterCardData getEnterCardDataFragment() {
        if (fIaEnterCardData == null) {
            fIaEnterCardData = new FIaEnterCardData_();
            fIaEnterCardData.setIntf(new FIaEnterCardData.FIaEnterCardDataIntf() {
                @Override
                public void binEnter(String pan) {
                    IAModel.getInstance().getIssuerData(pan);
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
        }
        canBack = true;
        return fIaEnterCardData;
    }

    @AfterViews
    public void init() {
        // Treats the keyboard as open when the hidden part of the screen is more than 15% of the
        // root height. For example, with a root of 1920 and a visible bottom of 1500, the hidden
        // part is 420, which is above 288, so the header is hidden. With a visible bottom of 1800
        // the hidden part is 120, so the header is shown.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                flMainFrame.getWindowVisibleDisplayFrame(r);
                int screenHeight = flMainFrame.getRootView().getHeight();

                int keypadHeight = screenHeight - r.bottom;

                boolean keyboardVisible = keypadHeight > screenHeight * 0.15;
                if (keyboardVisible) {
                    hideHeader();
                } else {
                    showHeader();
                }
                // The card-entry fragment is told about the keyboard only once it has been
                // created.
                if (fIaEnterCardData != null) {
                    fIaEnterCardData.keyboardStatusChanged(keyboardVisible);
                }
            }
        });
        fToolbar.updateHeader(R.string.ia_mobile_phone_number_activity_header);
        fToolbar.showBackBtn();
        tvAmount.setText(IAModel.getInstance().getAmount());
        User user = Global.getUser(context);
        // The card-info callback is registered before the status request, so that the reply goes
        // to it and not to an earlier callback.
        IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        IAModel.getInstance().getCardStatus(user.getLogin(), user.getPsw());
        toWaitingCardInfo();
    }
    private void hideHeader() {
        tvAmount.setVisibility(View.GONE);
        tvHeader.setVisibility(View.GONE);
    }

    private void showHeader() {
        tvAmount.setVisibility(View.VISIBLE);
        tvHeader.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void toKnownCard() {
        firstScreen = FirstScreen.KnownCard;
        replaceFragment(getKnownCardFragment());
    }

    @UiThread
    protected void toEnterCardData() {
        firstScreen = FirstScreen.EnterCardData;
        replaceFragment(getEnterCardDataFragment());
    }

    @UiThread
    protected void toWaitingCardInfo() {
        // Dropping the old instance makes getWaitingFragment build a new one with the current
        // header.
        fIaWaiting = null;
        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting).toString(),
                true));
    }

    @UiThread
    protected void toWaitingPayment() {
        fIaWaiting = null;
        String phone = IAModel.getInstance().getPhone();
        // phone needs at least 11 characters, or substring throws. For example, 12345678901
        // becomes +1 (234) 567-8901, which is then put into the waiting text resource.
        String phoneNumber = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4),
                phone.substring(4, 7), phone.substring(7, 11));
       String text = String.format(getText(R.string.ia_mobile_waiting_payment).toString(), phoneNumber);
        replaceFragment(getWaitingFragment(text,
                true));
    }

    @UiThread
    protected void toSuccess() {
        // The flag is set before navigating so that a later onResume sends the user on again.
        isSuccessPayment = true;
        navigationController.navigateAfterSuccessTransaction(context);
    }

    /**
     * Both success and error install the payment callback, so later model events go to the payment
     * handlers. A success with a non-null pan opens the known-card screen. Otherwise, or on error,
     * the card-entry screen opens.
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
                // After an auth failure, pressing the alert's button clears the session through
                // the hosting activity.
                AlertHelper.showAlert(context, R.string.need_auth_string,
                        new DialogInterface.OnClickListener() {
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
     * Goes back to the card screen recorded in firstScreen. Any value other than KnownCard,
     * including null, leads to card entry.
     */
    private void backFromWaitingPayment() {
        if (firstScreen == FirstScreen.KnownCard) {
            toKnownCard();
        } else {
            toEnterCardData();
        }
    }

    private IAModel.PaymentCallback getPaymentCallback() {
        return new IAModel.PaymentCallback() {
            @Override
            public void issuerData(CardInfoResult result) {
                // Issuer branding applies only to the card-entry fragment, and only once that
                // fragment exists.
                if (fIaEnterCardData != null) {
                    fIaEnterCardData.updateLogo(result.getColor(), result.getHeaderColor(), result.getLogo(), result.getPsLogo());
                }
            }

            @Override
            public void startProcess() {
                toWaitingPayment();
            }

            @Override
            public void error(String msg) {
                hideDialog();
                // The user goes back to the first card screen only when closing the error alert.
                AlertHelper.showAlert(context, msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backFromWaitingPayment();
                    }
                });

            }

            @Override
            public void authError(String message) {
                // As in the card-info callback, confirming the alert clears the session.
                AlertHelper.showAlert(context, R.string.need_auth_string,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseFragmentActivity) context).clearSession();
                            }
                        });
            }

            @Override
            public void success(TransactionResult result) {
                hideDialog();
                // The transaction result reaches the completion controller before navigation, so
                // it is there when the next screen opens.
                transactionCompletionController.update(result.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                // A stopped payment goes back to the card screen the user started from.
                backFromWaitingPayment();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the payment already succeeded, the success navigation is repeated when the activity
        // comes back to the foreground.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    /**
     * This screen saves no state.
     */
    @Override
    public void saveActivity() {

    }

    @Override
    public void save() {

    }

    @Override
    public void back() {
        // Back does nothing while canBack is false, which is while a waiting fragment is shown.
        // Otherwise it clears the model's payment data and returns to the payment start screen.
        if (canBack) {
            IAModel.getInstance().clear();
            navigationController.navigateToIaStartPayment(context);
        }
    }

    @Override
    protected int getFragmentContainer() {
        // The container id where replaceFragment places the card and waiting fragments.
        return R.id.flContainer;
    }
}
