/*
 * Implements the QPOS service listener interface and routes a subset of the reader's callbacks to
 * five narrower listeners: connection, configuration, key loading, firmware loading and card
 * transaction. Each callback first writes a line prefixed "qpos_callback" through
 * BasePinpadReader.log. Where a callback is forwarded, it then checks the matching listener for
 * null before calling it, so a caller can pass null for any group it does not need. Callbacks
 * without a forward are only logged and their arguments are dropped. The listeners are set once in
 * the constructor and never reassigned, so each adapter instance has a fixed set of receivers.
 */
package com.melnenia.lib.reader.utils.qpos;

import android.bluetooth.BluetoothDevice;

import com.dspread.xpos.QPOSService;
import com.melnenia.lib.reader.BasePinpadReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;

public class QPOSListenerAdapter implements QPOSService.QPOSServiceListener {
    /**
     * The five listener fields may each be null. Every forwarding method checks its field before
     * use, so a null field silently drops that group's events after logging.
     */
    private ConnectionListener connectionListener;
    private KeyLoadingListener keyLoadingListener;
    private TransactionListener transactionListener;
    private ConfigurationListener configurationListener;
    private FirmwareLoadingListener firmwareLoadingListener;

    /**
     * The parameter order (connection, configuration, key loading, transaction, firmware) differs
     * from the field order below, so positional arguments must follow this signature. Listeners
     * cannot be swapped later because no setter exists.
     */
    public QPOSListenerAdapter(ConnectionListener connectionListener,
                               ConfigurationListener configurationListener,
                               KeyLoadingListener keyLoadingListener,
                               TransactionListener transactionListener,
                               FirmwareLoadingListener firmwareLoadingListener) {
        this.connectionListener = connectionListener;
        this.keyLoadingListener = keyLoadingListener;
        this.transactionListener = transactionListener;
        this.configurationListener = configurationListener;
        this.firmwareLoadingListener = firmwareLoadingListener;
    }

    @Override
    public void onRequestWaitingUser() {
        // The log call comes before the null check, so every callback is logged even when no
        // listener is registered for it.
        BasePinpadReader.log("qpos_callback onRequestWaitingUser");
        if (transactionListener != null){
            // The service's request to wait for the user is passed on as waitingCard, with no
            // arguments.
            transactionListener.waitingCard();
        }
    }

    @Override
    public void onDoTradeResult(QPOSService.DoTradeResult doTradeResult, Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onDoTradeResult");
        if (transactionListener != null){
            // The trade result and the service's key/value table are handed on as the same
            // reference, so the transaction listener sees exactly what the service supplied.
            transactionListener.cardReaded(doTradeResult, hashtable);
        }
    }

    @Override
    public void onFinishMifareCardResult(boolean b) {
        // All the Mifare callbacks from here through transferMifareData are only logged; their
        // results never reach any listener.
        BasePinpadReader.log("qpos_callback onFinishMifareCardResult");
    }

    @Override
    public void onVerifyMifareCardResult(boolean b) {
        BasePinpadReader.log("qpos_callback onVerifyMifareCardResult");
    }

    @Override
    public void onReadMifareCardResult(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onReadMifareCardResult");
    }

    @Override
    public void onWriteMifareCardResult(boolean b) {
        BasePinpadReader.log("qpos_callback onWriteMifareCardResult");
    }

    @Override
    public void onOperateMifareCardResult(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onOperateMifareCardResult");
    }

    @Override
    public void getMifareCardVersion(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback getMifareCardVersion");
    }

    @Override
    public void getMifareReadData(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback getMifareReadData");
    }

    @Override
    public void getMifareFastReadData(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback getMifareFastReadData");
    }

    @Override
    public void writeMifareULData(String s) {
        BasePinpadReader.log("qpos_callback writeMifareULData");
    }

    @Override
    public void verifyMifareULData(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback verifyMifareULData");
    }

    @Override
    public void transferMifareData(String s) {
        BasePinpadReader.log("qpos_callback transferMifareData");
    }

    @Override
    public void onQposInfoResult(Hashtable<String, String> posInfoData) {
        BasePinpadReader.log("qpos_callback onQposInfoResult");
        if (connectionListener != null){
            // Only the "firmwareVersion" entry of the info table is forwarded. If the key is
            // absent, Hashtable.get returns null and the listener receives null. The table itself
            // must be non-null whenever a connection listener is set, or the get call throws.
            connectionListener.firmwareVersion(posInfoData.get("firmwareVersion"));
        }
    }

