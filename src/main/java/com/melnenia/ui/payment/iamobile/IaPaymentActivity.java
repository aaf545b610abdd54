/*
 * Drives a mobile card payment across three fragments swapped into one container: a waiting
 * screen, a screen for a card already known to the service, and a card-entry screen. init() asks
 * IAModel for the user's card status and shows the waiting screen. IAModel first answers through
 * the card-info callback, which installs the payment callback and picks the known-card or
 * card-entry screen; the actions on those screens start the payment. Payment results return to the
 * chosen input screen on error or stop, or record the transaction and navigate on success. The
 * canBack flag, set by each screen getter, decides whether back() leaves the flow.
 */
package com.melnenia.ui.payment.iamobile;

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
import com.melnenia.ui.payment.iamobile.fragment.FIaEnterCardData;
import com.melnenia.ui.payment.iamobile.fragment.FIaEnterCardData_;
import com.melnenia.ui.payment.iamobile.fragment.FIaKnownCard;
import com.melnenia.ui.payment.iamobile.fragment.FIaKnownCard_;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting;
import com.melnenia.ui.payment.iamobile.fragment.FIaWaiting_;
import com.melnenia.utils.AlertHelper;

public class IaPaymentActivity extends BaseFragmentActivity {

    protected TextView tvAmount, tvHeader;
    protected FrameLayout flMainFrame;

    protected FIaWaiting fIaWaiting;
    protected FIaKnownCard fIaKnownCard;
    protected FIaEnterCardData fIaEnterCardData;
    /**
     * Remembers the input screen shown last so a failed or stopped payment returns there; it stays
     * null until one is shown, and in that case the return goes to card entry.
     */
    private FirstScreen firstScreen;
    /**
     * Set on payment success so onResume navigates onward again if the activity returns to the
     * front.
     */
    private boolean isSuccessPayment;

    protected String TAG = IaPaymentActivity.class.getSimpleName();
    /**
     * False while a waiting screen is shown, so back() does nothing during a request; the
     * known-card and card-entry getters set it back to true.
     */
    boolean canBack = true;

    /**
     * Builds the waiting fragment only when the field is null. Its interface captures the header
     * and cancel visibility at creation, which is why both callers clear fIaWaiting first to show
     * new values. Every call also resets the toolbar header, hides the keyboard and blocks back.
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
                    // Cancel first asks for confirmation; only the positive answer calls
                    // IAModel.stopPayment.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.f_ia_waiting_cancel_commit_text)
                            .setCancelable(true);

                    builder
                            .setPositiveButton(R.string.string_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    IAModel.getInstance().stopPayment();
                                }
                            });
                    // The shown dialog is kept so hideDialog can close it when an IAModel callback
                    // arrives before the user answers.
                    alertDialog = builder.setNegativeButton(R.string.string_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // dismiss can throw IllegalArgumentException once the dialog's window
                            // is no longer attached; that case is ignored.
                            try {
                                dialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                return;
                            }
                        }
                    }).show();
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

    private AlertDialog alertDialog;

    /**
     * Called from the callbacks so that a pending cancel prompt does not stay over the next
     * screen.
     */
    private void hideDialog()
    {
        if(alertDialog != null)
        {
            alertDialog.dismiss();
        }
    }

