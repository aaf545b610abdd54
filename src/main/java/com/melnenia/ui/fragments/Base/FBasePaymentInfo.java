/*
 * Shows one past payment operation, loads its details from the server, prints a fiscal receipt for
 * it and lets the user pick products to refund. Subclasses bind the view fields and context, then
 * call init(), which reads the stored transaction, builds the adapter and starts loadPaymnetInfo.
 * That request's callback fills paymentInfo, the footer, the action buttons and the adapter.
 * Adapter updates flow into udpateUI, which clamps the refund amount and refreshes the refund
 * button and footer selector. A refund hands the selected purchase to Global and basketController,
 * then calls intf.onRefund.
 */
package com.melnenia.ui.fragments.Base;

import android.content.pm.PackageManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenia.controller.printer.params.FiscalReceipt;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.TransactionEx;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.utils.NetUtils;
import com.melnenia.models.PaymentInfoResponse;
import com.melnenia.models.Product;
import com.melnenia.models.ServerProduct;
import com.melnenia.models.ServerProductResponse;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.adapters.LayoutManager.WrapContentLinearLayoutManager;
import com.melnenia.ui.adapters.PaymentInfoAdapter;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.ResourseUtils;
import com.melnenia.utils.Utils;
import com.melnenia.utils.asynctasks.BaseWaitingTask;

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

/**
 * Subclasses assign the view fields; null checks on several of them let a layout leave those views
 * out.
 */
public abstract class FBasePaymentInfo extends BaseFragment {

    protected FrameLayout flRefundDescription = null;

    protected Button btnPrintRefund = null;
    protected Button btnRefund = null;
    protected Button btnPrintCheck = null;

    protected RecyclerView rvPaymentInfo = null;

    protected ImageView ivSelector = null;

    protected TextView tvDiscountHeader = null;
    protected TextView tvDiscountAmount = null;
    protected TextView tvCheckTotalPrice = null;
    protected TextView tvTotalPrice = null;
    protected TextView tvTime = null;
    protected TextView tvPrintRefundHelp = null;
    protected EditText etRefundDescription = null;
    protected TextView tvRefundAmount = null;

    protected FrameLayout flPrintCheck = null;
    protected Button btnPrintSlip = null;
    protected TextView tvPrintSlipHelp = null;

    /**
     * Host callbacks for leaving the screen and starting a refund; setIntf must be called before
     * any back or refund path reaches them.
     */
    private FPaymentInfoIntf intf = null;

    private PaymentInfoAdapter paymentInfoAdapter = null;

    /**
     * Transaction taken from Global or passed to updatePayment; it supplies the operation id,
     * payment method, type, creation time and remaining amount.
     */
    private TransactionEx transactionEx = null;
    /**
     * Operation returned by the server; it stays null until the first successful load, and
     * updateFooter and initFooter read it.
     */
    private TransactionEx paymentInfo = null;
    /**
     * Last refund amount after clamping to the remaining amount; tryRefund passes it on as is.
     */
    private double refundAmount = 0.0;

