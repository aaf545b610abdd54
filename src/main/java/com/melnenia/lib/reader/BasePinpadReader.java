package com.melnenia.lib.reader;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.melnenia.lib.reader.utils.PinpadBluetoothDevice;

import java.util.List;
import java.util.Map;

/**
 * Base for pinpad readers. Subclasses drive the session, and every event goes to intf, which
 * updateContextAndIntf may replace.
 */
public abstract class BasePinpadReader {
    public static final String KEY_TERMINAL_CAPABILITIES = "KEY_TERMINAL_CAPABILITIES";
    public static final String KEY_NEED_UPDATE_CONFIG = "KEY_NEED_UPDATE_CONFIG";

    /**
     * Pairs a session key with its kcv value.
     */
    public static class SessionKeyInfo {
        public String key;
        public String kcv;

        public SessionKeyInfo(String key, String kcv) {
            this.key = key;
            this.kcv = kcv;
        }
    }

    public enum TransactionMethod {
        ICC, MCR, NFC;

        /**
         * Only ICC and NFC count as EMV; MCR does not.
         */
        public boolean isEmv() {
            return this == ICC || this == NFC;
        }
    }

    public interface PinpadReaderCallback {

        // Asked when ready to start an EMV transaction session; returns the method to use
        TransactionMethod transactionMethod();

        // Called on a failure during card reading, configuration...
        void onFail(String errorMesasge, final boolean needMusicOrRetry);

        void onAuthError(String authError);

        // Called when a card is detected
        void onCardDetected();

        // Called every time the pinpad wants a key set to be loaded
        void onSessionKeyLoadingRequest(String keyName);

        void onConfiguring();

        // Called when the reader is ready to accept a card
        void onWaitCard();

        // Result of key loading: true if the key was loaded to the pinpad
        void onKeyLoaded(boolean ok);

        // Called when connecting to a pinpad
        void onConnecting(final PinpadBluetoothDevice device);

        // Called when a pinpad has to be selected
        void onDeviceSelection();

        // Should return the amount to charge
        String getAmount();

        // Called when an application has to be chosen
        void onApplicationSelection();

        boolean transactionRequestWasProcessedByBackend();

        void onStop();

        // Called when the session completed with success
        void onTransactionSuccessful();

        // Called when an online request has to be made
        void onOnlineRequest(final Map<String, String> emvTags, final String track2,
                             final String pan, final TransactionMethod transactionMethod,
                             final boolean needSignature, final boolean needPin);

        // Called when the EMV transaction completed, with all tags
        void onICCCompleted(final Map<String, String> emvTags, String pinBlock);

        boolean waitingCardInsertion();
    }

    protected Context context;
    protected PinpadReaderCallback intf;

    /**
     * The body is empty, so messages passed here are dropped.
     */
    public static void log(String message) {
    }

    /**
     * Does nothing if Bluetooth is already on. The enable prompt is shown only when context is an
     * Activity; any other context gets no prompt.
     */
    public static void enableBluetooth(final Context context) {
        BluetoothAdapter pairedDevices = BluetoothAdapter.getDefaultAdapter();

        if (!pairedDevices.isEnabled()) {
            // This action string is the value of BluetoothAdapter.ACTION_REQUEST_ENABLE.
            Intent enableBT = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // The user's answer arrives in the Activity's onActivityResult with request code
                // 1.
                activity.startActivityForResult(enableBT, 1);
            }
        }
    }

    public abstract void start();

    /**
     * Later reader events go to the new intf and use the new context. Callers can re-attach this
     * way after their screen is recreated.
     */
    public void updateContextAndIntf(final Context context, final PinpadReaderCallback intf) {
        this.context = context;
        this.intf = intf;
    }

    public abstract void stop(final boolean success);

    public abstract void selectDevice(final PinpadBluetoothDevice device);
    public abstract void selectApplication(int appPosition);
    public abstract void cancelSelectApplication();

    public abstract void sendTransactionSuccessedComplete();

    public abstract void sendICCTransactionResult(final boolean ok, final boolean sendAnyway,
                                                  final String authorizationCode, final String r1,
                                                  final String r2, final String r3, final String r4,
                                                  final String r5);
    public abstract void loadSessionKey(final String keyName, final String kcv, final boolean duplicate);

    public abstract boolean needPairing();

    public abstract List<String> getReturnedApplications();

    public abstract void setProperties(final Map<String, String> propertiesMap);
}
