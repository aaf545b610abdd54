/*
 * Shows the details of one past payment operation, loads its purchase list from the server, lets
 * the user pick items (or the whole operation) to refund with a written reason, and can print a
 * fiscal receipt for it. The host first passes the operation through updatePayment, then init
 * builds the list adapter and, when an operation is set, starts the load and fills the time and
 * payment method. The server reply fills paymentInfo, the footer totals, the print and refund
 * buttons, and the adapter. Each selection change in the adapter calls back into udpateUI, which
 * keeps the refund amount and button in step. Confirming a refund stores the selected purchase and
 * refund parameters, then hands control to the host through FPaymentInfoIntf.
 */
package com.melnenia.ui.fragments.register;

import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.eventbus_events.OnHideLoader;
import com.melnenia.eventbus_events.OnShowLoader;
import com.melnenia.lib.MelneNiaApi;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.models.utils.OrderHelper;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.utils.NetUtils;
import com.melnenia.models.PaymentInfoResponse;
import com.melnenia.models.Product;
import com.melnenia.models.ServerProduct;
import com.melnenia.models.ServerProductResponse;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.PaymentInfoAdapter;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TFPaymentInfo extends BaseFragment {

    protected TextView tvPrintRefundHelp;
    protected Button btnPrintRefund;
    protected TextView tvPrintSlipHelp;
    protected Button btnPrintSlip;

    /**
     * Callbacks to the host. onBack fires when Back is pressed outside edit mode or after a failed
     * load; onRefund fires once the refund parameters have been stored.
     */
    public interface FPaymentInfoIntf {
        void onBack();
        void onRefund();
    }

    /**
     * Server copy of the operation, set only by a successful load response; the footer methods
     * read its reversal flag, discount and amount.
     */
    private TransactionEx paymentInfo;
    private String unitsText;
    private FPaymentInfoIntf intf;
    private PaymentInfoAdapter paymentInfoAdapter;

    protected TextView tvTime;
    protected RecyclerView rvPaymentInfo;
    protected Button btnRefund;

    protected ImageView ivSelector;

    protected FrameLayout flRefundDescription;
    protected EditText etRefundDescription;
    protected TextView tvRefundAmount;

    protected TextView tvDiscountHeader;
    protected TextView tvDiscountAmount;

    protected TextView tvCheckTotalPrice;
    protected TextView tvTotalPrice;

    protected FrameLayout flPrintCheck;
    protected Button btnPrintCheck;

    /**
     * Operation handed in through updatePayment; it supplies the id, reversal flag, creation time,
     * payment method and remaining amount.
     */
    private TransactionEx transactionEx;
    /**
     * Refund total after clamping to the operation's remaining amount; shown in the description
     * panel and passed to the basket controller.
     */
    private double refundAmount = 0;
    /**
     * Bottom padding for the refund button, taken from the shadow_height dimension in init.
     */
    private int btnPadding;

    /**
     * Opens the print chooser overlay; each of its buttons closes it again through
     * hidePrintDialog.
     */
    public void onPrintCheckBtnClick() {
        flPrintCheck.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds every purchased line in the adapter, with its ingredients, as a Product and prints
     * them as one fiscal receipt; with no printer connected it shows an error and prints nothing.
     */
    public void onPrintFiscalBtnClick() {
        hidePrintDialog();
        if (printerController.getPrinter().isDeviceConnected(context)) {
            List<Product> products = new ArrayList<>();

            for (ServerProductResponse serverProductResponse : paymentInfoAdapter.getProducts()) {
                Product product = new Product();
                product.setId(serverProductResponse.getId());
                product.setName(serverProductResponse.getName());
                product.setQuantity(serverProductResponse.getQuantity());
                product.setVat(serverProductResponse.getVat());
                product.setExtId(serverProductResponse.getExtId());
                product.setExtService(serverProductResponse.getExtService());
                product.setUnit(serverProductResponse.getUnit());
                // The discount is a fixed amount equal to the line's own discount total;
                // ingredient discounts are added to it further down.
                product.setDiscount(new Discount(DiscountType.AMOUNT, serverProductResponse.getDiscountTotal()));
                product.setPrice(serverProductResponse.getPrice());

                List<Product> ingredients = new ArrayList<>();
                double ingredientsDiscountTotal = 0;

                // A null ingredient list gives an empty one, so the product keeps only its own
                // discount.
                if (serverProductResponse.getIngredients() != null) {
                    for (ServerProduct ingredient : serverProductResponse.getIngredients()) {
                        Product p = new Product();
                        p.setId(ingredient.getId());
                        p.setName(ingredient.getName());
                        p.setQuantity(ingredient.getQuantity());
                        p.setVat(ingredient.getVat());
                        p.setExtId(ingredient.getExtId());
                        p.setExtService(ingredient.getExtService());
                        p.setUnit(ingredient.getUnit());
                        p.setDiscount(new Discount(DiscountType.AMOUNT, ingredient.getDiscountTotal()));
                        p.setPrice(ingredient.getPrice());

                        ingredients.add(p);

                        ingredientsDiscountTotal = ingredientsDiscountTotal + ingredient.getDiscountTotal();
                    }
                }

                product.setIngredients(ingredients);
                // the product discount also covers the discounts of its ingredients
                product.getDiscount().updateDiscount(DiscountType.AMOUNT, product.getDiscount().getValue() + ingredientsDiscountTotal);

                products.add(product);
            }

            // The receipt takes the payment method of the original operation.
            PaymentMethod paymentMethod = PaymentMethod.fromServerString(transactionEx.getMethod());

            FiscalReceipt receipt = FiscalReceipt.create(products).setData(paymentMethod, null);

            // The listener runs when the print task ends; updateUIAfterPrint then checks whether
            // it succeeded.
            printerController.getPrinter().printFiscalReceipt(context, receipt, new BaseWaitingTask.Listener() {
                @Override
                public void finished() {
                    updateUIAfterPrint();
                }
            });

        } else {
            showError(getString(R.string.printer_not_connected_message));
        }
    }

    /**
     * Only a successful print marks the check as printed by operation number and hides the button,
     * so after a failed print the button stays for another try.
     */
    private void updateUIAfterPrint() {
        if (printerController.getPrinter().isPrintedOk()) {
            offlineModeController.setCheckPrinted(transactionEx.getNumber());
            btnPrintCheck.setVisibility(View.GONE);
        }
    }

    public void onPrintSlipBtnClick() {
        hidePrintDialog();
    }

    public void onPrintCancelBtnClick() {
        hidePrintDialog();
    }

    /**
     * Used by every print option, so the overlay closes whatever the choice.
     */
    private void hidePrintDialog() {
        flPrintCheck.setVisibility(View.GONE);
    }

    /**
     * Back first leaves edit mode and only tells the host when not editing; onFailedLoadData also
     * goes through here.
     */
    public void onBackBtnClick() {
        if (paymentInfoAdapter.isEditable()) {
            paymentInfoAdapter.setEditable(false);
        } else {
            intf.onBack();
        }
    }

    /**
     * Without catalogues the description panel opens at once, with no item selection. With
     * catalogues the first press enters edit mode, and later presses open the panel only if
     * refund-all is chosen or at least one product is selected.
     */
    public void onRefundBtnClick() {
        if (!Global
                .isCataloguesAvailable(context)) {
            showRefundDescription();
        } else {
            if (!paymentInfoAdapter
                    .isEditable()) {
                paymentInfoAdapter
                        .setEditable(true);
            } else {
                if (!paymentInfoAdapter
                        .isRefundAllSelected() && paymentInfoAdapter
                        .getSelectedProducts().size() == 0) {
                    AlertHelper
                            .showAlert(context, R.string.f_payment_info_empty_payments_alert_message);
                } else {
                    showRefundDescription();
                }
            }
        }
    }


    /**
     * The amount shown is whatever udpateUI last stored, 0 if the adapter never reported a change.
     */
    private void showRefundDescription() {
        tvRefundAmount.setText(Utils.priceFormat(refundAmount));
        flRefundDescription.setVisibility(View.VISIBLE);
        // Focusing before showing the keyboard makes typing go straight into the description
        // field.
        etRefundDescription.requestFocus();

        showKeyboard(etRefundDescription);
    }

    public void onRefundDescriptionClick() {
    }

    /**
     * After validation, clears an earlier refund order if it is finished, saves the purchase as
     * JSON in Global, gives the basket controller the amount, description and products, then hands
     * off to the host.
     */
    public void onDescRefundBtnClick() {
        hideKeyboard();
        if (checkFields()) {
            // A refund order that is not finished is left as it is.
            if (OrderHelper.isFinished(context, MelneNiaApi.OperationType.REFUND)) {
                OrderHelper.clear(context, MelneNiaApi.OperationType.REFUND);
            }

            Gson gson = new Gson();
            List<ServerProductResponse> products = paymentInfoAdapter.getServerPurchase();

            // Saved as a JSON list of ServerProductResponse, the same shape the load response
            // parses.
            Global.setRefundPurchase(context, gson.toJson(products));

            basketController.setRefundParams(context, refundAmount, etRefundDescription.getText().toString(), products);
            intf.onRefund();
        }
    }


    /**
     * A footer tap selects refunding the whole operation, only in edit mode and only for an
     * operation that allows reversal; tapping again when already selected changes nothing.
     */
    public void onFooterClicked() {
        if (paymentInfoAdapter.isEditable() && transactionEx.getReversal()) {
            if (!paymentInfoAdapter.isRefundAllSelected()) {
                paymentInfoAdapter.setRefundAll();
                // The refund amount is recomputed at once, since setRefundAll changes the
                // selection.
                udpateUI(paymentInfoAdapter.getRefundAmout());
            }
        }
    }

    /**
     * Cancelling hides the panel but keeps the typed text and edit mode.
     */
    public void onDescCancelBtnClick() {
        hideKeyboard();
        flRefundDescription.setVisibility(View.GONE);
    }

    /**
     * Expects the views to be bound; returns early without a context. It creates a fresh adapter
     * on each call and starts the load only if updatePayment came first, otherwise the list stays
     * empty.
     */
    public void init() {
        if (context == null) {
            return;
        }
        flPrintCheck.setVisibility(View.GONE);

        btnPrintRefund.setVisibility(View.GONE);
        tvPrintRefundHelp.setVisibility(View.GONE);

        tvPrintSlipHelp.setVisibility(View.GONE);
        btnPrintSlip.setVisibility(View.GONE);

        btnPadding = context.getResources().getDimensionPixelSize(R.dimen.shadow_height);
        btnPrintCheck.setVisibility(View.GONE);
        // The adapter calls back on each selection change, so the refund amount and button follow
        // the selection.
        paymentInfoAdapter = new PaymentInfoAdapter(context,null, new PaymentInfoAdapter.PaymentInfoAdapterIntf() {
            @Override
            public void onUpdated() {
                udpateUI(paymentInfoAdapter.getRefundAmout());
            }
        });

        etRefundDescription.setFocusable(true);
        etRefundDescription.setFocusableInTouchMode(true);
        flRefundDescription.setVisibility(View.GONE);

        rvPaymentInfo.setHasFixedSize(true);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        rvPaymentInfo.setLayoutManager(layoutManager);
        rvPaymentInfo.setAdapter(paymentInfoAdapter);

        if (transactionEx != null) {
            loadPaymnetInfo();
            updateUI();
        }
    }

    /**
     * Clamps the refund to the remaining amount: with amount_rest "500" a selection of 650 gives
     * 500, and a selection of 200 stays 200. The button shows a two-line label with the amount and
     * a taller background while editing with a positive amount, otherwise a single-line label at
     * half height.
     */
    private void udpateUI(double refundAmount) {
        // amount_rest arrives as a string and must parse as a number here.
        double summAmount = Double.valueOf(transactionEx.getAmount_rest());
        this.refundAmount = refundAmount > summAmount ? summAmount : refundAmount;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnRefund.getLayoutParams();
        if (paymentInfoAdapter.isEditable() && refundAmount > 0) {
            btnRefund.setText(String.format(Locale.getDefault(), "Возврат\n%s", Utils.priceFormat(this.refundAmount)));
            ResourseUtils.updateDrawable(context, R.drawable.blue_btn_shadow_bottom_fix84_drawable, btnRefund);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.pay_btn_halph_height_with_shadow);
        } else {
            btnRefund.setText("Возврат");
            btnRefund.setHeight(getResources().getDimensionPixelSize(R.dimen.pay_btn_halph_height));
            ResourseUtils.updateDrawable(context, R.drawable.blue_btn_shadow_bottom_fix64_drawable, btnRefund);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.pay_btn_halph_height);
        }
        // The changed height takes effect only once the layout params are set back on the button.
        btnRefund.setLayoutParams(layoutParams);

        btnRefund.setPadding(0,0,0, btnPadding);

        updateFooter();
    }

    public void setIntf(FPaymentInfoIntf intf) {
        this.intf = intf;
    }

    /**
     * With no footer view bound it does nothing. The radio icon appears only in edit mode for a
     * reversible operation, checked when refund-all is selected; otherwise the icon is cleared.
     */
    private void updateFooter() {
        if (ivSelector == null) {
            return;
        }

        if (paymentInfoAdapter.isEditable() && paymentInfo.getReversal()) {
            if (paymentInfoAdapter.isRefundAllSelected()) {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_checked_blue));
            } else {
                ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_unchecked_black));
            }
        } else {
            ivSelector.setImageDrawable(null);
        }
    }

    /**
     * Returns when the footer views are not bound, and it also refreshes the selector icon.
     */
    private void initFooter() {
        if (tvDiscountHeader == null) {
            return;
        }

        updateFooter();

        // The discount row is shown only for a non-null, non-zero discount.
        if (paymentInfo.getDiscount() != null && paymentInfo.getDiscount() != 0) {
            tvDiscountHeader.setVisibility(View.VISIBLE);
            tvDiscountAmount.setText(String.format(Locale.getDefault(), "%s %s", Utils.doubleFormat(paymentInfo.getDiscount()), getString(R.string.ruble)));
        } else {
            tvDiscountHeader.setVisibility(View.GONE);
            tvDiscountAmount.setText("");
        }

        if (paymentInfo.getAmount() != null) {
            // The check total adds the discount back onto the paid amount: amount "900" with
            // discount 100 shows 1000 as the check total and 900 as the total price. With a null
            // amount neither text is set.
            tvCheckTotalPrice.setText(Utils.priceFormat(Double.valueOf(paymentInfo.getAmount()) + (paymentInfo.getDiscount() != null ? paymentInfo.getDiscount() : 0)));
            tvTotalPrice.setText(Utils.priceFormat(Double.valueOf(paymentInfo.getAmount())));
        }
    }

    /**
     * Only stores the operation; loading happens when init runs.
     */
    public void updatePayment(final TransactionEx transactionEx) {
        this.transactionEx = transactionEx;
    }

    /**
     * Shows the loader, builds the signed request and fetches the operation asynchronously; the
     * reply fills paymentInfo, the footer, the buttons and the adapter, and each reply or failure
     * that finds the view still present hides the loader.
     */
    private void loadPaymnetInfo() {
        EventBus.getDefault().post(new OnShowLoader(getString(R.string.f_payment_info_load_payment_message)));
        final String sessionKey = Global.getSessionKey(context);
        final String paymentId = transactionEx.getId();
        // Captured before the request because the server copy replaces paymentInfo and gets this
        // flag copied onto it.
        final boolean isReversal = transactionEx.getReversal();

        String appVersion;

        // An unknown package name leaves the version empty rather than stopping the request.
        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }

        final String appVersionFinal = appVersion;

        final String os = "android";
        final String tz = String.valueOf(com.melnenia.lib.utils.Utils.getOffsetTimeZone());

        // The signature is computed over these fields, so they must match the values passed to
        // getPaymentInfo below.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("session_key", sessionKey);
            jsonObject.put("idOperation", paymentId);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("os", os);
            jsonObject.put("tz", tz);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sig = NetUtils.getSig(jsonObject);

        melneNiaAPI.getPaymentInfo(sessionKey, paymentId, sig, appVersionFinal, "android", tz)
                .enqueue(new Callback<MelneniaResponse<PaymentInfoResponse>>() {
                    @Override
                    public void onResponse(final Call<MelneniaResponse<PaymentInfoResponse>> call, Response<MelneniaResponse<PaymentInfoResponse>> response) {
                        // the view is already gone
                        if (tvTime == null) {
                            return;
                        }

                        if (response.isSuccessful()) {
                            // Code 0 means success; any other code shows the server's message and
                            // goes back.
                            if (response.body().getCode() == 0) {
                                paymentInfo = response.body().getData().getOperation();
                                paymentInfo.setReversal(isReversal);

                                // The transaction kept in Global gets the server's rrn and is
                                // saved back.
                                TransactionEx transactionEx = Global.getTransactionEx(context);
                                transactionEx.setRrn(paymentInfo.getRrn());

                                Global.setTransactionEx(context, transactionEx);

                                initFooter();

                                // The print button appears only with a fiscal printer connected
                                // and a cheque not yet printed.
                                if (paymentInfo != null && printerController.isFiscalPrinterConnected(context)) {

                                    if (paymentInfo.getIsFiscalChequePrinted()) {
                                        btnPrintCheck.setVisibility(View.GONE);
                                    } else {
                                        btnPrintCheck.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btnPrintCheck.setVisibility(View.GONE);
                                }


                                // The refund button is hidden for an operation that does not allow
                                // reversal.
                                if (TFPaymentInfo.this.transactionEx != null) {
                                    if (!TFPaymentInfo.this.transactionEx.getReversal()) {
                                        btnRefund.setVisibility(View.GONE);
                                    }
                                }

                                Type listType = new TypeToken<List<ServerProductResponse>>() {
                                }.getType();

                                // The purchase comes as a JSON string holding a list of products,
                                // parsed with Gson into the adapter's type.
                                List<ServerProductResponse> products = new Gson()
                                        .fromJson(response.body().getData().getOperation().getPurchase(), listType);

                                paymentInfoAdapter.update(products, response.body().getData().getOperation());

                            } else {
                                // A failed load shows the error, then goes through onBackBtnClick.
                                onFailedLoadData(response.body().getMessage());
                            }
                        } else {
                            onFailedLoadData(getString(R.string.server_connection_error));
                        }

                        EventBus.getDefault().post(new OnHideLoader());
                    }

                    @Override
                    public void onFailure(Call<MelneniaResponse<PaymentInfoResponse>> call, Throwable t) {
                        // Same check as onResponse: with the view gone nothing is shown or hidden.
                        if (tvTime == null) {
                            return;
                        }

                        onFailedLoadData(getString(R.string.network_connection_error));
                        EventBus.getDefault().post(new OnHideLoader());
                    }
                });
    }

    private void onFailedLoadData(String message) {
        showError(message);
        onBackBtnClick();
    }

    /**
     * A refund needs refund-all or at least one selected product, and a description of at least
     * two characters: "ok" passes, "a" fails with an alert.
     */
    private boolean checkFields() {
        if (!paymentInfoAdapter.isRefundAllSelected() && paymentInfoAdapter.getSelectedProducts().size() == 0) {
            AlertHelper.showAlert(context, R.string.f_payment_info_empty_payments_alert_message);
            return false;
        }

        if (etRefundDescription.getText().toString().length() < 2) {
            AlertHelper.showAlert(context, R.string.f_payment_info_empty_description_alert_message);
            return false;
        }

        return true;
    }

    /**
     * Parses the creation time in day.month.year hours:minutes:seconds form and shows it as the
     * time followed by the date in two colours; if parsing fails the raw date string is shown
     * instead.
     */
    private void updateUI() {

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());

            SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.getDefault());

            Date date = sdf.parse(transactionEx.getCreated());
            tvTime.setText(Html.fromHtml(String.format(Locale.getDefault(), "<font color=#333437>%s</font>&emsp;<font color=#999A9C>%s</font>", sdfTime.format(date.getTime()), sdfDate.format(date.getTime()))));
        } catch (NumberFormatException e) {
            tvTime.setText(transactionEx.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            tvTime.setText(transactionEx.getDate());
        }
        // The basket's payment method is set whether or not the date parsed.
        basketController.setPaymentMethod(context, PaymentMethod.fromServerString(transactionEx.getMethod()));
    }
}
