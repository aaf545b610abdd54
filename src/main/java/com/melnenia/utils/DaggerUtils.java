/*
 * Gives each injectable type its own static entry, which fetches the application component from
 * MelneNiaApp and passes the object to the component's matching inject method. Java picks the
 * overload from the argument's static type at compile time, so the component receives that
 * declared type. Dagger then fills the fields declared by that type and its supertypes. Callers
 * must run injection before reading injected fields, and the component is fetched again on every
 * call rather than cached here.
 */
package com.melnenia.utils;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.services.OnlinePrintingService;
import com.melnenia.ui.MelneNiaApp;
import com.melnenia.ui.activities.CatalogsActivity;
import com.melnenia.ui.activities.JournalPaymentDetailsActivity;
import com.melnenia.ui.activities.SettingsLifehubActivity;
import com.melnenia.ui.activities.SettingsPrinterActivity;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.tablet.TCatalogsActivity;
import com.melnenia.ui.cashAmount.BaseCashAmountActivity;
import com.melnenia.ui.dialog.CloudPrintConnectionDialog;
import com.melnenia.ui.dialog.IngredientsDialog;
import com.melnenia.ui.fragments.FBasket;
import com.melnenia.ui.fragments.FCatalog;
import com.melnenia.ui.fragments.FCloudPrintSettings;
import com.melnenia.ui.fragments.FOrders;
import com.melnenia.ui.fragments.FPrinterSettings;
import com.melnenia.ui.fragments.register.FRegisterToolbar;
import com.melnenia.ui.receipt.FBaseBillPayment;
import com.melnenia.ui.view.ViewMenu;
import com.melnenia.ui.view.orders.ViewAskToSaveOrder;
import com.melnenia.ui.view.payment.ViewSign;

public class DaggerUtils {

    public static void injectDependencies(Context ctx, final FCatalog fCatalog) {
        // An argument typed as FCatalog binds here rather than to a broader overload such as the
        // BaseFragment one, even if FCatalog inherits from it.
        app(ctx).getApplicationComponent().inject(fCatalog);
    }

    public static void injectDependencies(Context ctx, final BaseFragment baseFragment) {
        // Fragments whose static type is BaseFragment, or a subclass without its own entry, land
        // here, so fields declared only in the subclass stay unset.
        app(ctx).getApplicationComponent().inject(baseFragment);
    }

    public static void injectDependencies(Context ctx, final FRegisterToolbar fRegisterToolbar) {
        app(ctx).getApplicationComponent().inject(fRegisterToolbar);
    }

    public static void injectDependencies(Context ctx, final FCloudPrintSettings fCloudPrintSettings) {
        app(ctx).getApplicationComponent().inject(fCloudPrintSettings);
    }

    public static void injectDependencies(Context ctx, final ViewMenu viewMenu) {
        app(ctx).getApplicationComponent().inject(viewMenu);
    }

    public static void injectDependencies(Context ctx, final ViewSign viewSign) {
        app(ctx).getApplicationComponent().inject(viewSign);
    }

    public static void injectDependencies(Context ctx, final ViewAskToSaveOrder viewSaveOrder) {
        app(ctx).getApplicationComponent().inject(viewSaveOrder);
    }

    public static void injectDependencies(Context ctx, final IngredientsDialog ingredientsDialog) {
        // A dialog whose static type is a subclass of IngredientsDialog still binds here and gets
        // only the fields IngredientsDialog and its supertypes declare.
        app(ctx).getApplicationComponent().inject(ingredientsDialog);
    }

    public static void injectDependencies(Context ctx, final BaseFragmentActivity baseFragmentActivity) {
        // This is the catch-all for activities typed as BaseFragmentActivity or a subclass without
        // its own entry, and fields found only in the subclass are not injected.
        app(ctx).getApplicationComponent().inject(baseFragmentActivity);
    }

    public static void injectDependencies(Context ctx, final SettingsPrinterActivity settingsPrinterActivity) {
        app(ctx).getApplicationComponent().inject(settingsPrinterActivity);
    }

    public static void injectDependencies(Context ctx, final SettingsLifehubActivity settingsLifehubActivity) {
        app(ctx).getApplicationComponent().inject(settingsLifehubActivity);
    }

    public static void injectDependencies(Context ctx, final JournalPaymentDetailsActivity journalPaymentDetailsActivity) {
        app(ctx).getApplicationComponent().inject(journalPaymentDetailsActivity);
    }

    public static void injectDependencies(Context ctx, final CloudPrintConnectionDialog cloudPrintConnectionDialog) {
        app(ctx).getApplicationComponent().inject(cloudPrintConnectionDialog);
    }

    public static void injectDependencies(Context ctx, final TCatalogsActivity tCatalogsActivity) {
        app(ctx).getApplicationComponent().inject(tCatalogsActivity);
    }

    public static void injectDependencies(Context ctx, final AccessUpdaterService accessUpdaterService) {
        app(ctx).getApplicationComponent().inject(accessUpdaterService);
    }

    public static void injectDependencies(Context ctx, final FOrders fOrders) {
        // Injection is synchronous, so the fragment can use its injected fields as soon as this
        // call returns.
        app(ctx).getApplicationComponent().inject(fOrders);
    }

    public static void injectDependencies(Context ctx, final FBaseBillPayment fBaseBillPayment) {
        app(ctx).getApplicationComponent().inject(fBaseBillPayment);
    }

    public static void injectDependencies(Context ctx, final FPrinterSettings fPrinterSettings) {
        app(ctx).getApplicationComponent().inject(fPrinterSettings);
    }

    public static void injectDependencies(Context ctx, final FBasket fBasket) {
        app(ctx).getApplicationComponent().inject(fBasket);
    }

    public static void injectDependencies(Context ctx, final BaseCashAmountActivity baseCashAmountActivity) {
        app(ctx).getApplicationComponent().inject(baseCashAmountActivity);
    }

    public static void injectDependencies(Context ctx, final BaseAdapter fCatalogAdapter) {
        // Any BaseAdapter subclass resolves here, whatever screen it serves, and because the
        // component sees only the BaseAdapter type, fields declared in the adapter subclass are
        // not reached through this entry.
        app(ctx).getApplicationComponent().inject(fCatalogAdapter);
    }

    public static void injectDependencies(Context ctx, final CatalogsActivity catalogsActivity) {
        app(ctx).getApplicationComponent().inject(catalogsActivity);
    }

    public static void injectDependencies(Context ctx, final BasketController basketController) {
        // Controllers and printer devices are not Android components themselves, so their callers
        // must pass some Context from which the application can be reached.
        app(ctx).getApplicationComponent().inject(basketController);
    }

    public static void injectDependencies(Context ctx, final PrinterAtol printerAtol) {
        app(ctx).getApplicationComponent().inject(printerAtol);
    }

    public static void injectDependencies(Context ctx, final PrinterController printerController) {
        app(ctx).getApplicationComponent().inject(printerController);
    }

    public static void injectDependencies(Context ctx, final OnlinePrintingService onlinePrintingService) {
        // Like every entry here, this needs the component to declare an inject method for this
        // exact parameter type, or the call does not compile.
        app(ctx).getApplicationComponent().inject(onlinePrintingService);
    }

    /**
     * Assumes the application context is a MelneNiaApp. Any other Application throws
     * ClassCastException, and a null ctx throws NullPointerException. Using the application
     * context means the same component is returned whether an activity, service or view context is
     * passed.
     */
    private static MelneNiaApp app(Context ctx) {
        return (MelneNiaApp)ctx.getApplicationContext();
    }

}
