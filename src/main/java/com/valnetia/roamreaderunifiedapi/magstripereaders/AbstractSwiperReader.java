/*
 * Adapts a SwiperController-driven audio-jack magstripe reader to the ConfigurationManager,
 * DeviceManager and TransactionManager interfaces, and answers most configuration, key, EMV and
 * contactless calls at once with an Error response carrying NOT_SUPPORTED_BY_READER. initialize
 * must run first: it builds the controller and registers the inner SwiperStateListener, and the
 * command-queue path reads the controller's state without a null check. Swipe start and stop
 * requests pass through a bounded command queue guarded by commandRunning; the listener callbacks
 * clear that flag and drain the queue. KSN reads bypass the queue, and their results return
 * through the same listener, routed by pendingCommand, ksnHandler and swipeHandler. Version reads
 * run on an AsyncTask and answer on its completion.
 */
package com.valnetia.roamreaderunifiedapi.magstripereaders;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.bbpos.swiper.SwiperController;
import com.bbpos.swiper.SwiperController.DecodeResult;
import com.bbpos.swiper.SwiperController.SwiperControllerState;
import com.bbpos.swiper.SwiperController.SwiperStateChangedListener;
import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract implementation of the ConfigurationManager, DeviceManager and TransactionManager
 * interfaces backed by a SwiperController.
 */
