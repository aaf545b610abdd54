/*
 * Fetches a per-terminal reader configuration from the server, downloads two hash-checked files,
 * and hands them as hex strings to the host through Callback.loadConfig. The terminal's answer to
 * that load comes back through the listener returned by getConfigurationListener, which records
 * the outcome. Outcomes are stored per serial number through QPOSHelper. setContextAndCallback
 * must be called before anything else, because every method reads context and callback. start
 * stores the server's config in cacheConfigData, and the listener and the failure policy read it
 * back later.
 */
package com.melnenia.lib.reader.utils.qpos;

import android.content.Context;
import android.text.TextUtils;

import com.dspread.xpos.QPOSService;
import com.melnenia.lib.retrofit.MelneniaRequest;
import com.melnenia.lib.retrofit.MelneniaResponse;
import com.melnenia.lib.retrofit.MelneniaRetrofit;
import com.melnenia.lib.utils.FileDownloaderWithHashCheck;
import com.melnenia.lib.utils.HexUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class QPOSConfigController {
    /**
     * Sent to the server as config_version with every config request.
     */
    public static final String CONFIG_VERSION = "1.0";

    private static final String MSG_CONFIG_LOADING_FAIL = "Не удалось загрузить файл настроек в терминал. " +
            "Обратитесь в службу поддержки.";
    private static final String MSG_CONFIG_DATA_INCORRECT = "Сервер прислал некорректные данные настроек. " +
            "Обратитесь в службу поддержки.";
    /**
     * Returned by getCardTradeMode when nothing is stored, or when the stored string matches none
     * of the known modes.
     */
    private static final QPOSService.CardTradeMode DEFAULT_CARD_TRADE_MODE = QPOSService.CardTradeMode.SWIPE_TAP_INSERT_CARD;

    /**
     * Cleared at the start of each run and set only after the response passes the update-mode
     * check. The listener and raiseErrorIfMandatoryOrSuccess read it to get the hash and the
     * update mode.
     */
    private QposConfigData cacheConfigData;
    private Context context;
    private Callback callback;

    public void setContextAndCallback(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Builds the request from the terminal's serial number, firmware version, the hash saved after
     * the last successful load, and CONFIG_VERSION. It then sends the request asynchronously and
     * reports the outcome only through the callback: success, error, authError, or a loadConfig
     * hand-off.
     */
    public void start() {
        callback.log("get config request");
        // Reset so that a failed response in this run cannot leave the previous run's data in
        // place.
        cacheConfigData = null;

        QposConfigRequestParams params = new QposConfigRequestParams(
                callback.getSerialNumber(),
                callback.getFirmwareVersion(),
                QPOSHelper.getTerminalConfigHash(context, callback.getSerialNumber()),
                CONFIG_VERSION
        );

        // MelneniaRequest supplies the auth parameter map to getCall, and that map becomes the
        // POST body of Api.getConfig.
        new MelneniaRequest<QposConfigResponseData>(
                new MelneniaRequest.GetCallIntf<QposConfigResponseData>() {
                    @Override
                    public Call<MelneniaResponse<QposConfigResponseData>> getCall(HashMap<String, Object> authParams) {
                        return new MelneniaRetrofit().create(Api.class, context).getConfig(authParams);
                    }
                },
                new MelneniaRequest.Callback<QposConfigResponseData>() {
                    @Override
                    public void success(QposConfigResponseData data) {
                        QposConfigData config = data.getConfig();
                        callback.log("update mode: " + config.getAppCapkUpdateMode());
                        callback.log("app url: " + config.getEmvAppConfigUrl());
                        callback.log("capk url: " + config.getEmvCapkConfigUrl());
                        callback.log("app hash url: " + config.getEmvAppConfigHashUrl());
                        callback.log("capk hash url: " + config.getEmvCapkConfigHashUrl());
                        callback.log("config hash: " + config.getHash());
                        callback.log("trade mode: " + config.getCardTradeMode());

                        // On old firmware no files are downloaded. The config is still marked
                        // updated, so isNeedUpdateConfig returns false on the next check.
                        if (callback.isOldFirmwareVersion()) {
                            callback.log("is old version used, ignore loading config");
                            QPOSHelper.setTerminalConfigUpdated(context, callback.getSerialNumber(), true);
                            callback.success();
                        } else {
                            handleGetConfigResponse(config);
                        }
                    }

                    @Override
                    public void error(int errorCode, String errorDescription, QposConfigResponseData data) {
                        callback.error(errorDescription);
                    }

                    @Override
                    public void authError(String errorDescription) {
                        callback.authError(errorDescription);
                    }
                },
                params,
                context
        ).send();
    }

    /**
     * Returns true until some path marks this serial number as updated. setNeedUpdate clears the
     * flag to force another run.
     */
    public boolean isNeedUpdateConfig() {
        return !QPOSHelper.isTerminalConfigUpdated(context, callback.getSerialNumber());
    }

    public void setNeedUpdate() {
        QPOSHelper.setTerminalConfigUpdated(context, callback.getSerialNumber(), false);
    }

    public String getConfigHash() {
        return QPOSHelper.getTerminalConfigHash(context, callback.getSerialNumber());
    }

    /**
     * Maps the stored string to the SDK enum by exact match. For example, "TAP_INSERT_CARD_NOTUP"
     * yields TAP_INSERT_CARD_NOTUP, while null or "TAP" yields SWIPE_TAP_INSERT_CARD.
     */
    public QPOSService.CardTradeMode getCardTradeMode() {
        String type = QPOSHelper.getCardTradeMode(context, callback.getSerialNumber());

        if (type == null) {
            return DEFAULT_CARD_TRADE_MODE;
        }

        switch (type) {
            case "SWIPE_TAP_INSERT_CARD":
                return QPOSService.CardTradeMode.SWIPE_TAP_INSERT_CARD;
            case "TAP_INSERT_CARD":
                return QPOSService.CardTradeMode.TAP_INSERT_CARD;
            case "SWIPE_TAP_INSERT_CARD_NOTUP":
                return QPOSService.CardTradeMode.SWIPE_TAP_INSERT_CARD_NOTUP;
            case "TAP_INSERT_CARD_NOTUP":
                return QPOSService.CardTradeMode.TAP_INSERT_CARD_NOTUP;
            default:
                return DEFAULT_CARD_TRADE_MODE;
        }
    }

    /**
     * Meant to be registered for the terminal's configuration result. The stored hash changes only
     * on this success path, so a skipped or failed load leaves the old hash in place for the next
     * request.
     */
    public QPOSListenerAdapter.ConfigurationListener getConfigurationListener() {
        return new QPOSListenerAdapter.ConfigurationListener() {
            @Override
            public void configured(boolean success, String message) {
                if (success) {
                    callback.log("config loading is success");
                    // Saves the hash from this run's server data, not one computed from the loaded
                    // files.
                    QPOSHelper.setTerminalConfigHash(context, callback.getSerialNumber(), cacheConfigData.getHash());
                    QPOSHelper.setTerminalConfigUpdated(context, callback.getSerialNumber(), true);
                    callback.success();
                } else {
                    callback.log("config loading is fail");
                    raiseErrorIfMandatoryOrSuccess(MSG_CONFIG_LOADING_FAIL);
                }
            }
        };
    }

    private void handleGetConfigResponse(QposConfigData configData) {
        // A missing update mode is an error on its own, before any other field is looked at and
        // before the cache is set.
        if (configData.getAppCapkUpdateMode() == null) {
            callback.error(MSG_CONFIG_DATA_INCORRECT);
            return;
        }

        this.cacheConfigData = configData;

        // The trade mode is saved as soon as it arrives, so it persists even if a later download
        // fails.
        if (configData.getCardTradeMode() != null) {
            QPOSHelper.setCardTradeMode(context, callback.getSerialNumber(), configData.getCardTradeMode());
        }

        // The data counts as full only when both file URLs, both hash URLs and the config hash are
        // all non-empty.
        boolean isFullData =
                !TextUtils.isEmpty(configData.getEmvAppConfigUrl())
                        && !TextUtils.isEmpty(configData.getEmvAppConfigHashUrl())
                        && !TextUtils.isEmpty(configData.getEmvCapkConfigUrl())
                        && !TextUtils.isEmpty(configData.getEmvCapkConfigHashUrl())
                        && !TextUtils.isEmpty(configData.getHash());

        // With mandatory mode, full data starts the download and partial data is an error. With
        // optional mode, full data starts the download and partial data falls through to the skip
        // branch. Skip and any other value mark the config updated and report success without
        // downloading.
        switch (configData.getAppCapkUpdateMode()) {
            case mandatory:
                if (!isFullData) {
                    callback.error(MSG_CONFIG_DATA_INCORRECT);
                } else {
                    downloadConfigAppFile(configData);
                }
                break;
            case optional:
                if (isFullData) {
                    downloadConfigAppFile(configData);
                    break;
                }
                // incomplete optional data: treat as skipped
            case skip:
            default:
                QPOSHelper.setTerminalConfigUpdated(context, callback.getSerialNumber(), true);
                callback.success();
                break;
        }
    }

    /**
     * Downloads the app file first and the capk file only after it succeeds, so loadConfig always
     * receives both files. A failure at either step goes to raiseErrorIfMandatoryOrSuccess.
     */
    private void downloadConfigAppFile(final QposConfigData configData) {
        callback.log("start download config app file");
        new FileDownloaderWithHashCheck(configData.getEmvAppConfigUrl(), configData.getEmvAppConfigHashUrl()).download(new FileDownloaderWithHashCheck.Callback() {
            @Override
            public void success(byte[] configAppFile) {
                // The app bytes are carried into the second download so both files reach the
                // terminal in one call.
                downloadConfigCapkFile(configAppFile, configData);
            }

            @Override
            public void error(FileDownloaderWithHashCheck.Callback.Error error) {
                callback.log("" + error);
                raiseErrorIfMandatoryOrSuccess(configFileErrorToString(error));
            }
        });
    }

    private void downloadConfigCapkFile(final byte[] configAppFile, final QposConfigData configData) {
        callback.log("start download config capk file");
        new FileDownloaderWithHashCheck(configData.getEmvCapkConfigUrl(), configData.getEmvCapkConfigHashUrl()).download(new FileDownloaderWithHashCheck.Callback() {
            @Override
            public void success(byte[] configCapkFile) {
                callback.log("start load config in terminal");
                callback.log("app bytes: " + configAppFile.length);
                callback.log("capk bytes: " + configCapkFile.length);

                // Both files are passed as hex text. The loading result arrives later through the
                // configuration listener, not here.
                String appFile = HexUtil.byteArrayToHexString(configAppFile);
                String capkFile = HexUtil.byteArrayToHexString(configCapkFile);
                callback.loadConfig(appFile, capkFile);
            }

            @Override
            public void error(FileDownloaderWithHashCheck.Callback.Error error) {
                callback.log("" + error);
                raiseErrorIfMandatoryOrSuccess(configFileErrorToString(error));
            }
        });
    }

    /**
     * Shared failure policy. Mandatory mode reports the message as an error. Any other mode marks
     * the config updated and reports success while leaving the stored hash unchanged. For example,
     * an optional config whose capk hash mismatches still ends in success.
     */
    private void raiseErrorIfMandatoryOrSuccess(String errorDescription) {
        if (cacheConfigData.getAppCapkUpdateMode() == QposConfigData.AppCapkUpdateMode.mandatory) {
            callback.error(errorDescription);
        } else {
            QPOSHelper.setTerminalConfigUpdated(context, callback.getSerialNumber(), true);
            callback.success();
        }
    }

    /**
     * Turns each download error into a user-facing message, with a generic message for any
     * unlisted value.
     */
    private String configFileErrorToString(FileDownloaderWithHashCheck.Callback.Error error) {
        switch (error) {
            case HTTP_SERVER_ERROR:
                return "Не удалось загрузить файл настроек. Ошибка сервера. Попробуйте еще раз.";
            case HTTP_ERROR:
                return "Не удалось загрузить файл настроек. Обратитесь в службу поддержки.";
            case IO_ERROR:
                return "Файл настроек некорректно загружен. Попробуйте еще раз.";
            case CONNECTION_ERROR:
                return "Не удалось загрузить файл настроек. Попробуйте еще раз.";
            case INCORRECT_URL:
                return "Некорректные пути файлов настроек. Обратитесь в службу поддержки.";
            case SHA1_NOT_SUPPORTED:
                return "Алгоритм sha1 не поддерживается.";
            case HASH_NOT_CALCULATED:
                return "Не удалось подсчитать sha1 хэш";
            case HASH_NOT_MATCH:
                return "Файл настроек некорректно загружен. Хэш не совпадает. Обратитесь в службу поддержки.";
            default:
                return "Неизвестная ошибка.";
        }
    }

    /**
     * The body is the map that MelneniaRequest builds with its auth params.
     */
    private interface Api {
        @POST("reader/qposConfig")
        Call<MelneniaResponse<QposConfigResponseData>> getConfig(@Body HashMap<String, Object> data);
    }

    /**
     * Built in start from the callback's serial number and firmware version, the stored hash, and
     * CONFIG_VERSION. It is handed to MelneniaRequest together with the context.
     */
    private class QposConfigRequestParams {
        private String did;
        private String firmware_version;
        private String config_hash;
        private String config_version;

        QposConfigRequestParams(String did, String firmware_version, String config_hash, String config_version) {
            this.did = did;
            this.firmware_version = firmware_version;
            this.config_hash = config_hash;
            this.config_version = config_version;
        }

        public String getDid() {
            return did;
        }

        public String getFirmware_version() {
            return firmware_version;
        }

        public String getConfig_hash() {
            return config_hash;
        }

        public String getConfig_version() {
            return config_version;
        }
    }

    private class QposConfigResponseData {
        private QposConfigData config;

        public QposConfigData getConfig() {
            return config;
        }
    }

    /**
     * Server payload with getters only. handleGetConfigResponse does all validation, checking that
     * the update mode is present and that all five strings are non-empty.
     */
    private static class QposConfigData {

        private String emvCapkConfigUrl;
        private String emvAppConfigUrl;
        private String emvCapkConfigHashUrl;
        private String emvAppConfigHashUrl;
        private AppCapkUpdateMode appCapkUpdateMode;
        private String cardTradeMode;
        private String hash;

        String getEmvCapkConfigUrl() {
            return emvCapkConfigUrl;
        }

        String getEmvAppConfigUrl() {
            return emvAppConfigUrl;
        }

        String getEmvCapkConfigHashUrl() {
            return emvCapkConfigHashUrl;
        }

        String getEmvAppConfigHashUrl() {
            return emvAppConfigHashUrl;
        }

        AppCapkUpdateMode getAppCapkUpdateMode() {
            return appCapkUpdateMode;
        }

        String getCardTradeMode() {
            return cardTradeMode;
        }

        String getHash() {
            return hash;
        }

        /**
         * Decides whether a download or load failure is fatal (mandatory) or silently tolerated
         * (optional). With skip, nothing is downloaded.
         */
        public enum AppCapkUpdateMode {
            mandatory,
            optional,
            skip
        }
    }

    /**
     * Implemented by the host. It supplies the terminal identity, performs the actual load into
     * the terminal, and receives the run's outcome.
     */
    public interface Callback {
        String getFirmwareVersion();

        String getSerialNumber();

        /**
         * Receives the hex of the app file, then the capk file. Its result reaches this class only
         * through the listener from getConfigurationListener.
         */
        void loadConfig(String emvAppCfg, String emvCapkCfg);

        /**
         * When true, start bypasses validation and downloads entirely and reports success.
         */
        boolean isOldFirmwareVersion();

        void log(String msg);

        void success();

        void error(String msg);

        void authError(String errorDescription);
    }
}