    @Override
    public void onQposGenerateSessionKeysResult(Hashtable<String, String> hashtable) {
        // The session key generation result and the RSA public key result below are only logged;
        // key loading is reported solely through onRequestUpdateWorkKeyResult.
        BasePinpadReader.log("qpos_callback onQposGenerateSessionKeysResult");
    }

    @Override
    public void onQposDoSetRsaPublicKey(boolean b) {
        BasePinpadReader.log("qpos_callback onQposDoSetRsaPublicKey");
    }

    @Override
    public void onRequestTransactionResult(QPOSService.TransactionResult transactionResult) {
        BasePinpadReader.log("qpos_callback onRequestTransactionResult");
        if (transactionListener != null){
            // The service's final transaction outcome is passed to the transaction listener
            // unchanged as the enum value.
            transactionListener.result(transactionResult);
        }
    }

    @Override
    public void onRequestBatchData(String tlv) {
        BasePinpadReader.log("qpos_callback onRequestBatchData");
        if (transactionListener != null){
            // Batch data from the service is delivered under the name finalAdvice, with the TLV
            // string passed unchanged.
            transactionListener.finalAdvice(tlv);
        }
    }

    @Override
    public void onRequestTransactionLog(String tlv) {
        // The transaction log TLV is only logged and is not routed to finalAdvice or to any other
        // listener method.
        BasePinpadReader.log("qpos_callback onRequestTransactionLog");
    }

    @Override
    public void onQposIdResult(Hashtable<String, String> posId) {
        BasePinpadReader.log("qpos_callback onQposIdResult");
        if (connectionListener != null){
            // Only the "posId" entry is forwarded as the serial number. As with firmwareVersion, a
            // missing key yields null and a null table throws when a connection listener is set.
            connectionListener.serialNumber(posId.get("posId"));
        }
    }

    @Override
    public void onRequestSelectEmvApp(ArrayList<String> list) {
        BasePinpadReader.log("qpos_callback onRequestSelectEmvApp");
        if (transactionListener != null){
            // The ArrayList of candidate applications is passed through its List type, and the
            // choice is left to the transaction listener.
            transactionListener.applicationSelection(list);
        }
    }

    @Override
    public void onRequestSetAmount() {
        BasePinpadReader.log("qpos_callback onRequestSetAmount");
        if (transactionListener != null){
            // setAmount, setServerConnected and setTime carry no data; they only signal that the
            // service is asking for that input, and the listener answers through its own calls.
            transactionListener.setAmount();
        }
    }

    @Override
    public void onRequestIsServerConnected() {
        BasePinpadReader.log("qpos_callback onRequestIsServerConnected");
        if (transactionListener != null){
            transactionListener.setServerConnected();
        }
    }

    @Override
    public void onRequestOnlineProcess(String tlv) {
        BasePinpadReader.log("qpos_callback onRequestOnlineProcess");
        if (transactionListener != null){
            // The TLV string for online processing goes to the listener unchanged.
            transactionListener.onlineProcess(tlv);
        }
    }

    @Override
    public void onRequestTime() {
        BasePinpadReader.log("qpos_callback onRequestTime");
        if (transactionListener != null){
            transactionListener.setTime();
        }
    }

    @Override
    public void onRequestDisplay(QPOSService.Display displayMsg) {
        // The display message is logged with its value but not forwarded, so no listener interface
        // receives reader display prompts.
        BasePinpadReader.log("qpos_callback onRequestDisplay: " + displayMsg);
    }

    @Override
    public void onRequestFinalConfirm() {
        // The final confirmation request is only logged; no listener is asked to confirm.
        BasePinpadReader.log("qpos_callback onRequestFinalConfirm");
    }

    @Override
    public void onRequestNoQposDetected() {
        BasePinpadReader.log("qpos_callback onRequestNoQposDetected");
        if (connectionListener != null){
            // This is the only "no device" callback that reaches the connection listener; the
            // unbonded variant below is only logged.
            connectionListener.noDetected();
        }
    }

    @Override
    public void onRequestNoQposDetectedUnbond() {
        BasePinpadReader.log("qpos_callback onRequestNoQposDetectedUnbond");
    }

    @Override
    public void onRequestQposConnected() {
        BasePinpadReader.log("qpos_callback onRequestQposConnected");
        if (connectionListener != null){
            // Connected and disconnected map one-to-one onto the connection listener's connected
            // and disconnected methods.
            connectionListener.connected();
        }
    }

    @Override
    public void onRequestQposDisconnected() {
        BasePinpadReader.log("qpos_callback onRequestQposDisconnected");
        if (connectionListener != null){
            connectionListener.disconnected();
        }
    }

