/*
 * Runs a delivery handover flow. The user enters an order number or scans it as a QR code; the
 * order is fetched through DeliveryModel and its items are shown in a basket fragment; starting
 * payment stores the purchase, order and recipient data in Global and basketController before
 * handing off to the navigation controller. One shared callback receives every server response;
 * canBack is cleared while a request is pending and set again by each result, which blocks input
 * and back navigation meanwhile. isBasket records which of the two fragments is current, and
 * back() moves from basket to order number to exit. The order discount is spread over positions in
 * cent steps before the purchase is saved.
 */
package com.melnenia.ui.activities.delivery;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.melnenia.lib.beans.Discount;
import com.melnenia.lib.beans.DiscountType;
import com.melnenia.lib.beans.Order;
import com.melnenia.lib.beans.PaymentMethod;
import com.melnenia.lib.beans.Product;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.models.ServerProduct;
import com.melnenia.rest.model.DeliveryModel;
import com.melnenia.rest.params.DeliveryRequestParams;
import com.melnenia.rest.result.DeliveryOrderResult;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.ui.R;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.view.ViewPaymentBtns;
import com.melnenia.utils.AlertHelper;
import com.melnenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeliveryActivity extends BaseFragmentActivity {

    /**
     * Request code for the camera permission; onRequestPermissionsResult opens the scanner only
     * when this code comes back granted.
     */
    private final int REQUEST_CAMERA = 1500;

    protected String TAG = DeliveryActivity.class.getSimpleName();

    protected FDeliveryOrderNumber fOrderNumber;
    protected FDeliveryBasket fBasket;

    protected ViewPaymentBtns vPaymentBtns;

    private List<Fragment> fragments = new ArrayList<>();
    private Fragment lastFragment;

    /**
     * Cleared by onSend when a request starts and set again by each result callback; while false,
     * order lookup, payment start, the not-delivered confirmation, new payment and back are
     * ignored.
     */
    boolean canBack = true;

    /**
     * True after getBasketFragment and false after getOrderNumberFragment; back() and onNewPayment
     * use it to pick the next screen.
     */
    boolean isBasket = false;

    /**
     * Comes from a successful response or, in init, from the model's cache; savePurchase and
     * updateOrder read its discount, INN and additional fields, so payment needs it to be
     * non-null.
     */
    private DeliveryOrderResult lastResult;
    /**
     * Kept so notDeliveredRequest can resend the number the last lookup used.
     */
    private String lastOrderNumber;
    /**
     * Created once by getModelCallback and shared by the order lookup and the not-delivered
     * request.
     */
    private DeliveryModel.DeliveryCallback _deliveryCallback;


    /**
     * Info dialog from the last success; dismissed when not-delivered succeeds or on an auth
     * error.
     */
    private AlertDialog dialogMain = null;



    /**
     * Builds the fragment and its listener only once and reuses them. Each call also resets
     * isBasket and shows the keyboard, so call it only when switching to this screen.
     */
    private FDeliveryOrderNumber getOrderNumberFragment(){

        if(fOrderNumber == null){
            fOrderNumber = new FDeliveryOrderNumber_();
            fOrderNumber.setIntf(new FDeliveryOrderNumber.FDeliveryOrderNumberIntf() {
                @Override
                public void orderNumber(String number) {

                    // Input that arrives while a request is pending is dropped, and the number is
                    // only remembered when a lookup is actually sent.
                    if (canBack) {
                        lastOrderNumber = number;
                        DeliveryModel.getInstance().getOrder(context, getModelCallback(), getParams(number));
                    }

                }

                @Override
                public void onQRScanStarted() {
                    // Without camera permission, the system prompt is asked for first and the scan
                    // resumes in onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(context,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DeliveryActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA);
                    } else {
                        openQRScanner();
                    }
                }
            });
        }

        isBasket = false;
        showKeyboard();

        return fOrderNumber;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a denial does nothing.
        if(requestCode == REQUEST_CAMERA && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openQRScanner();
        }
    }

    protected void openQRScanner() {
        // The cast expects context to be this activity; the scan result comes back through
        // onActivityResult.
        IntentIntegrator integrator = new IntentIntegrator((Activity)context);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Сканирование баркода");
        integrator.setCameraId(0);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }

    /**
     * Lazily builds the basket fragment with the shared payment buttons view; calling it marks the
     * basket as current and hides the keyboard.
     */
    private FDeliveryBasket getBasketFragment(){

        if(fBasket == null){
            fBasket = new FDeliveryBasket_();
            fBasket.setIntf(new FDeliveryBasket.FDeliveryBasketIntf() {
                @Override
                public void startPayment(List<Product> goods, double total, PaymentMethod paymentMethod, String phone, String email) {

                    if(canBack) {
                        // The purchase and order are written before navigation, so the next
                        // payment step can read them from Global and basketController.
                        updateOrder(goods, total, phone, email);
                        navigationController.navigateAfterPaymentTypeSelected(context, paymentMethod, printerController, lifehubTerminalPaymentController);
                    }

                }

                @Override
                public void btnsVisibilityChanged(boolean isVisible) {
                    // The toolbar is hidden while the payment buttons are shown and shown again
                    // when they go.
                    if(isVisible){
                        fToolbar.hide();
                    }else{
                        fToolbar.show();
                    }
                }
            }, vPaymentBtns);
        }

        isBasket = true;
        hideKeyboard();

        return fBasket;
    }


    /**
     * Splits an order-level discount across positions in proportion to each line total, rounded
     * down, and then hands the missing cents out. With floor2 cutting to cents: two lines of 10
     * and 20, total 30, discount 10 give 3.33 and 6.66, a sum of 9.99; the leftover 0.01 then
     * raises the first line to 3.34.
     */
    public static void smoothDiscount(List<ServerProduct> products, double discount, double total) {
        for (ServerProduct product : products) {
            double totalPos = Utils.round2(product.getPrice() * product.getQuantity());
            double discountPos = totalPos / total * discount;
            product.setDiscountTotal(Utils.floor2(discountPos));
        }
        // The tiny addend keeps a remainder such as 0.0099999 from flooring to zero through
        // floating-point error.
        smoothDiscountOffset(products, Utils.floor2(discount - calcDiscount(products) + 0.00001));
    }

    /**
     * Adds the leftover one cent at a time, filling the first product until the leftover runs out
     * or the product's discount reaches its line total, then moving on. Any cents no line can
     * absorb stay unassigned.
     */
    private static void smoothDiscountOffset(List<ServerProduct> products, double discount) {
        for (ServerProduct product : products) {
            if (discount <= 0)
                return;

            // A line can take another cent only while at least one cent of its rounded total is
            // still undiscounted.
            while (discount > 0 && Utils.round2(product.getPrice() * product.getQuantity()) - product.getDiscountTotal() >= 0.01) {
                discount = Utils.round2(discount - 0.01);
                double posDiscount = product.getDiscountTotal();
                posDiscount += 0.01;
                posDiscount = Utils.round2(posDiscount);
                product.setDiscountTotal(posDiscount);
            }
        }
    }

    /**
     * Sum of the assigned per-position discounts, rounded, used to find the leftover.
     */
    private static double calcDiscount(List<ServerProduct> products) {
        double discount = 0.0;
        for (ServerProduct product : products) {
            discount += product.getDiscountTotal();
        }
        return Utils.round2(discount);
    }

    /**
     * Turns the basket goods into ServerProduct entries with distributed discounts. It saves them
     * as JSON under a products key through Global, then converts them into model products for
     * basketController, with the contact data. It reads lastResult, so it must not run before a
     * result exists.
     */
    private void savePurchase(List<Product> goods, double total, String phone, String email) {


        List<ServerProduct> purchase = new ArrayList<>();

        double totalProduct = 0;
        for (Product product : goods) {
            purchase.add(new ServerProduct(product, product.getCount()));
            // Each line is rounded the same way smoothDiscount rounds it, so the proportions are
            // computed against a consistent total.
            totalProduct += Utils.round2(product.getCount() * product.getPrice());
        }

        // Without an order discount, the positions keep the discountTotal they were created with.
        if (lastResult.getDiscount() > 0) {
            smoothDiscount(purchase, lastResult.getDiscount(), Utils.round2(totalProduct));
        }

        String js = new Gson().toJson(purchase);
        String json = "{\"products\":" + js + "}";
        Global.setPurchase(context, json);

        List<com.melnenia.models.Product> products1 = new ArrayList<>();

        for(ServerProduct serverProduct : purchase){
            com.melnenia.models.Product product = new com.melnenia.models.Product();
            product.setId(serverProduct.getId());
            product.setName(serverProduct.getName());
            product.setQuantity(serverProduct.getQuantity());
            product.setPrice(serverProduct.getPrice());
            // Each position carries its distributed share as a fixed-amount discount.
            product.setDiscount(new Discount(DiscountType.AMOUNT, serverProduct.getDiscountTotal()));
            product.setDiscountTotal(serverProduct.getDiscountTotal());
            product.setVat(serverProduct.getVat());
            product.setUnit(serverProduct.getUnit());
            product.setExtId(serverProduct.getExtId());
            product.setExtService(serverProduct.getExtService());
            products1.add(product);
        }

        basketController.setPositionsForDelivery(products1, total);
        basketController.saveOnDeviceOff(context);
        basketController.savePhoneAndEmail(context, phone, email);
    }

    /**
     * Saves the purchase, then updates the stored order with the paid total and a readable
     * description, and stores the recipient INN and additional fields from lastResult. For
     * example, two items give "Tea x 2 = 3.00, Cup x 1 = 5.50".
     */
    private void updateOrder(List<Product> goods, double total, String phone, String email) {

        savePurchase(goods, total, phone, email);

        StringBuilder buf = new StringBuilder();
        for (Product item : goods) {
            double price = item.getPrice();

            if (buf.length() > 0)
                buf.append(", ");

            buf.append(item.getName());
            buf.append(" x ");
            buf.append(item.getCount());
            buf.append(" = ");
            // Locale.US forces a dot decimal separator whatever the device locale.
            buf.append(String.format(Locale.US, "%.2f", item.getCount() * price));
        }
        Order order = Global.getOrderN(context);
        order.setAmount(total);
        order.setDescription(buf.toString());
        Global.setOrder(context,order);
        Global.setINN(context, lastResult.getRecipientInn());
        Global.setAdditionalData(context, lastResult.getAddFields());
    }


    @Override
    public void save() {

    }

    /**
     * Starts AccessUpdaterService, then resumes the basket from a cached result if the model has
     * one, otherwise opens order entry.
     */
    public void init(){
        if(Global.isNewPayment()){
            Global.setNewPayment(false);
        }
        this.startService(new Intent(this, AccessUpdaterService.class));
        lastResult = DeliveryModel.getInstance().getCachedResult();
        if(lastResult == null){
            toOrderNumber();
        }else{
            toBasket(lastResult.getItems(), lastResult.getDiscount());
        }
    }


    /**
     * The cache is cleared so a later init does not bring back the abandoned basket.
     */
    protected void toOrderNumber(){
        DeliveryModel.getInstance().clearCacheResult();
        replaceFragment(getOrderNumberFragment());
    }

    /**
     * The goods and discount are pushed into the fragment before it is shown, so a reused fragment
     * displays the new order.
     */
    protected void toBasket(List<Product> goods, double discount){
        FDeliveryBasket fragment = getBasketFragment();
        fragment.updatePurchasedGoods(goods, discount);
        replaceFragment(fragment);
    }

    private DeliveryRequestParams getParams(String orderId){
        User user = Global.getUserN(context);
        return new DeliveryRequestParams(user.getLogin(), user.getPsw(), orderId);
    }

    /**
     * Reuses the last looked-up number; it assumes a lookup has already happened.
     */
    protected void notDeliveredRequest(){
        DeliveryModel.getInstance().notDelivered(context, getModelCallback(), getParams(lastOrderNumber));
    }

    private DeliveryModel.DeliveryCallback getModelCallback(){
        if(_deliveryCallback == null){
            _deliveryCallback = new DeliveryModel.DeliveryCallback() {
                @Override
                public void onSuccess(DeliveryOrderResult result) {

                    canBack = true;
                    hideProgressDialog();

                    lastResult = result;

                    basketController.savePhoneAndEmail(context, result.getPhone(), result.getEmail());

                    List<Product> products = result.getItems();

                    // The editable count starts at the server quantity, and the server discount is
                    // kept separately as a cached value.
                    for(Product product : products){
                        product.setCount(product.getQuantity());
                        product.setCachedDiscountTotal(product.getDiscountTotal());
                    }

                    toBasket(products, result.getDiscount());

                    // The info dialog only appears when the server flag is exactly "1". Its cancel
                    // button asks for confirmation before sending the not-delivered request.
                    if(result.getShowInfo().equals("1")){
                        dialogMain = showDeliveryAlert(context, result.getInfo(), result.isShowNotDeliveryButton(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if(canBack){
                                    AlertHelper.showAlert2Buttons(context, "Вы уверены, что хотите отметить заказ как недоставленный?", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            notDeliveredRequest();
                                        }
                                    });
                                }

                            }
                        });
                    }
                }

                @Override
                public void onNotDeliveredSuccess() {
                    canBack = true;
                    hideProgressDialog();
                    // Dismissal is wrapped because the dialog's window may already be gone; any
                    // failure is ignored.
                    if(dialogMain != null){
                        try{
                            dialogMain.dismiss();
                        }catch (Throwable ignored){}
                    }

                    AlertHelper.showAlert(context, "Заказ отмечен как недоставленный.", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the user confirms, the entered number is cleared and back()
                            // runs. From the basket that closes the payment buttons or returns to
                            // order entry.
                            if(fOrderNumber != null){
                                fOrderNumber.clearFields();
                            }
                            back();
                        }
                    });
                }

                @Override
                public void onError(String message) {

                    canBack = true;
                    hideProgressDialog();

                    AlertHelper.showAlert(context, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                }

                @Override
                public void onAuthError(String message) {

                    canBack = true;
                    hideProgressDialog();
                    if(dialogMain != null){
                        try{
                            dialogMain.dismiss();
                        }catch (Throwable ignored){}
                    }
                    authError();
                }

                @Override
                public void onSend() {

                    // Marks a request in flight and shows a waiting dialog; every other callback
                    // undoes both.
                    canBack = false;
                    showWaitingDialog(false);

                }
            };
        }

        return _deliveryCallback;
    }

    /**
     * Always clears the order number field and calls the toolbar menu action. It also leaves the
     * basket for order entry, but only when no request is pending.
     */
    @Override
    public void onNewPayment() {

        if(fOrderNumber != null){
            fOrderNumber.clearFields();
        }

        if (canBack) {
            if(isBasket)
                toOrderNumber();
        }
        fToolbar.onMenuClicked();
    }

    /**
     * From the basket, the first back closes open payment buttons and the next returns to order
     * entry. From order entry it exits. Nothing happens while a request is pending.
     */
    @Override
    public void back() {

        if(canBack){
            if(isBasket){

                if(vPaymentBtns.isOpen()){
                    vPaymentBtns.close();
                }else{
                    toOrderNumber();
                }

            }else{
                exit();
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

            // parseActivityResult returns null for request codes not used by the scanner, so other
            // results fall through.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (scanResult != null) {
                if (scanResult.getContents() != null) {
                    try {

                        // Any exception while handing the scanned text to the fragment is shown as
                        // a barcode error alert.
                        fOrderNumber.setBarcodeResult(scanResult.getContents());

                    } catch (Exception ignored) {

                        AlertHelper.showAlert(context, new Handler(), getString(R.string.tanuki_error_barcode));

                    }
                }
            }
    }


    /**
     * Each fragment is added to the container the first time it is shown and later only toggled.
     * The previous one is hidden, so fragment state survives switches. If the activity is not
     * visible, the switch does not happen, and any error is swallowed.
     */
    @Override
    protected void replaceFragment(Fragment f) {

        try {

            if (isActivityVisible()) {

                // Payment buttons and the back arrow appear only with the basket; other screens
                // get the menu button.
                Utils.setVisibility(vPaymentBtns, fBasket == f);

                if(fBasket == f){
                    if(fToolbar != null) fToolbar.showBackBtn();
                }else{
                    if(fToolbar != null) fToolbar.showMenuBtn();
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

                if (!fragments.contains(f)) {
                    ft.add(R.id.flConteiner, f);
                    fragments.add(f);
                    if (lastFragment != null) {
                        ft.hide(lastFragment);
                    }
                } else {
                    if (lastFragment != null) {
                        ft.hide(lastFragment);
                    }
                    ft.show(f);
                }
                lastFragment = f;
                ft.commit();
            }

        } catch (Throwable ignored) {
        }
    }









    /**
     * Shows a non-cancelable message dialog with a neutral continue button and an optional
     * delivery-failed button wired to the second listener. It returns null when the context is
     * unavailable or building the dialog throws.
     */
    public AlertDialog showDeliveryAlert(Context context, String message, boolean isShowButton, DialogInterface.OnClickListener onCLickListener, final View.OnClickListener onClickListener1) {
        AlertDialog dialog = null;

        if (com.melnenia.lib.utils.Utils.isContextAvailable(context)) {

            try {

                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dialogView = layoutInflater.inflate(R.layout.delivery_message_content, null);

                TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);

                tvMessage.setText(message);

                btnCancel.setOnClickListener(onClickListener1);
                btnCancel.setText("Доставка не состоялась");

                // The delivery-failed button is shown only when isShowButton is true.
                Utils.setVisibility(btnCancel, isShowButton);

                dialog = new AlertDialog.Builder(context)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setNeutralButton(R.string.delivery_next, onCLickListener)
                        .show();
                AlertHelper.updateBtnsColor(context, dialog);

            } catch (Exception e) {
                e.printStackTrace();
                dialog = null;
            }

        }
        return dialog;
    }

}