   /**
    * Converts each adapter row into a Product with amount-type discounts and nested ingredient
    * Products, builds a receipt with the transaction's payment method and prints it. The outcome
    * is handled asynchronously in updateUIAfterPrint.
    */
   public void onPrintFiscalBtnClick() {

        hidePrintDialog();

        if (printerController.getPrinter().isDeviceConnected(context)) {

            List<ServerProductResponse> serverProducts = paymentInfoAdapter.getProducts();
            List<Product> products = new ArrayList<>();
            for (ServerProductResponse serverProduct : serverProducts) {
                Product product = new Product();

                product.setId(serverProduct.getId());
                product.setName(serverProduct.getName());
                product.setQuantity(serverProduct.getQuantity());
                product.setVat(serverProduct.getVat());
                product.setExtId(serverProduct.getExtId());
                product.setExtService(serverProduct.getExtService());
                product.setUnit(serverProduct.getUnit());
                product.setDiscount(new Discount(DiscountType.AMOUNT, serverProduct.getDiscountTotal()));
                product.setPrice(serverProduct.getPrice());

                List<Product> ingredients = new ArrayList<>();

                // Sums the ingredients' discount totals, for example a product discount of 10 with
                // ingredient discounts of 2 and 3 gives the parent a discount of 15.
                double ingredientDiscount = 0.0;
                if (serverProduct.getIngredients() != null) {
                    for (ServerProduct ingredient : serverProduct.getIngredients()) {
                        Product child = new Product();

                        child.setId(ingredient.getId());
                        child.setName(ingredient.getName());
                        child.setQuantity(ingredient.getQuantity());
                        child.setVat(ingredient.getVat());
                        child.setExtId(ingredient.getExtId());
                        child.setExtService(ingredient.getExtService());
                        child.setUnit(ingredient.getUnit());
                        child.setDiscount(new Discount(DiscountType.AMOUNT, ingredient.getDiscountTotal()));
                        child.setPrice(ingredient.getPrice());

                        ingredients.add(child);
                        ingredientDiscount += ingredient.getDiscountTotal();
                    }
                }

                product.setIngredients(ingredients);

                // the product's discount also covers the discounts of its ingredients
                Discount productDiscount = product.getDiscount();
                productDiscount.updateDiscount(DiscountType.AMOUNT, productDiscount.getValue() + ingredientDiscount);

                products.add(product);
            }

            // The payment method is mapped from the stored transaction's server string, and the
            // second receipt argument is left null.
            PaymentMethod paymentMethod = PaymentMethod.fromServerString(transactionEx.getMethod());
            FiscalReceipt fiscalReceipt = FiscalReceipt.create(products)
                    .setData(paymentMethod, null);

            printerController.getPrinter().printFiscalReceipt(context, fiscalReceipt, new BaseWaitingTask.Listener() {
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
     * Only a successful print marks the check as printed, keyed by transaction number, and hides
     * the print button, so a failed print leaves the button available for another try.
     */
    private void updateUIAfterPrint() {
        if (printerController.getPrinter().isPrintedOk()) {
            // successful print
            offlineModeController.setCheckPrinted(transactionEx.getNumber());

            btnPrintCheck.setVisibility(View.GONE);
        }
    }

    /**
     * The slip button only closes the print overlay, as cancel does.
     */
    public void onPrintSlipBtnClick() {
        hidePrintDialog();
    }

    public void onPrintCancelBtnClick() {
        hidePrintDialog();
    }

    private void hidePrintDialog() {
        flPrintCheck.setVisibility(View.GONE);
    }

    /**
     * Back works in two steps: in edit mode it only leaves edit mode, otherwise it returns through
     * the host callback.
     */
    public void onBackBtnClick() {

        if (paymentInfoAdapter.isEditable()) {
            paymentInfoAdapter.setEditable(false);
        } else {
            intf.onBack();
        }

    }

    /**
     * Refund also works in two steps: the first press enters edit mode, the second refunds only if
     * refund-all is selected or at least one product is chosen, and otherwise shows an alert.
     */
    public void onRefundBtnClick() {

        if (!paymentInfoAdapter.isEditable()) {
            paymentInfoAdapter.setEditable(true);
        } else {
            if (paymentInfoAdapter.isRefundAllSelected() || paymentInfoAdapter.getSelectedProducts().size() > 0) {
                tryRefund();
            } else {
                AlertHelper.showAlert(context, R.string.f_payment_info_empty_payments_alert_message);
            }
        }
    }

    /**
     * Stores the adapter's purchase list as JSON in Global and passes the clamped refundAmount,
     * the description text and the same list to basketController before the host continues.
     * refundAmount must already be current from udpateUI.
     */
    private void tryRefund() {
        Gson gson = new Gson();
        List<ServerProductResponse> productList = paymentInfoAdapter.getServerPurchase();
        Global.setRefundPurchase(context, gson.toJson(productList));
        basketController.setRefundParams(context, refundAmount, etRefundDescription.getText().toString(), productList);

        intf.onRefund();
    }


   public void onFooterClicked() {
        if (paymentInfoAdapter.isEditable()) {
            // Refund-all is offered only when the remaining amount parses above zero and is not
            // already selected; a non-numeric amount_rest makes Double.valueOf throw.
            if (!(Double.valueOf(transactionEx.getAmount_rest()) <= 0.0)) {
                if (!paymentInfoAdapter.isRefundAllSelected()) {
                    paymentInfoAdapter.setRefundAll();
                    udpateUI(paymentInfoAdapter.getRefundAmout());
                }
            }

        }
    }

    public void onDescCancelBtnClick() {
        hideKeyboard();
        flRefundDescription.setVisibility(View.GONE);
    }

    public void onPrintCheckBtnClick() {
        flPrintCheck.setVisibility(View.VISIBLE);
    }

    /**
     * Returns silently without a context. It hides the print overlay and the refund-print
     * controls, wires the adapter and list, and loads only when a stored transaction exists.
     */
    public void init() {

        if (context == null) {
            return;
        }

        transactionEx = Global.getTransactionEx(context);
        flPrintCheck.setVisibility(View.GONE);
        btnPrintRefund.setVisibility(View.GONE);
        tvPrintRefundHelp.setVisibility(View.GONE);

        // The adapter starts with no data; the load callback fills it with update, and each of its
        // change notifications recomputes the refund amount.
        paymentInfoAdapter = new PaymentInfoAdapter(context, null, new PaymentInfoAdapter.PaymentInfoAdapterIntf() {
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
     * Clamps the requested amount to amount_rest, for example 500 requested with 300 remaining
     * stores 300. The label shows the clamped value, while the condition tests the unclamped
     * parameter.
     */
    private void udpateUI(double refundAmount) {
        // the refund cannot exceed the remaining amount
        double maxRevert = Double.valueOf(transactionEx.getAmount_rest());
        this.refundAmount = refundAmount > maxRevert ? maxRevert : refundAmount;

        if (btnRefund != null) {
            if (paymentInfoAdapter.isEditable() && refundAmount > 0.0) {
                btnRefund.setText(String.format(Locale.getDefault(), "Возврат\n%s", Utils.priceFormat(this.refundAmount)));
            } else {
                btnRefund.setText("Возврат");
            }
            // The footer selector is refreshed only when the layout has a refund button.
            updateFooter();
        }
    }

    public void setIntf(FPaymentInfoIntf intf) {
        this.intf = intf;
    }

    /**
     * The radio icon appears only in edit mode when the loaded operation allows reversal; it shows
     * checked when refund-all is selected and is cleared otherwise. paymentInfo must be loaded
     * before this runs.
     */
    private void updateFooter() {
        if (ivSelector != null) {
            if (paymentInfoAdapter.isEditable() && paymentInfo.getReversal()) {
                if (paymentInfoAdapter.isRefundAllSelected()) {
                    ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_checked_blue_def));
                } else {
                    ivSelector.setImageDrawable(ResourseUtils.getDrawable(context, R.drawable.ic_radio_button_unchecked_black_def));
                }
            } else {
                ivSelector.setImageDrawable(null);
            }
        }
    }

    /**
     * Returns when the layout has no discount header. The discount row shows only for a non-null,
     * non-zero discount.
     */
    private void initFooter() {

        if (tvDiscountHeader == null) {
            return;
        }

        updateFooter();
        if (paymentInfo.getDiscount() != null && paymentInfo.getDiscount() != 0) {
            tvDiscountHeader.setVisibility(View.VISIBLE);
            tvDiscountAmount.setText(String.format(Locale.getDefault(), "%s %s", Utils.doubleFormat(paymentInfo.getDiscount()), getString(R.string.ruble)));
        } else {
            tvDiscountHeader.setVisibility(View.GONE);
            tvDiscountAmount.setText("");
        }

        double amount;

        // With amount "1200", both totals show 1200. With no amount and a discount of 50, the
        // check total shows 50 and the total shows 0.
        amount = paymentInfo.getAmount() != null ? Double.valueOf(paymentInfo.getAmount()) : (paymentInfo.getDiscount() == null ? 0.0 : paymentInfo.getDiscount()) + 0.0;
        tvCheckTotalPrice.setText(Utils.priceFormat(amount));

        amount = paymentInfo.getAmount() != null ? Double.valueOf(paymentInfo.getAmount()) : 0.0;
        tvTotalPrice.setText(Utils.priceFormat(amount));

    }


    /**
     * Replaces the transaction, shows the host activity's loader, resets the buttons and reloads.
     * A null transaction leaves the previous screen state unchanged.
     */
    public void updatePayment(TransactionEx paymentEx) {
        this.transactionEx = paymentEx;
        if (transactionEx != null) {

            ((BaseFragmentActivity) context).showLoader("");

            updateUI();
            loadPaymnetInfo();
        }
    }


    /**
     * Signs a JSON object holding the session, operation id, app version, OS and timezone offset
     * with NetUtils.getSig, then sends the same values with the signature. The two sets of values
     * must stay in step. The reversal flag is captured before the call and copied onto the
     * server's operation.
     */
    private void loadPaymnetInfo() {
        showWaitingDialog(false);

        final String session = Global.getSessionKey(context);
        final String id = transactionEx.getId();
        final boolean rev = transactionEx.getReversal();

        String version;
        try {
            // If the package lookup fails, an empty version is sent and signed.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }

        final String os = "android";
        final String tz = String.valueOf(com.melnenia.lib.utils.Utils.getOffsetTimeZone());

        JSONObject json = new JSONObject();
        try {
            json.put("session_key", session);
            json.put("idOperation", id);
            json.put("app_version", version);
            json.put("os", os);
            json.put("tz", tz);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sig = NetUtils.getSig(json);

        melneNiaAPI.getPaymentInfo(session, id, sig, version, os, tz).enqueue(new Callback<MelneniaResponse<PaymentInfoResponse>>() {
            @Override
            public void onResponse(Call<MelneniaResponse<PaymentInfoResponse>> call, Response<MelneniaResponse<PaymentInfoResponse>> response) {
                if (!Utils.isContextAvailable(context)) {
                    return;
                }
                if (response.isSuccessful()) {
                    // A response code of 0 counts as success; any other code shows the server's
                    // message and goes back.
                    if (response.body().getCode() == 0) {
                        paymentInfo = response.body().getData().getOperation();

                        // The server's RRN is written into the transaction stored in Global, not
                        // into the transactionEx field.
                        TransactionEx tr = Global.getTransactionEx(context);
                        tr.setRrn(paymentInfo.getRrn());
                        Global.setTransactionEx(context, tr);

                        // With an empty amount, the footer, buttons and list stay as they were,
                        // and only the waiting dialog is hidden.
                        if (!TextUtils.isEmpty(paymentInfo.getAmount())) {

                            paymentInfo.setReversal(rev);
                            initFooter();

                            // show payment info ui
                            if (btnPrintCheck != null) {
                                if (paymentInfo == null || !printerController.isFiscalPrinterConnected(context)) {
                                    btnPrintCheck.setVisibility(View.GONE);
                                } else {

                                    // An unparsable type counts as 2. The print button shows only
                                    // with a connected fiscal printer, an unprinted cheque and a
                                    // type other than 2.
                                    int type;
                                    try {
                                        type = Integer.valueOf(transactionEx.getType());
                                    } catch (Throwable t){
                                        type = 2;
                                    }

                                    boolean isAlradyRefunded = type == 2;

                                    if (!paymentInfo.getIsFiscalChequePrinted() && !isAlradyRefunded) {
                                        btnPrintCheck.setVisibility(View.VISIBLE);
                                    } else {
                                        btnPrintCheck.setVisibility(View.GONE);
                                    }
                                }
                            }

                            if (btnRefund != null) {
                                // Refund stays available when the transaction allows reversal.
                                if (transactionEx == null || transactionEx.getReversal()) {
                                    btnRefund.setVisibility(View.VISIBLE);
                                } else {
                                    btnRefund.setVisibility(View.GONE);
                                }
                            }

                            Type layoutType = new TypeToken<List<ServerProductResponse>>() {
                            }.getType();

                            // The purchase arrives as a JSON string; the TypeToken keeps the
                            // element type so Gson builds ServerProductResponse objects.
                            List<ServerProductResponse> products = (List<ServerProductResponse>) new Gson().fromJson(response.body().getData().getOperation().getPurchase(), layoutType);

                            paymentInfoAdapter.update(products, response.body().getData().getOperation());

                        }

                    } else {
                        onFailedLoadData(response.body().getMessage());
                    }
                } else {
                    onFailedLoadData(getString(R.string.server_connection_error));
                }
                // Success or server error, the waiting dialog is hidden here; like onFailure,
                // this runs only while the context is still available.
                hideWaitingDialog();
            }

            @Override
            public void onFailure(Call<MelneniaResponse<PaymentInfoResponse>> call, Throwable t) {
                if (Utils.isContextAvailable(context)) {
                    onFailedLoadData("Ошибка подключения к сети");
                    hideWaitingDialog();
                }

            }
        });

    }


    /**
     * Shows the error and then runs the back logic, which leaves the screen outside edit mode and
     * otherwise only exits edit mode.
     */
    private void onFailedLoadData(String s) {
        showError(s);
        onBackBtnClick();
    }

    /**
     * Returns when the layout has no slip help view. It hides every action button until the load
     * callback shows the allowed ones, then sets the basket's payment method from the transaction.
     */
    private void updateUI() {
        if (tvPrintSlipHelp == null) {
            return;
        }

        tvPrintSlipHelp.setVisibility(View.GONE);
        btnPrintSlip.setVisibility(View.GONE);
        btnPrintCheck.setVisibility(View.GONE);
        btnRefund.setVisibility(View.GONE);

        // show the creation time followed by the date; fall back to the raw date
        try {
            SimpleDateFormat createdFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // The creation time is parsed as "dd.MM.yyyy HH:mm:ss" and shown as the time and then
            // the date. On a parse or number failure the raw date string is shown instead.
            Date created = createdFormat.parse(transactionEx.getCreated());
            tvTime.setText(Html.fromHtml(String.format(Locale.getDefault(),
                    "<font color=#333437>%s</font>&emsp;<font color=#999A9C>%s</font>",
                    timeFormat.format(Long.valueOf(created.getTime())), dateFormat.format(Long.valueOf(created.getTime())))));
        } catch (NumberFormatException e) {
            tvTime.setText(transactionEx.getDate());
        } catch (ParseException e) {
            e.printStackTrace();
            tvTime.setText(transactionEx.getDate());
        }

        basketController.setPaymentMethod(context, PaymentMethod.fromServerString(transactionEx.getMethod()));
    }

   /**
    * Tapping the description does nothing here.
    */
   public void onRefundDescriptionClick() {
    }

    /**
     * Implemented by the host to leave the screen or continue a refund after tryRefund has stored
     * its parameters.
     */
    public interface FPaymentInfoIntf {
        void onBack();

        void onRefund();
    }

}
