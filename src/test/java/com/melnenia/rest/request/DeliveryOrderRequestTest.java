/*
 * Feeds raw reply strings straight to DeliveryOrderRequest.getResponse and checks the Result it
 * builds, with no network call. The first test reads a full order, then the camelCase key
 * spellings, a string flag and a null extra-fields value. The second test reads a server refusal
 * and a body that is not JSON.
 */
package com.melnenia.rest.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnenia.lib.beans.Product;
import com.melnenia.lib.beans.Result;
import com.melnenia.rest.result.DeliveryOrderResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** D1's integration/orderInfo reply as the app reads it: the order, its extra fields and flags, and the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryOrderRequestTest {

    /**
     * One request object serves every parse in a test, and getResponse is called on it several
     * times.
     */
    private final DeliveryOrderRequest request = new DeliveryOrderRequest(RuntimeEnvironment.getApplication());

    @Test
    public void orderReplyGivesGoodsContactsInnExtraFieldsAndFlags() {
        // The reply uses snake_case keys such as recipient_inn and add_fields, and it carries an
        // unknown key that must not break the parse.
        Result<DeliveryOrderResult> reply = request.getResponse("{\"error\":0,\"message\":\"\",\"data\":{\"phone\":\"79267770011\","
                + "\"email\":\"c@example.org\",\"discount\":50.5,\"recipient_inn\":\"7709876543\",\"add_fields\":{\"courier\":\"7\"},"
                + "\"showInfo\":\"1\",\"info\":\"Позвонить\",\"showNotDeliveryButton\":true,\"unknown\":1,"
                + "\"items\":[{\"id\":\"d1\",\"name\":\"Пицца\",\"price\":550,\"quantity\":1.5,\"discountTotal\":5,\"type\":\"uneditable\"}]}}");
        assertEquals(0, reply.getErrorCode());
        DeliveryOrderResult order = reply.getEntity();
        assertEquals("79267770011", order.getPhone());
        assertEquals(50.5, order.getDiscount(), 0);
        assertEquals("7709876543", order.getRecipientInn());
        // An add_fields JSON object comes back as its compact JSON text, not as a map.
        assertEquals("{\"courier\":\"7\"}", order.getAddFields());
        assertTrue(order.isShowNotDeliveryButton());
        Product line = order.getItems().get(0);
        assertEquals(1.5, line.getQuantity(), 0);
        assertEquals(5, line.getDiscountTotal(), 0);
        assertEquals("uneditable", line.getType());

        // The camelCase spellings are read too. A plain-string addFields is kept as is, and
        // showNotDeliveryButton given as the string "0" reads as false, while the boolean true
        // above reads as true.
        order = request.getResponse("{\"error\":0,\"data\":{\"recipientInn\":\"500100732259\",\"addFields\":\"a=1\",\"showNotDeliveryButton\":\"0\"}}").getEntity();
        assertEquals("500100732259", order.getRecipientInn());
        assertEquals("a=1", order.getAddFields());
        assertFalse(order.isShowNotDeliveryButton());
        // A JSON null for add_fields yields null, not the text "null".
        assertNull(request.getResponse("{\"error\":0,\"data\":{\"add_fields\":null}}").getEntity().getAddFields());
    }

    @Test
    public void refusalKeepsTheServersCodeAndTextAndAnUnreadableBodyIsMinusOne() {
        // With a non-zero error and no data, the code and text are kept and the entity stays null.
        Result<DeliveryOrderResult> refused = request.getResponse("{\"error\":404,\"message\":\"Заказ D-404 не найден.\"}");
        assertEquals(404, refused.getErrorCode());
        assertEquals("Заказ D-404 не найден.", refused.getMessage());
        assertNull(refused.getEntity());
        // A body that is not JSON gives error code -1 rather than an exception.
        assertEquals(-1, request.getResponse("<html>502</html>").getErrorCode());
    }
}
