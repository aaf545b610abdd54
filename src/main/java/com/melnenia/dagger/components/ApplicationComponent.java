/*
 * Declares the app-wide Dagger component built from AppModule, whose @Singleton bindings it scopes
 * so that each one is created once per component instance. Each inject method fills the @Inject
 * fields of an object that the Android framework or other code constructs itself, such as the app,
 * activities, fragments, services, dialogs, views and some controllers. A caller must invoke its
 * inject method before reading those fields, because until then they keep their default null
 * values.
 */
package com.melnenia.dagger.components;

import android.widget.BaseAdapter;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.dagger.moduls.AppModule;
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

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = AppModule.class
)
public interface ApplicationComponent {

    void inject(BaseAdapter baseAdapter);
    void inject(BasketController controller);
    void inject(PrinterController controller);
    void inject(PrinterAtol printerAtol);

    void inject(AccessUpdaterService service);
    void inject(OnlinePrintingService controller);

    void inject (MelneNiaApp app);

    void inject (CatalogsActivity activity);
    void inject (JournalPaymentDetailsActivity activity);
    void inject (SettingsLifehubActivity activity);
    void inject (SettingsPrinterActivity activity);
    void inject (BaseFragmentActivity activity);
    void inject (BaseFragment baseFragment);
    void inject (TCatalogsActivity activity);

    void inject (BaseCashAmountActivity activity);

    void inject (CloudPrintConnectionDialog dialog);
    void inject (IngredientsDialog ingredientsDialog);

    void inject (FBasket basket);
    void inject (FCatalog catalog);
    void inject (FCloudPrintSettings settings);
    void inject (FOrders orders);
    void inject (FPrinterSettings printerSettings);
    void inject (FRegisterToolbar toolbar);

    void inject(FBaseBillPayment baseBillPayment);

    void inject (ViewMenu menu);
    void inject (ViewAskToSaveOrder askToSaveOrder);
    void inject (ViewSign sign);

}
