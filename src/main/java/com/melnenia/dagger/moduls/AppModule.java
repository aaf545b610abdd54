/*
 * Supplies the app's object graph: the Application as Context, one Realm, the basket, printer,
 * order, socket, scanner and navigation controllers, the payment and refund controllers, and two
 * Retrofit clients, one for the main REST API and one for the socket API. Every provides method is
 * @Singleton, so within one component each object is built once and shared. For example, the
 * PrinterController given to OfflineModeController is the same instance that the cash, DRD50 and
 * Lifehub controllers get. The REST client feeds OfflineModeController, which together with the
 * basket and printer feeds TransactionCompletionController, and that in turn feeds the cash and
 * DRD50 payment and refund controllers.
 */
package com.melnenia.dagger.moduls;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melnenia.controller.BasketController;
import com.melnenia.controller.ChpuController;
import com.melnenia.controller.NavigationController;
import com.melnenia.controller.OrderController;
import com.melnenia.controller.ScannerController;
import com.melnenia.controller.SocketController;
import com.melnenia.controller.TransactionCompletionController;
import com.melnenia.controller.TransactionsController;
import com.melnenia.controller.payment.CashPaymentController;
import com.melnenia.controller.payment.CashRefundController;
import com.melnenia.controller.payment.DRD50PaymentController;
import com.melnenia.controller.payment.DRD50RefundController;
import com.melnenia.controller.payment.LifehubTerminalPaymentController;
import com.melnenia.controller.payment.OfflineModeController;
import com.melnenia.controller.payment.POSPaymentController;
import com.melnenia.controller.payment.POSRefundController;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.controller.printer.devices.PrinterWinbond;
import com.melnenia.lib.logic.BuildSetting;
import com.melnenia.lib.logic.Global;
import com.melnenia.realm.RealmExclusionStrategy;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.rest.MelneNiaSocketAPI;

import dagger.Provides;

import io.realm.Realm;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@dagger.Module
public class AppModule {

    /**
     * Both provideContext and providesApplication return this field, so a request for Context and
     * a request for Application resolve to the same object.
     */
    Application application;

    public AppModule(Application application){
        this.application = application;
    }

    @Provides
    @Singleton
    Context provideContext(){
        // It binds the Application and not an Activity, so the singletons that keep this Context
        // do not hold a reference to any screen.
        return application;
    }

    @Provides
    @Singleton
    Application providesApplication() {
        return application;
    }

    @Provides
    @Singleton
    Realm provideRealm(){
        // Opens a Realm from the default configuration the first time it is requested. As a
        // singleton it is then shared by every consumer, SocketController among them, for the life
        // of the component. Realm must already be initialised when this first runs.
        return Realm.getDefaultInstance();
    }

    @Provides
    @Singleton
    BasketController provideBasketController(Context context){
        return new BasketController(context);
    }

    @Provides
    @Singleton
    CashPaymentController provideCashPaymentController(Context context, TransactionCompletionController completionController, BasketController basketController, OfflineModeController offlineModeController, PrinterController printerController){
        // Of the cash and DRD50 payment and refund controllers, this is the only one that also
        // receives OfflineModeController.
        return new CashPaymentController(context, completionController, basketController, offlineModeController, printerController);
    }

    @Provides
    @Singleton
    CashRefundController provideCashRefundController(Context context, TransactionCompletionController completionController, BasketController basketController, PrinterController printerController){
        return new CashRefundController(context, completionController, basketController, printerController);
    }

    @Provides
    @Singleton
    DRD50PaymentController provideDRD50PaymentController(Context context, TransactionCompletionController completionController, BasketController basketController, PrinterController printerController){
        return new DRD50PaymentController(context, completionController, basketController, printerController);
    }

    @Provides
    @Singleton
    DRD50RefundController provideDRD50RefundController(Context context, TransactionCompletionController completionController, BasketController basketController, PrinterController printerController){
        return new DRD50RefundController(context, completionController, basketController, printerController);
    }

    @Provides
    @Singleton
    TransactionControllerFabric providePaymentControllerFabric(CashPaymentController cashPaymentController, CashRefundController cashRefundController, DRD50PaymentController drd50PaymentController, DRD50RefundController drd50RefundController, POSPaymentController posPaymentController, POSRefundController posRefundController){
        // Building the fabric forces all six payment and refund controllers to be created, along
        // with every dependency they pull in, such as the completion controller and the
        // offline-mode controller.
        return new TransactionControllerFabric(cashPaymentController, cashRefundController, drd50PaymentController, drd50RefundController, posPaymentController, posRefundController);
    }

    @Provides
    @Singleton
    TransactionsController provideTransactionsController(Context context, OfflineModeController offlineModeController){
        return new TransactionsController(context, offlineModeController);
    }