    @Override
    public void onError(QPOSService.Error errorState) {
        // The error value is included in the log line.
        BasePinpadReader.log("qpos_callback onError: " + errorState);

        if (transactionListener != null){
            // Every error goes to the transaction listener first and then to the firmware listener
            // when both are set. Each one therefore also receives errors raised during the other's
            // operations.
            transactionListener.error(errorState);
        }

        if (firmwareLoadingListener != null){
            firmwareLoadingListener.error(errorState);
        }
    }

    @Override
    public void onReturnReversalData(String tlv) {
        BasePinpadReader.log("qpos_callback onReturnReversalData");
    }

    @Override
    public void onReturnGetPinResult(Hashtable<String, String> hashtable) {
        // The PIN result, APDU, ICC power, sleep-time, card number, MAC and signature callbacks
        // that follow are only logged.
        BasePinpadReader.log("qpos_callback onReturnGetPinResult");
    }

    @Override
    public void onReturnApduResult(boolean b, String s, int i) {
        BasePinpadReader.log("qpos_callback onReturnApduResult");
    }

    @Override
    public void onReturnPowerOffIccResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnPowerOffIccResult");
    }

    @Override
    public void onReturnPowerOnIccResult(boolean b, String s, String s1, int i) {
        BasePinpadReader.log("qpos_callback onReturnPowerOnIccResult");
    }

    @Override
    public void onReturnSetSleepTimeResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnSetSleepTimeResult");
    }

    @Override
    public void onGetCardNoResult(String s) {
        BasePinpadReader.log("qpos_callback onGetCardNoResult");
    }

    @Override
    public void onRequestCalculateMac(String s) {
        BasePinpadReader.log("qpos_callback onRequestCalculateMac");
    }

    @Override
    public void onRequestSignatureResult(byte[] bytes) {
        BasePinpadReader.log("qpos_callback onRequestSignatureResult");
    }

    @Override
    public void onRequestUpdateWorkKeyResult(QPOSService.UpdateInformationResult updateInformationResult) {
        BasePinpadReader.log("qpos_callback onRequestUpdateWorkKeyResult");
        if (keyLoadingListener != null){
            // The update result is reduced to a boolean: true only when it equals UPDATE_SUCCESS,
            // and false for every other enum value. For example, any failure status reaches
            // sessionKeyLoaded as false with no detail.
            keyLoadingListener.sessionKeyLoaded(updateInformationResult == QPOSService.UpdateInformationResult.UPDATE_SUCCESS);
        }
    }

    @Override
    public void onReturnCustomConfigResult(boolean success, String s) {
        BasePinpadReader.log("qpos_callback onReturnCustomConfigResult");
        if (configurationListener != null){
            // The success flag and the accompanying string are forwarded as configured(result,
            // info), with no change to either.
            configurationListener.configured(success, s);
        }
    }

    @Override
    public void onRequestSetPin() {
        // The PIN entry request is only logged; no listener is asked for a PIN.
        BasePinpadReader.log("qpos_callback onRequestSetPin");
    }

    @Override
    public void onReturnSetMasterKeyResult(boolean b) {
        // The master key result is only logged, so it does not reach the key loading listener;
        // only the work key update does.
        BasePinpadReader.log("qpos_callback onReturnSetMasterKeyResult");
    }

    @Override
    public void onReturnBatchSendAPDUResult(LinkedHashMap<Integer, String> linkedHashMap) {
        BasePinpadReader.log("qpos_callback onReturnBatchSendAPDUResult");
    }

    @Override
    public void onBluetoothBondFailed() {
        // None of the Bluetooth bonding callbacks (failed, timeout, bonded, bonding) reaches the
        // connection listener.
        BasePinpadReader.log("qpos_callback onBluetoothBondFailed");
    }

    @Override
    public void onBluetoothBondTimeout() {
        BasePinpadReader.log("qpos_callback onBluetoothBondTimeout");
    }

    @Override
    public void onBluetoothBonded() {
        BasePinpadReader.log("qpos_callback onBluetoothBonded");
    }

    @Override
    public void onBluetoothBonding() {
        BasePinpadReader.log("qpos_callback onBluetoothBonding");
    }

    @Override
    public void onReturniccCashBack(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onReturniccCashBack");
    }

    @Override
    public void onLcdShowCustomDisplay(boolean b) {
        BasePinpadReader.log("qpos_callback onLcdShowCustomDisplay");
    }

    @Override
    public void onUpdatePosFirmwareResult(QPOSService.UpdateInformationResult updateInformationResult) {
        BasePinpadReader.log("qpos_callback onUpdatePosFirmwareResult: " + updateInformationResult);
        if (firmwareLoadingListener != null){
            // Unlike key loading, the firmware result is forwarded as the full enum rather than a
            // boolean, so the listener can tell one status from another. The value is also written
            // to the log.
            firmwareLoadingListener.firmwareLoaded(updateInformationResult);
        }
    }

    @Override
    public void onReturnDownloadRsaPublicKey(HashMap<String, String> hashtable) {
        // From here to the end of the class, every callback is logged only: RSA download,
        // communication, key, EMV, buzzer, sleep, trade log, device discovery and KSN results.
        BasePinpadReader.log("qpos_callback onReturnDownloadRsaPublicKey");
    }

    @Override
    public void onGetPosComm(int i, String s, String s1) {
        BasePinpadReader.log("qpos_callback onGetPosComm");
    }

    @Override
    public void onPinKey_TDES_Result(String s) {
        BasePinpadReader.log("qpos_callback onPinKey_TDES_Result");
    }

    @Override
    public void onUpdateMasterKeyResult(boolean b, Hashtable<String, String> hashtable) {
        // The master key update result is only logged, even though a key loading listener may be
        // registered.
        BasePinpadReader.log("qpos_callback onUpdateMasterKeyResult");
    }

    @Override
    public void onEmvICCExceptionData(String s) {
        BasePinpadReader.log("qpos_callback onEmvICCExceptionData");
    }

    @Override
    public void onSetParamsResult(boolean b, Hashtable<String, Object> hashtable) {
        BasePinpadReader.log("qpos_callback onSetParamsResult");
    }

    @Override
    public void onGetInputAmountResult(boolean b, String s) {
        BasePinpadReader.log("qpos_callback onGetInputAmountResult");
    }

    @Override
    public void onReturnNFCApduResult(boolean b, String s, int i) {
        BasePinpadReader.log("qpos_callback onReturnNFCApduResult");
    }

    @Override
    public void onReturnPowerOffNFCResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnPowerOffNFCResult");
    }

    @Override
    public void onReturnPowerOnNFCResult(boolean b, String s, String s1, int i) {
        BasePinpadReader.log("qpos_callback onReturnPowerOnNFCResult");
    }

    @Override
    public void onCbcMacResult(String s) {
        BasePinpadReader.log("qpos_callback onCbcMacResult");
    }

    @Override
    public void onReadBusinessCardResult(boolean b, String s) {
        BasePinpadReader.log("qpos_callback onReadBusinessCardResult");
    }

    @Override
    public void onWriteBusinessCardResult(boolean b) {
        BasePinpadReader.log("qpos_callback onWriteBusinessCardResult");
    }

    @Override
    public void onConfirmAmountResult(boolean b) {
        BasePinpadReader.log("qpos_callback onConfirmAmountResult");
    }

    @Override
    public void onQposIsCardExist(boolean b) {
        BasePinpadReader.log("qpos_callback onQposIsCardExist");
    }

    @Override
    public void onSearchMifareCardResult(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onSearchMifareCardResult");
    }

    @Override
    public void onBatchReadMifareCardResult(String s, Hashtable<String, List<String>> hashtable) {
        BasePinpadReader.log("qpos_callback onBatchReadMifareCardResult");
    }

    @Override
    public void onBatchWriteMifareCardResult(String s, Hashtable<String, List<String>> hashtable) {
        BasePinpadReader.log("qpos_callback onBatchWriteMifareCardResult");
    }

    @Override
    public void onSetBuzzerResult(boolean b) {
        BasePinpadReader.log("qpos_callback onSetBuzzerResult");
    }

    @Override
    public void onSetBuzzerTimeResult(boolean b) {
        BasePinpadReader.log("qpos_callback onSetBuzzerTimeResult");
    }

    @Override
    public void onSetBuzzerStatusResult(boolean b) {
        BasePinpadReader.log("qpos_callback onSetBuzzerStatusResult");
    }

    @Override
    public void onGetBuzzerStatusResult(String s) {
        BasePinpadReader.log("qpos_callback onGetBuzzerStatusResult");
    }

    @Override
    public void onSetManagementKey(boolean b) {
        BasePinpadReader.log("qpos_callback onSetManagementKey");
    }

    @Override
    public void onReturnUpdateIPEKResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnUpdateIPEKResult");
    }

    @Override
    public void onReturnRSAResult(String s) {
        BasePinpadReader.log("qpos_callback onReturnRSAResult");
    }

    @Override
    public void onReturnUpdateEMVRIDResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnUpdateEMVRIDResult");
    }

    @Override
    public void onReturnUpdateEMVResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnUpdateEMVResult");
    }

    @Override
    public void onBluetoothBoardStateResult(boolean b) {
        BasePinpadReader.log("qpos_callback onBluetoothBoardStateResult");
    }

    @Override
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
        BasePinpadReader.log("qpos_callback onDeviceFound");
    }

    @Override
    public void onSetSleepModeTime(boolean b) {
        BasePinpadReader.log("qpos_callback onSetSleepModeTime");
    }

    @Override
    public void onGetSleepModeTime(String s) {
        BasePinpadReader.log("qpos_callback onGetSleepModeTime");
    }

    @Override
    public void onGetShutDownTime(String s) {
        BasePinpadReader.log("qpos_callback onGetShutDownTime");
    }

    @Override
    public void onReturnGetEMVListResult(String s) {
        BasePinpadReader.log("qpos_callback onReturnGetEMVListResult");
    }

    @Override
    public void onWaitingforData(String s) {
        BasePinpadReader.log("qpos_callback onWaitingforData");
    }

    @Override
    public void onRequestDeviceScanFinished() {
        BasePinpadReader.log("qpos_callback onRequestDeviceScanFinished");
    }

    @Override
    public void onRequestUpdateKey(String message) {
        BasePinpadReader.log("qpos_callback onRequestUpdateKey");
    }

    @Override
    public void onReturnGetQuickEmvResult(boolean b) {
        BasePinpadReader.log("qpos_callback onReturnGetQuickEmvResult");
    }

    @Override
    public void onQposDoGetTradeLogNum(String s) {
        BasePinpadReader.log("qpos_callback onQposDoGetTradeLogNum");
    }

    @Override
    public void onQposDoGetTradeLog(String s, String s1) {
        BasePinpadReader.log("qpos_callback onQposDoGetTradeLog");
    }

    @Override
    public void onRequestDevice() {
        BasePinpadReader.log("qpos_callback onRequestDevice");
    }

    @Override
    public void onGetKeyCheckValue(List<String> checkValue) {
        BasePinpadReader.log("qpos_callback onGetKeyCheckValue");
    }

    @Override
    public void onQposDoTradeLog(boolean b) {
        BasePinpadReader.log("qpos_callback onQposDoTradeLog");
    }

    @Override
    public void onAddKey(boolean b) {
        BasePinpadReader.log("qpos_callback onAddKey");
    }

    @Override
    public void onEncryptData(String s) {
        BasePinpadReader.log("qpos_callback onEncryptData");
    }

    @Override
    public void onQposKsnResult(Hashtable<String, String> hashtable) {
        BasePinpadReader.log("qpos_callback onQposKsnResult");
    }

    /**
     * Receives events from five callbacks: noDetected from onRequestNoQposDetected, connected and
     * disconnected from the matching connect callbacks, firmwareVersion from onQposInfoResult and
     * serialNumber from onQposIdResult. The last two may receive null when the key is missing from
     * the table.
     */
    public interface ConnectionListener {
        void noDetected();
        void disconnected();
        void connected();
        void firmwareVersion(String version);
        void serialNumber(String serialNumber);
    }

    /**
     * Called only from onReturnCustomConfigResult, with the service's success flag and string.
     */
    public interface ConfigurationListener{
        void configured(boolean result, String info);
    }

    /**
     * Called only from onRequestUpdateWorkKeyResult, with true exactly when the update result is
     * UPDATE_SUCCESS.
     */
    public interface KeyLoadingListener{
        void sessionKeyLoaded(boolean result);
    }

    /**
     * firmwareLoaded receives the raw update result. error receives every service error, including
     * errors unrelated to firmware loading.
     */
    public interface FirmwareLoadingListener{
        void firmwareLoaded(QPOSService.UpdateInformationResult result);
        void error(QPOSService.Error error);
    }

    /**
     * Each method matches one service callback: applicationSelection for onRequestSelectEmvApp,
     * setAmount, setServerConnected and setTime for the matching requests, onlineProcess for
     * onRequestOnlineProcess, waitingCard for onRequestWaitingUser, cardReaded for
     * onDoTradeResult, result for onRequestTransactionResult, finalAdvice for onRequestBatchData,
     * and error for onError.
     */
    public interface TransactionListener{
        void applicationSelection(List<String> list);
        void setAmount();
        void setServerConnected();
        void setTime();
        void onlineProcess(String data);
        void waitingCard();
        void cardReaded(QPOSService.DoTradeResult result, Hashtable<String, String> data);
        void result(QPOSService.TransactionResult result);
        void finalAdvice(String data);
        void error(QPOSService.Error error);
    }
}