abstract class AbstractSwiperReader implements ConfigurationManager, DeviceManager,
        TransactionManager {

    /**
     * Uses the runtime subclass's simple name, so log lines name the concrete reader rather than
     * this abstract class.
     */
    private final String logTag = getClass().getSimpleName();
    /**
     * The command whose outcome the listener is waiting for. onError and onGetKsnCompleted use it
     * to choose the handler and error code. retrieveKSN and waitForMagneticCardSwipe set it, and
     * stopWaitingForMagneticCardSwipe clears it; no callback resets it.
     */
    private Command pendingCommand = null;
    /**
     * Receives swipe progress and results. No listener callback clears it, so it keeps receiving
     * results for later swipes until stopWaitingForMagneticCardSwipe nulls it.
     */
    private DeviceResponseHandler swipeHandler;
    /**
     * While non-null, decode errors, interruptions and timeouts go to this handler instead of
     * swipeHandler. Most callbacks null it after delivering, so each KSN request gets one answer.
     */
    private DeviceResponseHandler ksnHandler;

    /**
     * Holds at most 20 pending swipe start/stop commands. ArrayBlockingQueue.add throws
     * IllegalStateException when full, and enqueueCommand does not catch it, so it reaches the
     * caller.
     */
    private final ArrayBlockingQueue<Command> commandQueue = new ArrayBlockingQueue<Command>(20);
    /**
     * True from the moment a queued command is started until a listener callback reports its
     * outcome. getAndSet lets only one caller at a time start a command.
     */
    private final AtomicBoolean commandRunning = new AtomicBoolean(false);
    /**
     * Receives connect, disconnect and error events. It is set by initialize or
     * registerDeviceStatusHandler, whichever ran last.
     */
    private DeviceStatusHandler statusHandler;
    /**
     * Keeps a reference to the listener handed to SwiperController.createInstance.
     */
    private SwiperController.SwiperStateChangedListener stateListener;

    /**
     * The instance returned by SwiperController.getInstance after createInstance. release sets it
     * back to null.
     */
    public SwiperController swiperController;
    /**
     * Set only by the first initialize call; contexts passed to later calls are ignored.
     */
    private Context appContext;

    /**
     * Builds the controller on first use and probes for the reader. The probe's answer arrives in
     * onSwiperHere, not in the return value, which is always true.
     */
    @Override
    public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler) {
        if (appContext == null) {
            appContext = context;
        }

        // After release nulls the controller, this check lets a later initialize build a new one.
        if (this.swiperController == null) {
            createSwiperController();
        }

        if(swiperController != null) {
            LogUtils.write(logTag, "initReader: Swiper state = " + swiperController.getSwiperControllerState());
            // The presence probe is issued only from the idle state; if a swipe or another
            // operation is in progress, no probe is sent.
            if (swiperController.getSwiperControllerState() == SwiperController.SwiperControllerState.STATE_IDLE) {
                swiperController.isSwiperHere();
            }
        }

        statusHandler = deviceStatusHandler;
        return true;
    }

    /**
     * Stops any active operation before deleting the controller, then reports a disconnect whether
     * or not a controller existed. Always returns true.
     */
    @Override
    public boolean release() {
        if (this.swiperController != null) {
            if (swiperController.getSwiperControllerState() != 
                    SwiperController.SwiperControllerState.STATE_IDLE) {
                
                swiperController.stopSwiper();
            }
            
            swiperController.deleteSwiper();
            // Nulling the field makes isReady false and lets the next initialize recreate the
            // controller.
            swiperController = null;
        }
        
        if (statusHandler != null) {
            statusHandler.onDisconnected();
        }
        
        return true;
    }

    @Override
    public boolean isReady() {
        // A built controller alone is not enough: the controller must also report the device as
        // present.
        return (this.swiperController != null) && swiperController.isDevicePresent();
    }

    @Override
    public DeviceStatus getStatus() {
        // Returns null, not a DeviceStatus, whenever the controller is missing or no device is
        // present.
        if (isReady()) {
            return DeviceStatus.getReaderState(swiperController.getSwiperControllerState());
        }
        return null;
    }

    /**
     * Answers synchronously on the caller's thread with the command echoed, ResponseCode.Error and
     * NOT_SUPPORTED_BY_READER. The other unsupported operations below follow the same pattern with
     * their own Command value.
     */
    @Override
    public void resetDevice(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ResetDevice);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void readVersion(DeviceResponseHandler deviceResponseHandler) {
        // Returns at once. The handler is called later from ReadVersionTask.onPostExecute, which
        // AsyncTask runs on the main thread.
        new ReadVersionTask(deviceResponseHandler).start();
    }

    @Override
    public void generateBeep(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.GenerateBeep);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void getDeviceCapabilities(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ReadCapabilities);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void clearPublicKeys(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ClearPublicKeys);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);

    }

    @Override
    public void submitAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.SubmitAIDsList);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void submitPublicKey(PublicKey publicKey, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.SubmitPublicKey);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void revokePublicKey(PublicKey publicKey, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.RevokePulicKey);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void setAmountDOL(List<Parameter> amountDOL, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureAmountDOLData);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void setOnlineDOL(List<Parameter> onlineDOL, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureOnlineDOLData);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void setResponseDOL(List<Parameter> responseDOL, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureResponseDOLData);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void clearAIDSList(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ClearAIDsList);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    /**
     * Starts a KSN read directly on the controller and bypasses the command queue and
     * commandRunning. If there is no controller or it is not idle, no read is started and the
     * handler is never called.
     */
    @Override
    public void retrieveKSN(DeviceResponseHandler deviceResponseHandler) {
        LogUtils.write(logTag, "retrieveKSN");
        
        if (swiperController != null &&  swiperController.getSwiperControllerState() == SwiperControllerState.STATE_IDLE) {
            // The handler and pendingCommand are stored before the read starts, so the listener
            // can route the result in onGetKsnCompleted or onError.
            ksnHandler = deviceResponseHandler;
            pendingCommand = Command.RetrieveKSN;
            swiperController.getSwiperKsn();
        }
    }

    /**
     * This command sets a timeout on how long the reader will wait for a user to swipe.
     *
     * @param timeoutInSeconds The timeout after which a swipe timeout will occur.
     */
    @Override
    public void setCommandTimeout(int timeoutInSeconds) {
        // Ignored unless the controller is idle. When applied, it replaces the swipe timeout that
        // configureSwiper set when the controller was created.
        if (swiperController != null && swiperController.getSwiperControllerState()
                == SwiperController.SwiperControllerState.STATE_IDLE) {

            swiperController.setSwipeTimeout(timeoutInSeconds);
        }
    }

    @Override
    public List<Device> getAvailableDevices() {
        // No list of devices is kept, so each call returns a new empty list; searchDevices is the
        // discovery path.
        return new ArrayList<Device>();
    }

    /**
     * The handler and pendingCommand are set before enqueueing, so callbacks fired while the swipe
     * starts already see them. If the swiper is not idle when the command runs, the command is
     * dropped and the handler receives no response.
     */
    @Override
    public void waitForMagneticCardSwipe(DeviceResponseHandler deviceResponseHandler) {
        LogUtils.write(logTag, "wait for magnetic card swipe");
        pendingCommand = Command.WaitForMagneticCardSwipe;
        swipeHandler = deviceResponseHandler;
        enqueueCommand(Command.WaitForMagneticCardSwipe);
    }

    @Override
    public void cancelLastCommand() {
        // The only cancellable operation is a swipe wait, so cancelling always means stopping it,
        // even after a KSN request.
        stopWaitingForMagneticCardSwipe();
    }

    /**
     * Queues the stop and then drops the swipe handler at once. A late interruption or decode
     * result from the stopped swipe therefore has no swipe handler to report to.
     */
    @Override
    public void stopWaitingForMagneticCardSwipe() {
        LogUtils.write(logTag, "stop waiting for magnetic card swipe");
        enqueueCommand(Command.StopWaitingForMagneticCardSwipe);

        swipeHandler = null;
        pendingCommand = null;
    }

    @Override
    public void sendCommand(Map<Parameter, Object> request, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        // Echoes whatever command the request carried, which may be null if the request lacks one,
        // so callers can match the rejection to their request.
        response.put(Parameter.Command, request.get(Parameter.Command));
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    private void createSwiperController() {
        // Initialize the SwiperController with the application context. It is expected
        // that the SwiperController maintains a singleton instance.
        this.stateListener = new SwiperStateListener();
        // Passing the application context rather than the caller's context keeps the controller
        // from holding on to an Activity. appContext must already be set, which initialize ensures
        // before calling this.
        SwiperController.createInstance(appContext.getApplicationContext(), stateListener);
        swiperController = SwiperController.getInstance();
        // Configuration is applied once, when the controller is created. A controller kept across
        // initialize calls is not reconfigured.
        configureSwiper();
    }

    private void configureSwiper() {
        if (swiperController == null) {
            return;
        }
        
        // Device-change detection is what drives the onDevicePlugged and onDeviceUnplugged
        // callbacks below.
        swiperController.setDetectDeviceChange(true);
        swiperController.setFskRequired(true);
        swiperController.setSwipeTimeout(-1);
        swiperController.setChargeUpTime(0.4);
        swiperController.setKsnChargeUpTime(0.4);
    }

    /**
     * Not supported by this reader; responds with NOT_SUPPORTED_BY_READER.
     *
     * @param responseHandler receives the error response
     */
    @Override
    public void setUserInterfaceOptions(DeviceResponseHandler responseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        // Same unsupported response as the overloads further down, for the variant that takes no
        // options.
        responseHandler.onResponse(response);
    }
    
    /*********************************************************************
     * command queue methods                                              *
     *********************************************************************/
    private void enqueueCommand(Command command) {
        commandQueue.add(command);
        executeNextCommand();
    }

    /**
     * Runs at most one queued command. For example, a wait and then a stop enqueued back to back:
     * the wait calls startSwiper and returns with the flag still set; the stop's attempt finds the
     * flag set and leaves the stop queued. onWaitingForCardSwipe later clears the flag and calls
     * this method again, which polls the stop and calls stopSwiper because the state is no longer
     * idle.
     */
    private void executeNextCommand() {
        if (!commandRunning.getAndSet(true)) {
            /*
             * There is no active observed command running, so it's
             * ok to initiate the next one.
             */
            try {
                // poll returns null on an empty queue. In that case the flag is simply cleared
                // again below.
                Command nextCommand = commandQueue.poll();
                LogUtils.write(logTag, "about to execute command: " + nextCommand);
                
                if (nextCommand != null) {
                    // The state is read once and decides both branches. A command that does not
                    // fit the current state is logged and discarded, not requeued.
                    SwiperControllerState state = swiperController.getSwiperControllerState();

                    switch (nextCommand) {
                        case WaitForMagneticCardSwipe:
                            if (SwiperControllerState.STATE_IDLE == state) {
                                /*
                                 * The swiper is in an idle state, so it's ok
                                 * to start a new swipe. The running flag is
                                 * cleared by the swiper callbacks.
                                 */
                                swiperController.startSwiper();
                                // Returning skips clearing the flag, so no other command can start
                                // until a listener callback reports the swipe's progress.
                                return;
                            }
                            else {
                                LogUtils.write(logTag, "swiper not idle. not starting swiper");
                            }
                            break;
    
                        case StopWaitingForMagneticCardSwipe:
                            if (SwiperControllerState.STATE_IDLE != state) {
                                /*
                                 * The swiper is not in an idle state, so
                                 * we can go ahead and stop swiper.
                                 */
                                swiperController.stopSwiper();
                                // Same as for startSwiper: the flag stays set until a callback
                                // reports the stop's outcome.
                                return;
                            }
                            else {
                                LogUtils.write(logTag, "swiper idle. not stopping swiper");
                            }
                            break;
                        // The queue only ever receives the two swipe commands, so this branch just
                        // logs and lets the flag be cleared.
                        default:
                            LogUtils.write(logTag, "no action for command. clearing command running flag");
                            break;
                    }
                }            
            } 
            catch (IllegalStateException e) {
                LogUtils.write(logTag, "illegal state exception: " + e.toString());
            }
            // Reached for skipped commands, an empty poll and caught exceptions, so the next
            // queued command can run.
            commandRunning.set(false);

            /*
             * run the next one if there is one.
             */
            if (commandQueue.size() > 0) {
                // Recursion drains commands that cannot start in the current state one after
                // another. Its depth is bounded by the queue capacity of 20.
                executeNextCommand();
            }
        }
        else {
            LogUtils.write(logTag, "unable to execute next command. command already running");            
        }
    }

    /**
     * Async task to read the reader's firmware version.
     */
    private class ReadVersionTask extends AsyncTask<Void, Void, String> {

        /**
         * Handler that receives the single ReadVersion response.
         */
        DeviceResponseHandler handler;

        /**
         * Runs on a background thread. It returns null when there is no controller or it is not
         * idle; deliverVersion turns that into an error.
         */
        @Override
        protected String doInBackground(Void... params) {
            String version = null;
            // Reads the shared field once, so a release on another thread cannot null it between
            // the null check and the calls.
            SwiperController controller = swiperController;
            if (controller != null && controller.getSwiperControllerState()
                    == SwiperController.SwiperControllerState.STATE_IDLE) {

                version = "Firmware Version : " + controller.getSwiperFirmwareVersion()
                        + " API Version: " + SwiperController.getSwiperAPIVersion();
            }
            return version;
        }

        @Override
        protected void onPostExecute(String version) {
            // AsyncTask calls this on the main thread with the value returned by doInBackground.
            deliverVersion(version);
        }

        ReadVersionTask(DeviceResponseHandler deviceResponseHandler) {
            handler = deviceResponseHandler;
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so a skipped read and an empty version
         * string both produce ERROR_READING_VERSION.
         */
        protected void deliverVersion(String version) {

            Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
            response.put(Parameter.Command, Command.ReadVersion);

            if (TextUtils.isEmpty(version)) {
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, ErrorCode.ERROR_READING_VERSION);
            }
            else {
                response.put(Parameter.ResponseCode, ResponseCode.Success);
                response.put(Parameter.ReaderVersion, version);
            }
            handler.onResponse(response);
        }

        /**
         * On Honeycomb and later, the thread-pool executor lets this read run alongside other
         * AsyncTasks instead of waiting behind them on the default serial executor. Older releases
         * use the plain execute path.
         */
        public void start() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } 
            else {
                this.execute();
            }
        }
    }

    /**
     * Receives every controller callback and turns it into handler responses or status events. The
     * callbacks for decode results, errors, interruptions, the waiting-for-swipe notice and
     * plugging are the ones that clear commandRunning and pull the next queued command.
     */
    private class SwiperStateListener implements SwiperStateChangedListener {

    	@Override
        public void onCardSwipeDetected() {
    	    // Progress only: the swipe is still being decoded, so the running flag stays as it is.
    	    LogUtils.write(logTag, "onCardSwipeDetected");
            if (swipeHandler != null) {
                swipeHandler.onProgress(ProgressMessage.SwipeDetected, "Swipe detected...");
            }
        }

        @Override
        public void onDecodeError(DecodeResult decodeError) {
            
            // The response is built and delivered only inside this check. A pending KSN handler is
            // therefore told about a decode error only when a swipe handler is also set.
            if (swipeHandler != null) {
                
                ErrorCode errorCode;
                String errorMessage;
                // Maps each known DecodeResult to its own ErrorCode and log text. Any other value,
                // such as one added to the library later, falls to the unknown-error case.
                if (decodeError == SwiperController.DecodeResult.DECODE_SWIPE_FAIL) {
                    errorCode = ErrorCode.G4X_DECODE_SWIPE_FAIL;
                    errorMessage = "Swipe fail";
                }
                else if (decodeError == SwiperController.DecodeResult.DECODE_TAP_FAIL) {
                    errorCode = ErrorCode.G4X_DECODE_TAP_FAIL;
                    errorMessage = "Tap fail";
                }
                else if (decodeError == SwiperController.DecodeResult.DECODE_CRC_ERROR) {
                    errorCode = ErrorCode.G4X_DECODE_CRC_ERROR;
                    errorMessage = "CRC error";
                }
                else if (decodeError == SwiperController.DecodeResult.DECODE_COMM_ERROR) {
                    errorCode = ErrorCode.G4X_DECODE_COMM_ERROR;
                    errorMessage = "Communication error";
                }
                else if (decodeError == SwiperController.DecodeResult.DECODE_CARD_NOT_SUPPORTED) {
                    errorCode = ErrorCode.G4X_DECODE_CARD_NOT_SUPPORTED;
                    errorMessage = "Card not supported";
                }
                else {
                    errorCode = ErrorCode.G4x_DECODE_UNKNOWN_ERROR;
                    errorMessage = "Unknown decode error";
                }

                LogUtils.write(logTag, errorMessage);
                LogUtils.write(logTag, "Swiper state = " + swiperController.getSwiperControllerState());

                final Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
                response.put(Parameter.ResponseCode, ResponseCode.Error);
                response.put(Parameter.ErrorCode, errorCode);
                
                // A pending KSN request takes priority over the swipe. The swipe handler is kept
                // for later swipes, while the KSN handler is cleared after its single answer.
                if (ksnHandler != null) {
                    response.put(Parameter.Command, Command.RetrieveKSN);
                    ksnHandler.onResponse(response);
                    ksnHandler = null;
                }
                else if (swipeHandler != null) {
                    response.put(Parameter.Command, Command.WaitForMagneticCardSwipe);
                    swipeHandler.onResponse(response);
                }
            }
            
            // Runs even when no handler was told, so a decode error never leaves the queue
            // blocked.
            LogUtils.write(logTag, "decode error. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }

        /**
         * Routes by pendingCommand rather than by which handler is set. The response's Command is
         * null if nothing is pending, and if pendingCommand is neither KSN nor swipe, the response
         * is built but sent to nobody.
         */
        @Override
        public void onError(String errorMessage) {
            LogUtils.write(logTag, "onError::" + errorMessage);

            final Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
            response.put(Parameter.ResponseCode, ResponseCode.Error);
            response.put(Parameter.Command, pendingCommand);
            // The controller's error text travels in ErrorDetails alongside the mapped ErrorCode.
            response.put(Parameter.ErrorDetails, errorMessage);

            if (pendingCommand == Command.RetrieveKSN) {
                response.put(Parameter.ErrorCode, ErrorCode.ERROR_READING_KSN);
                if (ksnHandler != null) {
                    ksnHandler.onResponse(response);
                }
                ksnHandler = null;
            } 
            else if (pendingCommand == Command.WaitForMagneticCardSwipe) {
                response.put(Parameter.ErrorCode, ErrorCode.ReaderGeneralError);
                if (swipeHandler != null) {
                    swipeHandler.onResponse(response);
                }
            }

            LogUtils.write(logTag, "general device error. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }

        @Override
        public void onGetKsnCompleted(String ksn) {
            LogUtils.write(logTag, "onGetKsnCompleted::" + ksn);

            // A KSN report that arrives when no KSN request is pending is only logged.
            // pendingCommand is left as RetrieveKSN afterwards.
            if (pendingCommand == Command.RetrieveKSN) {
                final Map<Parameter, Object> result = new EnumMap<Parameter, Object>(Parameter.class);
                result.put(Parameter.Command, Command.RetrieveKSN);

                // A null or empty KSN is reported as ERROR_READING_KSN rather than as a success
                // with an empty value.
                if (!TextUtils.isEmpty(ksn)) {
                    result.put(Parameter.KSN, ksn);
                    result.put(Parameter.ResponseCode, ResponseCode.Success);
                }
                else {
                    result.put(Parameter.ResponseCode, ResponseCode.Error);
                    result.put(Parameter.ErrorCode, ErrorCode.ERROR_READING_KSN);
                }
                
                // The flag is not touched here, because KSN reads never went through the command
                // queue.
                if (ksnHandler != null) {
                    ksnHandler.onResponse(result);
                }
                ksnHandler = null;
            }
        }

        @Override
        public void onInterrupted() {
            LogUtils.write(logTag, "onInterrupted");

            final Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
            response.put(Parameter.ResponseCode, ResponseCode.Error);
            response.put(Parameter.ErrorCode, ErrorCode.ReaderInterrupted);

            if (ksnHandler != null) {
                response.put(Parameter.Command, Command.RetrieveKSN);
                ksnHandler.onResponse(response);
                ksnHandler = null;
            }
            else if (swipeHandler != null) {
                response.put(Parameter.Command, Command.WaitForMagneticCardSwipe);
                swipeHandler.onResponse(response);
            }
            
            LogUtils.write(logTag, "interrupted. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }

        @Override
        public void onNoDeviceDetected() {
            // Log only: no handler or status event is told, and the running flag is left as it is.
            LogUtils.write(logTag, "onNoDeviceDetected");
        }

        /**
         * Reports ReaderTimeout with the same KSN-first routing as onInterrupted. Unlike
         * onInterrupted, it leaves ksnHandler set and does not touch commandRunning or the queue.
         */
        @Override
        public void onTimeout() {
            LogUtils.write(logTag, "onTimeout");

            final Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
            response.put(Parameter.ResponseCode, ResponseCode.Error);
            response.put(Parameter.ErrorCode, ErrorCode.ReaderTimeout);

            if (ksnHandler != null) {
                response.put(Parameter.Command, Command.RetrieveKSN);
                ksnHandler.onResponse(response);
            }
            else if (swipeHandler != null) {
                response.put(Parameter.Command, Command.WaitForMagneticCardSwipe);
                swipeHandler.onResponse(response);
            }
        }

        @Override
        public void onWaitingForCardSwipe() {
            LogUtils.write(logTag, "onWaitingForCardSwipe");

            // Sent as a progress message, so the swipe handler later receives a final response
            // from a decode or error callback.
            if (swipeHandler != null) {
                swipeHandler.onProgress(ProgressMessage.WaitingforCardSwipe, "Waiting for card swipe...");
            }
            /* 
             * that's the last notification we want to get for when 
             * we call startSwiper(). clear the command running
             * flag in order to enable the next one.
             */
            LogUtils.write(logTag, "waiting for swipe. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }

        @Override
        public void onWaitingForDevice() {
            // Log only. Presence is reported through onDevicePlugged and onSwiperHere.
            LogUtils.write(logTag, "onWaitingForDevice");
        }
        
        /**
         * getType comes from the concrete subclass. For G2x, plugging in is reported as connected
         * at once. For G4x, an idle controller is probed with isSwiperHere, and onSwiperHere
         * reports the result.
         */
        @Override
        public void onDevicePlugged() {     
            LogUtils.write(logTag, "onDevicePlugged");
            
            try {
                if(getType() == DeviceType.G2x) {
                    if (statusHandler != null) {
                        statusHandler.onConnected();
                    }
                }
                else if(getType() == DeviceType.G4x){
                    if (swiperController != null && 
                            swiperController.getSwiperControllerState() == 
                            SwiperController.SwiperControllerState.STATE_IDLE) {
    
                        swiperController.isSwiperHere();
                    }
                }
            }
            catch(IllegalStateException e) {
                LogUtils.write(logTag, "Invalid state");
                if (statusHandler != null) {
                    statusHandler.onError("Swiper is in invalid state.");
                }
            }
            // Plugging in may interrupt a command that never got its callback, so the flag is
            // cleared and the queue resumed.
            LogUtils.write(logTag, "device plugged in. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }

        /**
         * Reports the disconnect, then clears the flag and empties the queue. Queued commands are
         * dropped without any handler being told, and the next command starts from a clean queue.
         */
        @Override
        public void onDeviceUnplugged() {

            LogUtils.write(logTag, "onDeviceUnplugged");
            if (statusHandler != null) {
                statusHandler.onDisconnected();
            }
            else {
                LogUtils.write(logTag, "Swiper is in Invalid state.");
            }
            
            LogUtils.write(logTag, "device disconnected. clearing command running flag and command queue");
            commandRunning.set(false);
            commandQueue.clear();
        }

        /**
         * For G2x, any callback counts as connected, whatever the flag says. For G4x, a false
         * answer means the plugged device is not the expected reader: it is reported as a
         * disconnect followed by an error.
         */
        @Override
        public void onSwiperHere(boolean isSwiperHere) {
            
            LogUtils.write(logTag, "onSwiperHere::" + isSwiperHere);

            if(getType() == DeviceType.G2x) {
                if (statusHandler != null) {
                    statusHandler.onConnected();
                }
            }
            else if(getType() == DeviceType.G4x){
                
                if (statusHandler != null) {
                    
                    if (isSwiperHere) {                                
                        statusHandler.onConnected();
                    }
                    else {
                        LogUtils.write(logTag, "Swiper is in Invalid state.");
                        statusHandler.onDisconnected();
                        statusHandler.onError("Connected Device is not G4x");
                    }
                }
            }            
        }

        @Override
        public void onDecodeCompleted(HashMap<String, String> decodeData) {
            LogUtils.write(logTag, "onDecodeCompleted");
            // Only the keys are logged; the values hold cardholder data.
            LogUtils.write(logTag, "decode data keys: " + decodeData.keySet());
            
            if (swipeHandler != null) {
                
                final Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
                response.put(Parameter.Command, Command.WaitForMagneticCardSwipe);
                // packEncTrackData combines the format ID, encrypted track and partial track into
                // one value. It is called even when some of those entries are missing from the
                // decode map.
                response.put(Parameter.PackedEncryptedTrack, 
                        SwiperController.packEncTrackData(decodeData.get("formatID"), 
                                decodeData.get("encTrack"), decodeData.get("partialTrack")));
                
                // Only keys the decode map actually holds are copied, so an absent field is left
                // out of the response instead of being stored as null.
                if (decodeData.get("encTrack") != null) {
                    response.put(Parameter.EncryptedTrack, decodeData.get("encTrack"));
                }
                
                if (decodeData.get("formatID") != null) {
                    response.put(Parameter.FormatID, decodeData.get("formatID"));
                }
                
                if (decodeData.get("partialTrack") != null) {
                    response.put(Parameter.PartialTrackData, decodeData.get("partialTrack"));
                }
    
                if (decodeData.get("track1Status") != null) {
                    response.put(Parameter.Track1Status, decodeData.get("track1Status"));
                }
    
                if (decodeData.get("track2Status") != null) {
                    response.put(Parameter.Track2Status, decodeData.get("track2Status"));
                }
    
                if (decodeData.get("ksn") != null) {
                    response.put(Parameter.KSN, decodeData.get("ksn"));
                }
    
                if (decodeData.get("maskedPAN") != null) {
                    // The library's masked PAN is what callers receive under Parameter.PAN.
                    response.put(Parameter.PAN, decodeData.get("maskedPAN"));
                }        
    
                if (decodeData.get("cardholderName") != null) {
                    response.put(Parameter.CardHolderName, decodeData.get("cardholderName"));
                }
    
                if (decodeData.get("expiryDate") != null) {
                    response.put(Parameter.CardExpDate, decodeData.get("expiryDate"));
                }
    
                response.put(Parameter.ResponseCode, ResponseCode.Success);
                
                swipeHandler.onResponse(response);
            }

            // The flag is cleared whether or not a handler was listening, so a decode never blocks
            // the queue.
            LogUtils.write(logTag, "decode completed. clearing command running flag");
            commandRunning.set(false);
            executeNextCommand();
        }
    }

    /**
     * Reports the audio jack reader as the only discovered device.
     * @param context - the application's context.
     * @param searchListener - the devices listener which will retrieve the connection status.
     */
    @Override
    public void searchDevices(Context context, SearchListener searchListener) {
        // Reports one device with the subclass's type but a fixed "G4x" name, even for a G2x
        // subclass, and finishes discovery at once. Nothing is scanned, so the context is not
        // used.
        searchListener.onDeviceDiscovered(new Device(getType(), CommunicationType.AudioJack, "G4x", "Audio Jack"));
        searchListener.onDiscoveryComplete();
    }

    /**
     * Discovery completes synchronously inside searchDevices, so there is never a search to
     * cancel.
     */
    @Override
    public void cancelSearch() {
        // not used
    }

    /**
     * No activation is needed; always returns true.
     *
     * @param device - device to be activated.
     */
    @Override
    public boolean activateDevice(Device device) {
        // no action needed
        return true;
    }

    @Override
    public ConfigurationManager getConfigurationManager() {
        // The same object serves as device, configuration and transaction manager, so all three
        // share one controller and one queue.
        return this;
    }

    @Override
    public TransactionManager getTransactionManager() {
        return this;
    }

    @Override
    public DisplayControl getDisplayControl() {
        // The reader has no display or keypad, so both accessors return null and callers must
        // check for it.
        return null;
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return null;
    }

    /**
     * The response handler is never called.
     */
    @Override
    public void sendRawcommand(String name, DeviceResponseHandler responseHandler) {
        // no implementation
    }

    /**
     * The expected DOL setters accept and discard their lists, with no response.
     */
    @Override
    public void setExpectedAmountDOL(List<Parameter> expectedAmountDOL) {
        // no implementation
    }

    @Override
    public void setExpectedOnlineDOL(List<Parameter> expectedOnlineDOL) {
        // no implementation
    }

    @Override
    public void setExpectedResponseDOL(List<Parameter> expectedResponseDOL) {
        // no implementation
    }

    /**
     * Replaces the status handler. A later initialize call overwrites it with the handler passed
     * there.
     */
    @Override
    public void registerDeviceStatusHandler(DeviceStatusHandler statusHandler) {
        this.statusHandler = statusHandler;
    }

    /**
     * The session-key arguments are ignored. The answer is the standard unsupported response,
     * delivered synchronously.
     */
    @Override
    public void loadSessionKey(int keyID, String ksn, String pin, String encSessionKey, String encKeyHash, String padMode, DeviceResponseHandler responseHandler) {

        final Map<Parameter, Object> result = new EnumMap<Parameter, Object>(Parameter.class);
        result.put(Parameter.Command, Command.LoadSessionKey);

        result.put(Parameter.ResponseCode, ResponseCode.Error);
        result.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);

        responseHandler.onResponse(result);
    }

    /**
     * Both option-taking overloads reject with the same Command value as the no-argument variant,
     * whatever options are passed.
     */
    @Override
    public void setUserInterfaceOptions(int usbPrintingInterface,
                                        LanguageCode sdkLanguage,
                                        byte timeoutSeconds,
                                        byte defaultPrompt,
                                        DeviceResponseHandler responseHandler) {

        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        responseHandler.onResponse(response);
    }

    @Override
    public void setUserInterfaceOptions(int usbPrintingInterface,
                                        LanguageCode sdkLanguage,
                                        Boolean cardPresentDetection,
                                        List<LanguageCode> printLanguage,
                                        byte timeoutSeconds,
                                        byte defaultPrompt,
                                        byte leftMargin,
                                        byte minimumSpaceBetweenLine,
                                        DeviceResponseHandler deviceResponseHandler) {

        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    /**
     * Contactless configuration is rejected, while the matching setExpected methods accept and
     * ignore their lists.
     */
    @Override
    public void setContactlessOnlineDOL(List<Parameter> contactlessOnlineDOL, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureContactlessOnlineDOLData);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void setExpectedContactlessOnlineDOL(List<Parameter> expectedContactlessOnlineDOL) {
        // No implementation
    }

    @Override
    public void setContactlessResponseDOL(List<Parameter> contactlessResponseDOL, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureContactlessResponseDOLData);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void setExpectedContactlessResponseDOL(List<Parameter> expectedContactlessResponseDOL) {
        // No implementation
    }

    /**
     * Unlike submitAIDList, this one never calls the handler, so a caller waiting for a response
     * gets none.
     */
    @Override
    public void submitContactlessAIDList(Set<ApplicationIdentifier> applicationIdentifiers, DeviceResponseHandler deviceResponseHandler) {
        // No implementation
    }

    /**
     * The file path is not read; the update is rejected before any device access.
     */
    @Override
    public void updateFirmware(String filePath, DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.UpdateFirmware);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    /**
     * Battery, statistics and contactless enable/disable all reject synchronously without touching
     * the controller.
     */
    @Override
    public void getBatteryStatus(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.BatteryInfo);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void getDeviceStatistics(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.DeviceStatistics);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void enableContactless(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.EnableContactless);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void disableContactless(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.DisableContactless);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    @Override
    public void enableFirmwareUpdateMode(DeviceResponseHandler deviceResponseHandler) {
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.EnableFirmwareUpdateMode);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }

    /**
     * Delegates to the overload with a transaction limit of -1, which answers with the same
     * unsupported response whatever the limit.
     */
    @Override
    public void configureContactlessTransactionOptions(boolean msdCvmRequired,
                                                       boolean msdSchemeProfile20,
                                                       boolean allowUnknownCVM,
                                                       boolean clessVsdcTran,
                                                       boolean isEmvContactlessSupported,
                                                       boolean magstripeForContactlessEnabled,
                                                       boolean voiceReferralAllowed,
                                                       boolean extendedAIDMatchDefSel,
                                                       boolean extendedAIDMatchPSESel,
                                                       DeviceResponseHandler deviceResponseHandler) {

        configureContactlessTransactionOptions(msdCvmRequired, msdSchemeProfile20,
                allowUnknownCVM, clessVsdcTran, isEmvContactlessSupported,
                magstripeForContactlessEnabled, voiceReferralAllowed, extendedAIDMatchDefSel,
                extendedAIDMatchPSESel, -1, deviceResponseHandler);
    }

    @Override
    public void configureContactlessTransactionOptions(boolean msdCvmRequired,
                                                       boolean msdSchemeProfile20,
                                                       boolean allowUnknownCVM,
                                                       boolean clessVsdcTran,
                                                       boolean isEmvContactlessSupported,
                                                       boolean magstripeForContactlessEnabled,
                                                       boolean voiceReferralAllowed,
                                                       boolean extendedAIDMatchDefSel,
                                                       boolean extendedAIDMatchPSESel,
                                                       int clessVMTransactionLimit,
                                                       DeviceResponseHandler deviceResponseHandler) {

        // Every option argument is ignored. The response is the same regardless of the flags or
        // limit given.
        Map<Parameter, Object> response = new EnumMap<Parameter, Object>(Parameter.class);
        response.put(Parameter.Command, Command.ConfigureContactlessTransaction);
        response.put(Parameter.ResponseCode, ResponseCode.Error);
        response.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
        deviceResponseHandler.onResponse(response);
    }
}
