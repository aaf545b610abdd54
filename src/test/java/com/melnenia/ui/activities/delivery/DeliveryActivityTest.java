package com.melnenia.ui.activities.delivery;

import static com.melnenia.Screens.follow;
import static com.melnenia.Screens.tap;
import static com.melnenia.Screens.texts;
import static com.melnenia.Screens.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.melnenia.Screens;
import com.melnenia.lib.logic.Global;
import com.melnenia.rest.model.DeliveryModel;
import com.melnenia.ui.R;
import com.melnenia.ui.receipt.BillPaymentActivity_;
import com.melnenia.ui.receipt.TBillPaymentActivity_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.VendorServer;

/**
 * D1 a courier looks an order up by its number or its QR code and takes the payment; D2 marks it not
 * delivered; and the rules they rest on: the QR code's lines, the server's refusal, the basket's totals.
 */
@RunWith(RobolectricTestRunner.class)
public class DeliveryActivityTest {

    private static final String TABLET = "sw800dp-w1280dp-h800dp-land";
    private static final String ORDER = VendorServer.DELIVERY_ORDER;
    private static final String BASKET = "| Пицца Маргарита | 1 | 550.00 | Сок апельсиновый 1 л | 2 | 150.00 | Скидка: 50.00 | Итого: 800.00 | Оплата";
    private final VendorServer server = Screens.server();

    @Before
    public void fresh() {
        Screens.newProcess();
        // ... and a new process has no order looked up before.
        ReflectionHelpers.setStaticField(DeliveryModel.class, "instance", null);
        server.reset();
    }