    @Provides
    @Singleton
    TransactionCompletionController provideTransactionCompletionController(Context context, PrinterController printerController, BasketController basketController, OfflineModeController offlineModeController){
        // Gets the same printer, basket and offline-mode singletons that the payment controllers
        // receive directly, so a payment controller and its completion controller hold the same
        // basket instance.
        return new TransactionCompletionController(context, printerController, basketController, offlineModeController);
    }

    @Provides
    @Singleton
    OfflineModeController provideOfflineModeController(Context context, MelneNiaAPI melneNiaAPI, BasketController basketController, PrinterController printerController){
        // Needs MelneNiaAPI, so the first request for any controller that depends on offline mode
        // also builds the REST client in provideMelneNiaAPI.
        return new OfflineModeController(context, melneNiaAPI, basketController, printerController);
    }

    @Provides
    @Singleton
    SocketController provideSocketController(Context context, MelneNiaSocketAPI melneNiaSocketAPI, PrinterController printerController, Realm realm){
        // Receives the socket API client and the shared Realm. ChpuController is later handed this
        // same SocketController instance.
        return new SocketController(context, melneNiaSocketAPI, printerController, realm);
    }

    @Provides
    @Singleton
    ChpuController provideChpuController(Context context, MelneNiaSocketAPI melneNiaSocketAPI, SocketController socketController){
        return new ChpuController(context, melneNiaSocketAPI, socketController);
    }

    @Provides
    @Singleton
    OrderController provideOrderController(MelneNiaAPI melneNiaAPI){
        return new OrderController(melneNiaAPI);
    }

    @Provides
    @Singleton
    PrinterAtol providePrinterAtol(Context context){
        return new PrinterAtol(context);
    }

    @Provides
    @Singleton
    PrinterWinbond providePrinterWinbond(Context context){
        return new PrinterWinbond(context);
    }

    @Provides
    @Singleton
    PrinterController providePrinterController(Context context){
        return new PrinterController(context);
    }

    @Provides
    @Singleton
    LifehubTerminalPaymentController provideLifehubTerminalPaymentController(Context context, PrinterController printerController, OfflineModeController offlineModeController, TransactionCompletionController completionController, BasketController basketController){
        return new LifehubTerminalPaymentController(printerController, offlineModeController, completionController, basketController);
    }

    @Provides
    @Singleton
    ScannerController provideScannerController(Context context, PrinterController printerController) {
        return new ScannerController(context, printerController);
    }

    @Provides
    @Singleton
    NavigationController provideNavigationController(BasketController basketController, TransactionCompletionController completionController){
        return new NavigationController(basketController, completionController);
    }

    @Provides
    @Singleton
    MelneNiaAPI provideMelneNiaAPI(Context context){

        // In debuggable builds, BODY level logs the headers and full bodies of every request and response.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Debuggability is read at runtime from the ApplicationInfo flags, not from a build
        // constant. The same code therefore logs nothing unless the installed app is debuggable.
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        // Gson applies the exclusion strategy both when it serializes request bodies and when it
        // deserializes response bodies, so fields that RealmExclusionStrategy marks are skipped in
        // both directions.
        Gson gson = new GsonBuilder().setExclusionStrategies(new RealmExclusionStrategy()).create();

        Uri.Builder builder = new Uri.Builder();

        // The scheme, authority and path are each looked up from BuildSetting for this context and
        // joined with Uri.Builder. encodedPath takes the path as already encoded, so it is not
        // escaped again.
        builder.scheme(BuildSetting.getScheme(context));
        builder.authority(BuildSetting.getAuthority(context));
        builder.encodedPath(BuildSetting.getPath(context));


        // The client is built once and, being a singleton, keeps the base URL chosen on the first
        // request. A change to the BuildSetting values later takes effect only in a new component.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(builder.build().toString())
                .client(client)
                .build()
                .create(MelneNiaAPI.class);
    }

    @Provides
    @Singleton
    MelneNiaSocketAPI provideMelneNiaSocketAPI(Context context){

        // Builds its own OkHttpClient and Gson in the same way as provideMelneNiaAPI, so the two
        // APIs share no client, connection pool or interceptor instance.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        Gson gson = new GsonBuilder().setExclusionStrategies(new RealmExclusionStrategy()).create();

        String baseURM = "";

        // Unlike the main API, which takes its address from BuildSetting, the socket API base URL
        // is chosen from the stored server id. Id 0 and id 3 each map to their own host, and any
        // other id, for example 1 or 2, falls through to the host in the default branch.
        switch (Global.getIDServer(context)){
            case 0:
                baseURM = "https://sapi.pay-service.example/";
                break;
            case 3:
                baseURM = "http://sapi-local.pay-service.example/";
                break;
            default:
                baseURM = "https://sapitest1.pay-service.example";
        }

        // As with the main client, the base URL is fixed when this singleton is first built, so a
        // server id changed afterwards is picked up only by a new component.
        return new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseURM)
                .client(client)
                .build()
                .create(MelneNiaSocketAPI.class);
    }

}
