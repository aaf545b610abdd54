/*
 * Stand-in for the Ingenico PCL service: a bound service whose companion terminal is connected
 * (announced by the STATE_CHANGED broadcast) and approves a payment with one test card, printing
 * its slip through the registered callback (Cp1251 text, source 0x7f).
 */
package com.ru.ingenico.pclservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ingenico.pclservice.IPclServiceCallback;

import java.nio.charset.Charset;
import java.util.Locale;

public class PCLServiceExtended extends Service {

    private static final String ACTION_STATE_CHANGED = "com.ingenico.pclservice.intent.action.STATE_CHANGED";
    private static final byte SOURCE_SLIP = 0x7f;
    private static final String MASKED_PAN = "************0010";

    public class PCLExtendedBinder extends Binder {
        public PCLServiceExtended getService() {
            return PCLServiceExtended.this;
        }
    }

    private final IBinder binder = new PCLExtendedBinder();
    private IPclServiceCallback callback;
    private int authorizationNumber;

    @Override
    public IBinder onBind(Intent intent) {
        sendState("CONNECTED");
        return binder;
    }

    @Override
    public void onDestroy() {
        sendState("DISCONNECTED");
        super.onDestroy();
    }

    public void registerCallback(IPclServiceCallback callback) {
        this.callback = callback;
    }

    /**
     * The terminal reads the test card and approves; the result goes to transactionResult and
     * the slip to the callback.
     */
    public boolean doTransaction(Transaction transaction, Transaction transactionResult) {
        authorizationNumber++;
        transactionResult.success = true;
        transactionResult.authorizationCode = String.format(Locale.US, "%06d", authorizationNumber);
        if (callback != null && callback.shouldStartReceipt(SOURCE_SLIP) == 0) {
            printLine("ОПЛАТА");
            printLine("КАРТА " + MASKED_PAN);
            printLine("КОД АВТОРИЗАЦИИ " + transactionResult.authorizationCode);
            printLine("ОДОБРЕНО");
            callback.shouldFeedPaper(2);
            callback.shouldEndReceipt();
        }
        return transactionResult.success;
    }

    private void printLine(String line) {
        callback.shouldPrintRawText(line.getBytes(Charset.forName("Cp1251")), SOURCE_SLIP,
                (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    private void sendState(String state) {
        Intent intent = new Intent(ACTION_STATE_CHANGED);
        intent.putExtra("state", state);
        sendBroadcast(intent);
    }
}
