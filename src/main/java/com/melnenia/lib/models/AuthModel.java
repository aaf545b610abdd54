/*
 * Logs a user in against the server and turns the reply into stored settings. auth starts an
 * AuthorizationAsyncTask with the credentials, app version, device id and time zone, and passes
 * this object as its RestResult, so the task reports back through success or error. success writes
 * the Authorization reply into Global via handleResponse and only then notifies the caller. One
 * shared instance and a static running flag stop a second request from starting while one is
 * pending, and the callback is dropped once a result is delivered.
 */
package com.melnenia.lib.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.melnenia.lib.beans.Authorization;
import com.melnenia.lib.beans.Company;
import com.melnenia.lib.beans.TerminalType;
import com.melnenia.lib.beans.User;
import com.melnenia.lib.logic.Global;
import com.melnenia.lib.rest.RestResult;
import com.melnenia.lib.rest.asynctask.AuthorizationAsyncTask;
import com.melnenia.lib.utils.DeviceId;
import com.melnenia.lib.utils.Utils;

public class AuthModel implements RestResult {
    /**
     * Kept until the reply arrives, because handleResponse compares login with the stored user and
     * copies both values into the new User.
     */
    private String login;
    private String psw;

    public interface Callback {
        void success ();
        void error (String error);
    }

    private static AuthModel instance = new AuthModel();
    public static AuthModel getInstance(){
        return instance;
    }
    private AuthModel (){

    }

    private Callback callback;
    private Context context;
    /**
     * Static and set before the task starts; it is cleared only in error and success, so until one
     * of them runs, every later auth call returns early.
     */
    private static volatile boolean isRunning = false;

    public void auth (String login, String psw, Context context, Callback callback) {
        // Context and callback are replaced even when a request is already running, so the pending
        // request reports to the newest caller and stores into the newest context.
        this.context = context.getApplicationContext();
        this.callback = callback;
        if (isRunning) {
            return;
        }
        isRunning = true;
        this.login = login;
        this.psw = psw;

        AuthorizationAsyncTask authorizationAsyncTask = new AuthorizationAsyncTask(context, this);
        try {
            // If the package lookup fails, the stack trace is printed and the request goes out
            // without an app version.
            authorizationAsyncTask.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        authorizationAsyncTask.setPassword(psw);
        authorizationAsyncTask.setReaderType(authorizationAsyncTask.getReaderType());
        authorizationAsyncTask.setLogin(login);
        authorizationAsyncTask.setPid(new DeviceId().get(context));
        authorizationAsyncTask.setTimeZone(Utils.getOffsetTimeZone());
        authorizationAsyncTask.execute(new Handler[]{});
    }

    @Override
    public void error(Object request, int status, String error, Object data) {
        // The callback is released and the flag cleared only after notifying, so an auth call made
        // from inside the callback returns early and its callback is then set to null.
        callback.error(error);
        callback = null;
        isRunning = false;
    }

    @Override
    public void success(Object request, int status, Object data) {
        // Settings are stored before callback.success runs, so the caller can read them from
        // Global right away.
        handleResponse((Authorization) data);
        callback.success();
        callback = null;
        isRunning = false;
    }

    private void handleResponse (Authorization auth) {
        //Информация о терминале
        TerminalType terminalType = auth.getTerminalType();

        // A type from the server always wins; without one, a stored NO becomes DATECS_DRD50 and
        // any other stored type is kept.
        if (terminalType != null) {
            Global.setTerminalType(context, terminalType);
        } else if (Global.getTerminalType(context) == TerminalType.NO) {
            Global.setTerminalType(context, TerminalType.DATECS_DRD50);
        }

        //заменить значение POS на DATECS_DRD50, если внешний POS не разрешен
        if (Global.getTerminalType(context) == TerminalType.POS && !auth.isExternalPosAllowed()){
            // This check runs after the step above, so it also replaces a POS type sent by the
            // server in the same reply.
            Global.setTerminalType(context, TerminalType.DATECS_DRD50);
        }

        //Информация о продавце
        Global.setMerchant(context, auth.getMerchant());

        //Выбор режима оплаты
        boolean orderInterface = auth.getOrder_interface() != null && auth.getOrder_interface().equals("1");
        //Заказ
        Global.setOrderInterface(context, orderInterface);

        //Каталоги
        Global.setCataloguesAvailable(context, !orderInterface && auth.getCatalogue());

        //Описание и подсказка
        Global.setRegularDescription(context, auth.getDesc_rule());
        Global.setPaymentDescriptionHint(context, auth.getPdt());

        //Информация о компании
        Company company = auth.getCompany();
        // Company fields are written only when the reply has a company; without one, the
        // previously stored name, address and INN remain.
        if (company != null) {
            Global.setCompanyName(context, company.getName());
            Global.setCompanyAddress(context, company.getAddress());
            Global.setCompanyINN(context, company.getInn());
        }

        //Поддержка черной кассы
        Global.setBlackCashAvailable(context, auth.isBlackCashAvailable());
        //Поддержка наличного расчета
        Global.setCashAvailable(context, auth.isCashAvailable());
        //интерфейс регистрации ИА
        Global.setIaAvailable(context, auth.isIaAllowed());
        //Доступность mPOS
        Global.setMposAvailable(context, auth.isMposAllowed());
        //Доступность мобильной коммерции
        Global.setMobileCommerceAvailable(context, auth.isMobileCommerceAllowed());

        //Доступность внешнего POS
        Global.setExternalPosAvailable(context, auth.isExternalPosAllowed());

        //Требовать ли данные плательщика
        Global.setRequireCustomerData(context, auth.isRequireCustomerData());
        //Налоговые системы
        Global.setSNO(context, auth.getTax_system());
        //Ставка НДС по умолчанию
        Global.setVatDefault(context, auth.getVat_default());

        Global.setCloudPrint(context,auth.isCloud_print());
        Global.setCloudPrintEnabled(context,auth.isCloud_printEnabled());

        //Список шаблонов назначения платежа
        Global.setDescTemplates(context, auth.getPaymentTemplates());

        //При смене пользователя сбрасываем некоторую информацию
        User currentUser = Global.getUser(context);
        // A missing stored user counts as a change, so the first login also clears state.
        if (currentUser == null || !login.equals(currentUser.getLogin())) {
            Global.clear(context);

            //Сбрасываем app_id
            Global.setAppId(context, "");

            Global.setAdditionalData(context, null);
        }

        //текущий пользователь
        User user = new User();
        // The new user, trade point and session key are written after the clear above, so they are
        // stored for this login; the password kept here is the one passed to auth.
        user.setLogin(login);
        user.setName(auth.getUser().getName());
        user.setPsw(psw);
        user.setBrand(auth.getBrand());

        Global.setUser(context, user);

        //Торговая точка
        Global.setTradePoint(context, auth.getTradePoint());

        Global.setReaderSelect(context,auth.isNewReaderSelect());

        //Текущий ключ сессии
        Global.setSessionKey(context, auth.getSessionKey());
    }
}