    private FIaKnownCard getKnownCardFragment() {
        if (fIaKnownCard == null) {
            fIaKnownCard = new FIaKnownCard_();

            // The getters read IAModel's current card info on every call, so they reflect the
            // latest card status result.
            fIaKnownCard.setIntf(new FIaKnownCard.FIaKnownCardIntf() {
                @Override
                public void pay() {
                    // Pays with the stored card; besides the fiscal-printer flag, no card data is
                    // passed.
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

        canBack = true;

        return fIaKnownCard;
    }

    private FIaEnterCardData getEnterCardDataFragment() {
        if (fIaEnterCardData == null) {
            fIaEnterCardData = new FIaEnterCardData_();

            fIaEnterCardData.setIntf(new FIaEnterCardData.FIaEnterCardDataIntf() {
                @Override
                public void binEnter(String pan) {
                    // The typed number goes to IAModel for an issuer lookup; the answer arrives in
                    // the payment callback's issuerData, which updates this fragment's logo.
                    IAModel.getInstance().getIssuerData(pan);
                }

                @Override
                public void pay(String pan, String expDate) {
                    IAModel.getInstance().startPayment(pan,
                            expDate,
                            printerController.isFiscalPrinterConnected(context));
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

    public void init() {
        // Detects the soft keyboard from layout changes: the amount and header are hidden while it
        // is up, and the card-entry fragment, if created, is told.
        flMainFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                flMainFrame.getWindowVisibleDisplayFrame(r);
                int screenHeight = flMainFrame.getRootView().getHeight();

                // Height hidden below the visible frame. For example, a root height of 1920 with a
                // visible bottom of 1100 gives 820, which is above 1920 * 0.15 = 288, so the
                // header hides; a visible bottom of 1920 gives 0 and the header shows.
                int keypadHeight = screenHeight - r.bottom;

                // The keyboard is treated as shown when it covers more than 15% of the screen
                boolean change = keypadHeight > screenHeight * 0.15;
                if (change) {
                    hideHeader();
                } else {
                    showHeader();
                }
                if (fIaEnterCardData != null) {
                    fIaEnterCardData.keyboardStatusChanged(change);
                }
            }
        });

        fToolbar.updateHeader(R.string.ia_mobile_phone_number_activity_header);
        fToolbar.showBackBtn();

        tvAmount.setText(IAModel.getInstance().getAmount());

        User user = Global.getUser(context);
        // The callback must be installed before getCardStatus so that the status result reaches
        // the card-info callback.
        IAModel.getInstance().updateCallbackAndContext(context, getCardInfoCallback());
        IAModel.getInstance().getCardStatus(
                user.getLogin(),
                user.getPsw()
        );

        // The waiting screen follows the request, with its cancel button visible.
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

    protected void toKnownCard() {
        firstScreen = FirstScreen.KnownCard;
        replaceFragment(getKnownCardFragment());
    }

    protected void toEnterCardData() {
        firstScreen = FirstScreen.EnterCardData;
        replaceFragment(getEnterCardDataFragment());
    }

    protected void toWaitingCardInfo() {
        // Cleared so getWaitingFragment builds a new fragment with this header.
        fIaWaiting = null;
        replaceFragment(getWaitingFragment(getText(R.string.ia_mobile_waiting).toString(), true));
    }

    protected void toWaitingPayment() {
        fIaWaiting = null;
        String phone = IAModel.getInstance().getPhone();
        // Expects at least 11 characters: 12345678901 becomes +1 (234) 567-8901, and a shorter
        // string makes substring throw.
        String resultPhone = String.format("+%s (%s) %s-%s", phone.substring(0, 1), phone.substring(1, 4), phone.substring(4, 7), phone.substring(7, 11));

        replaceFragment(getWaitingFragment(String.format(getText(R.string.ia_mobile_waiting_payment).toString(), resultPhone), true));
    }

    protected void toSuccess() {

        // Set before navigating so onResume can repeat the navigation.
        isSuccessPayment = true;
        navigationController.navigateAfterSuccessTransaction(context);
    }

    private IAModel.CardInfoCallback getCardInfoCallback() {

        return new IAModel.CardInfoCallback() {
            @Override
            public void startProcess() {
                toWaitingCardInfo();
            }

            @Override
            public void error(String message) {
                hideDialog();
                // Even when the card status fails, payment goes on: the payment callback is
                // installed and the user types the card data by hand.
                IAModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
                toEnterCardData();
            }

            @Override
            public void authError(String message) {
                hideDialog();
                // Confirming the auth alert clears the session through the base activity.
                AlertHelper.showAlert(context, R.string.need_auth_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((BaseFragmentActivity) context).clearSession();
                    }
                });
            }

            @Override
            public void success(CardInfoResult cardInfoResult) {
                hideDialog();
                IAModel.getInstance().updateCallbackAndContext(context, getPaymentCallback());
                // A PAN in the result means a stored card exists, so the known-card screen is
                // offered; otherwise card entry is shown.
                if (cardInfoResult.getPan() != null) {
                    toKnownCard();
                } else {
                    toEnterCardData();
                }
            }
        };
    }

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
            public void issuerData(CardInfoResult cardInfoResult) {
                // Issuer data is only used by the card-entry fragment and is skipped if that
                // fragment was never created.
                if (fIaEnterCardData != null) {
                    fIaEnterCardData.updateLogo(
                            cardInfoResult.getColor(),
                            cardInfoResult.getHeaderColor(),
                            cardInfoResult.getLogo(),
                            cardInfoResult.getPsLogo()
                    );
                }
            }

            @Override
            public void startProcess() {
                toWaitingPayment();
            }

            @Override
            public void error(String message) {
                hideDialog();
                // Shows IAModel's error text; confirming it returns to the input screen the
                // payment started from.
                AlertHelper.showAlert(context, message, new DialogInterface.OnClickListener() {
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
            public void success(TransactionResult transactionResult) {
                hideDialog();
                // The transaction result is handed to the completion controller before navigating
                // away.
                transactionCompletionController.update(transactionResult.getTransactionResult());
                toSuccess();
            }

            @Override
            public void stopped() {
                backFromWaitingPayment();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to an already finished payment triggers the success navigation again.
        if (isSuccessPayment) {
            toSuccess();
        }
    }

    @Override
    public void back() {
        // Leaving clears IAModel's state and goes back to the start of the mobile payment; this is
        // skipped while a waiting screen is up.
        if (canBack) {
            IAModel.getInstance().clear();
            navigationController.navigateToIaStartPayment(context);
        }
    }

    @Override
    protected int getFragmentContainer() {
        // Id of the container the swapped fragments go into.
        return R.id.flContainer;
    }

    @Override
    public void save() {

    }

    @Override
    public void saveActivity() {

    }

    /**
     * Input screens that backFromWaitingPayment can return to.
     */
    enum FirstScreen {
        KnownCard,
        EnterCardData
    }
}