    @Test
    public void orderTypedInIsPaidByCashOnPhone() {
        Activity delivery = start();
        Dialog info = lookUp(delivery, ORDER);
        assertEquals("| Позвонить за 10 минут до приезда | Доставка не состоялась | Далее", texts(info.getWindow().getDecorView()));
        Screens.press(info, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(BASKET, texts(delivery));
        tap(delivery, R.id.btnPay);
        assertTrue(texts(delivery), texts(delivery).contains("| 800.00 | +7 (926) 777-0011 | client@example.org |"));
        Activity bill = payByCash(delivery);
        assertTrue(bill instanceof BillPaymentActivity_);
        assertEquals(800, server.refundableRest(VendorServer.DELIVERY_PHONE, Global.getPaymentVerification(bill).getNumber()), 0.001);
        // The order's discount of 50.00 is spread by the lines' shares; the cent left over goes to the first line.
        String purchase = Global.getPurchase(bill);
        assertTrue(purchase, purchase.contains("\"discountTotal\":32.36,\"name\":\"Пицца Маргарита\"") && purchase.contains("\"discountTotal\":17.64,\"name\":\"Сок"));
        assertEquals("7709876543", Global.getINN(bill));
        Screens.click(bill, "Продолжить");
        Activity next = follow(bill, 5000);
        assertTrue(next instanceof DeliveryActivity_);
        assertEquals("| <Назначение платежа> | Далее", texts(next));
    }

    @Test
    public void orderFromQrCodeIsPaidInTablet() {
        RuntimeEnvironment.setQualifiers(TABLET);
        Activity delivery = start();
        Intent scan = scan(delivery);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(IntentIntegrator.QR_CODE, scan.getStringExtra("SCAN_FORMATS"));
        scanned(delivery, scan, "Магазин: Пиццерия\r\nДата: 01.12.2026\r\nСумма: 850.00\r\nТелефон: 79267770011\r\nЗаказ: " + ORDER);
        Screens.press(Screens.alert(5000), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(BASKET, texts(delivery));
        tap(delivery, R.id.btnPay);
        Activity bill = payByCash(delivery);
        assertTrue(String.valueOf(bill), bill instanceof TBillPaymentActivity_);
        assertTrue(texts(bill), texts(bill).contains("800.00 | Оплата прошла успешно"));
    }

    @Test
    public void orderMarkedNotDelivered() {
        Activity delivery = start();
        Dialog info = lookUp(delivery, ORDER);
        Screens.clickIn(info.getWindow().getDecorView(), "Доставка не состоялась");
        Dialog sure = Screens.alert(0);
        assertEquals("Вы уверены, что хотите отметить заказ как недоставленный?", Screens.message(sure));
        Screens.press(sure, DialogInterface.BUTTON_POSITIVE);
        Dialog done = Screens.alert(5000);
        assertEquals("Заказ отмечен как недоставленный.", Screens.message(done));
        assertEquals("notDelivered", server.deliveryStatus(VendorServer.DELIVERY_PHONE, ORDER));
        assertFalse(info.isShowing());
        Screens.press(done, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("| <Назначение платежа> | Далее", texts(delivery));
    }

    @Test
    public void badCodesUnknownOrdersAndEmptyBasketsAreRefused() {
        Activity delivery = start();
        // A code of fewer than five lines has no order number.
        scanned(delivery, scan(delivery), "Магазин: Пиццерия\nЗаказ: " + ORDER);
        Dialog alert = Screens.alert(0);
        assertEquals(delivery.getString(R.string.tanuki_error_barcode), Screens.message(alert));
        Screens.press(alert, DialogInterface.BUTTON_NEUTRAL);
        // A cancelled scan asks nothing.
        shadowOf(delivery).receiveResult(scan(delivery), Activity.RESULT_CANCELED, null);
        assertNull(Screens.dialog());

        Dialog unknown = lookUp(delivery, "D-404");
        assertEquals("Заказ D-404 не найден.", Screens.message(unknown));
        Screens.press(unknown, DialogInterface.BUTTON_NEUTRAL);

        Screens.press(lookUp(delivery, ORDER), DialogInterface.BUTTON_NEUTRAL);
        android.widget.ListView goods = visible(delivery, R.id.lvPurchasedGoods);
        for (int line = 0, taps = 0; line < 2 && taps < 8; taps++) {
            android.view.View minus = visible(goods.getChildAt(line), R.id.ivRemoveGoods);
            if (minus == null) line++;
            else {
                minus.performClick();
                Screens.idle();
            }
        }
        assertTrue(texts(delivery), texts(delivery).contains("Итого: -50.00"));
        tap(delivery, R.id.btnPay);
        Screens.click(delivery, "Оплата наличными");
        assertEquals("Сумма к оплате не может быть меньше нуля.", Screens.message(Screens.alert(0)));
    }

    /** Logs in as the courier: the order lookup screen. */
    private static Activity start() {
        Activity delivery = Screens.logInToStart(VendorServer.DELIVERY_PHONE, VendorServer.DELIVERY_PASSWORD);
        assertTrue(delivery instanceof DeliveryActivity_);
        return delivery;
    }

    /** Types the order number, continues, and returns the alert that answers (the order's info, or an error). */
    private static Dialog lookUp(Activity delivery, String number) {
        Screens.<EditText>visible(delivery, R.id.etOrderNumber).setText(number);
        tap(delivery, R.id.btnContinue);
        return Screens.alert(5000);
    }

    /** Taps the barcode icon as a user who allowed the camera; returns the scanner's intent, which is not opened. */
    private static Intent scan(Activity delivery) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(delivery, R.id.ivBarcode);
        ShadowActivity.IntentForResult started = shadowOf(delivery).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        // the scanner is not opened, so its start leaves the app's list of started screens too
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (started.intent.filterEquals(app.peekNextStartedActivity())) app.getNextStartedActivity();
        return started.intent;
    }

    /** Hands the scanner's result back to the screen, as the scanner does when it read the code. */
    private static void scanned(Activity delivery, Intent scan, String contents) {
        Intent result = new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", IntentIntegrator.QR_CODE);
        shadowOf(delivery).receiveResult(scan, Activity.RESULT_OK, result);
        Screens.idle();
    }

    /** Pays in cash from the open payment choice, without change, and returns the receipt screen. */
    private static Activity payByCash(Activity delivery) {
        Screens.click(delivery, "Оплата наличными");
        Activity amount = follow(delivery, 5000);
        tap(amount, R.id.btnContinue);
        return follow(follow(amount, 5000), 8000);
    }
}
