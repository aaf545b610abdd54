/*
 * Builds the app's dependency graph from a single AppModule and fills the dependency fields of the
 * app, activities, fragments, views, dialogs, services and two controllers through the inject
 * methods below. Builder collects the module, and build() passes it to the private constructor.
 * The constructor runs initialize once, which assigns all provider and injector fields in
 * dependency order. Most providers are wrapped in ScopedProvider, so one component hands out a
 * single shared object per type; the factory-built POS controllers, the catalog controller and
 * four printer devices are not cached here. Most inject methods just forward to an injector field,
 * so initialize must finish before any inject call.
 */
package com.melnenia.dagger.components;

import android.content.Context;
import android.widget.BaseAdapter;

import com.melnenia.controller.BasketController;
import com.melnenia.controller.BasketController_MembersInjector;
import com.melnenia.controller.CatalogController;
import com.melnenia.controller.CatalogController_Factory;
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
import com.melnenia.controller.payment.POSPaymentController_Factory;
import com.melnenia.controller.payment.POSRefundController;
import com.melnenia.controller.payment.POSRefundController_Factory;
import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.controller.printer.PrinterController;
import com.melnenia.controller.printer.PrinterController_MembersInjector;
import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.controller.printer.devices.PrinterAtolOfd;
import com.melnenia.controller.printer.devices.PrinterAtolOfd_Factory;
import com.melnenia.controller.printer.devices.PrinterLifeHub;
import com.melnenia.controller.printer.devices.PrinterLifeHub_Factory;
import com.melnenia.controller.printer.devices.PrinterMercury;
import com.melnenia.controller.printer.devices.PrinterMercury_Factory;
import com.melnenia.controller.printer.devices.PrinterMeshera;
import com.melnenia.controller.printer.devices.PrinterMeshera_Factory;
import com.melnenia.controller.printer.devices.PrinterWinbond;
import com.melnenia.dagger.moduls.AppModule;
import com.melnenia.dagger.moduls.AppModule_ProvideBasketControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideCashPaymentControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideCashRefundControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideChpuControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideContextFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideDRD50PaymentControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideDRD50RefundControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideMelneNiaAPIFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideMelneNiaSocketAPIFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideLifehubTerminalPaymentControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideNavigationControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideOfflineModeControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideOrderControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvidePaymentControllerFabricFactory;
import com.melnenia.dagger.moduls.AppModule_ProvidePrinterAtolFactory;
import com.melnenia.dagger.moduls.AppModule_ProvidePrinterControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvidePrinterWinbondFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideRealmFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideScannerControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideSocketControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideTransactionCompletionControllerFactory;
import com.melnenia.dagger.moduls.AppModule_ProvideTransactionsControllerFactory;
import com.melnenia.rest.MelneNiaAPI;
import com.melnenia.rest.MelneNiaSocketAPI;
import com.melnenia.services.AccessUpdaterService;
import com.melnenia.services.AccessUpdaterService_MembersInjector;
import com.melnenia.services.OnlinePrintingService;
import com.melnenia.services.OnlinePrintingService_MembersInjector;
import com.melnenia.ui.MelneNiaApp;
import com.melnenia.ui.MelneNiaApp_MembersInjector;
import com.melnenia.ui.activities.CatalogsActivity;
import com.melnenia.ui.activities.CatalogsActivity_MembersInjector;
import com.melnenia.ui.activities.JournalPaymentDetailsActivity;
import com.melnenia.ui.activities.SettingsLifehubActivity;
import com.melnenia.ui.activities.SettingsPrinterActivity;
import com.melnenia.ui.activities.base.BaseFragmentActivity;
import com.melnenia.ui.activities.base.BaseFragmentActivity_MembersInjector;
import com.melnenia.ui.activities.fragments.base.BaseFragment;
import com.melnenia.ui.activities.fragments.base.BaseFragment_MembersInjector;
import com.melnenia.ui.activities.tablet.TCatalogsActivity;
import com.melnenia.ui.activities.tablet.TCatalogsActivity_MembersInjector;
import com.melnenia.ui.cashAmount.BaseCashAmountActivity;
import com.melnenia.ui.cashAmount.BaseCashAmountActivity_MembersInjector;
import com.melnenia.ui.dialog.CloudPrintConnectionDialog;
import com.melnenia.ui.dialog.CloudPrintConnectionDialog_MembersInjector;
import com.melnenia.ui.dialog.IngredientsDialog;
import com.melnenia.ui.dialog.IngredientsDialog_MembersInjector;
import com.melnenia.ui.fragments.Base.FBaseToolbar;
import com.melnenia.ui.fragments.FBasket;
import com.melnenia.ui.fragments.FCatalog;
import com.melnenia.ui.fragments.FCatalog_MembersInjector;
import com.melnenia.ui.fragments.FCloudPrintSettings;
import com.melnenia.ui.fragments.FCloudPrintSettings_MembersInjector;
import com.melnenia.ui.fragments.FOrders;
import com.melnenia.ui.fragments.FOrders_MembersInjector;
import com.melnenia.ui.fragments.FPrinterSettings;
import com.melnenia.ui.fragments.register.FRegisterToolbar;
import com.melnenia.ui.receipt.FBaseBillPayment;
import com.melnenia.ui.view.ViewMenu;
import com.melnenia.ui.view.ViewMenu_MembersInjector;
import com.melnenia.ui.view.orders.ViewAskToSaveOrder;
import com.melnenia.ui.view.orders.ViewAskToSaveOrder_MembersInjector;
import com.melnenia.ui.view.payment.ViewSign;
import com.melnenia.ui.view.payment.ViewSign_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.InstanceFactory;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import io.realm.Realm;

import javax.inject.Provider;

/**
 * Holds one Provider or MembersInjector per dependency. Fields are assigned only in initialize and
 * never reassigned, so the wiring stays fixed for the life of the instance.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Returns this same component object, so the MelneNiaApp injector can hand the app a reference
   * to the graph that injected it.
   */
  private Provider<ApplicationComponent> applicationComponentProvider;

  private MembersInjector<MelneNiaApp> melneNiaAppMembersInjector;

  private MembersInjector<BaseFragment> baseFragmentMembersInjector;

  private MembersInjector<FRegisterToolbar> fRegisterToolbarMembersInjector;

  private MembersInjector<ViewMenu> viewMenuMembersInjector;

  private MembersInjector<BaseFragmentActivity> baseFragmentActivityMembersInjector;

  private MembersInjector<TCatalogsActivity> tCatalogsActivityMembersInjector;

  private MembersInjector<FOrders> fOrdersMembersInjector;

  private MembersInjector<SettingsPrinterActivity> settingsPrinterActivityMembersInjector;

  private MembersInjector<SettingsLifehubActivity> settingsLifehubActivityMembersInjector;

  private MembersInjector<JournalPaymentDetailsActivity> journalPaymentDetailsActivityMembersInjector;

  private MembersInjector<FCloudPrintSettings> fCloudPrintSettingsMembersInjector;

  private MembersInjector<ViewSign> viewSignMembersInjector;

  private MembersInjector<FPrinterSettings> fPrinterSettingsMembersInjector;

  private MembersInjector<IngredientsDialog> ingredientsDialogMembersInjector;

  private MembersInjector<AccessUpdaterService> accessUpdaterServiceMembersInjector;

  private MembersInjector<FCatalog> fCatalogMembersInjector;

  private MembersInjector<ViewAskToSaveOrder> viewAskToSaveOrderMembersInjector;

  private MembersInjector<CloudPrintConnectionDialog> cloudPrintConnectionDialogMembersInjector;

  private MembersInjector<FBasket> fBasketMembersInjector;

  /**
   * Scoped: the module's Context is produced on the first get() and reused by every provider below
   * that takes it.
   */
  private Provider<Context> provideContextProvider;

  private Provider<BasketController> provideBasketControllerProvider;

  private Provider<PrinterController> providePrinterControllerProvider;

  private Provider<MelneNiaAPI> provideMelneNiaAPIProvider;

  private Provider<OfflineModeController> provideOfflineModeControllerProvider;

  private MembersInjector<CatalogsActivity> catalogsActivityMembersInjector;

  private Provider<TransactionCompletionController> provideTransactionCompletionControllerProvider;

  private Provider<NavigationController> provideNavigationControllerProvider;

  private Provider<CashPaymentController> provideCashPaymentControllerProvider;

  private Provider<CashRefundController> provideCashRefundControllerProvider;

  private Provider<DRD50PaymentController> provideDRD50PaymentControllerProvider;

  private Provider<DRD50RefundController> provideDRD50RefundControllerProvider;

  /**
   * Not wrapped in ScopedProvider, unlike most neighbours, so this component does not cache what
   * each get() returns; the same holds for the POS refund provider below.
   */
  private Provider<POSPaymentController> pOSPaymentControllerProvider;

  private Provider<POSRefundController> pOSRefundControllerProvider;

  private Provider<TransactionControllerFabric> providePaymentControllerFabricProvider;

  private Provider<MelneNiaSocketAPI> provideMelneNiaSocketAPIProvider;

  private Provider<Realm> provideRealmProvider;

  private Provider<SocketController> provideSocketControllerProvider;

  private Provider<TransactionsController> provideTransactionsControllerProvider;

  private Provider<ScannerController> provideScannerControllerProvider;

  /**
   * Unscoped, so the BaseFragment, TCatalogsActivity, CatalogsActivity, FCatalog and
   * BasketController injectors each call get() on their own and do not share one CatalogController
   * through this component.
   */
  private Provider<CatalogController> catalogControllerProvider;

  private Provider<OrderController> provideOrderControllerProvider;

  private Provider<LifehubTerminalPaymentController> provideLifehubTerminalPaymentControllerProvider;

  /**
   * The scoped BasketController provider never receives this injector, so a BasketController's
   * Realm, order and catalog fields are set only when some code calls inject(BasketController).
   */
  private MembersInjector<BasketController> basketControllerMembersInjector;

  private Provider<ChpuController> provideChpuControllerProvider;

  private Provider<PrinterAtol> providePrinterAtolProvider;

  private Provider<PrinterWinbond> providePrinterWinbondProvider;

  /**
   * These four device providers are unscoped, whereas the Atol and Winbond providers above are
   * scoped; the PrinterController injector reads from all six.
   */
  private Provider<PrinterAtolOfd> printerAtolOfdProvider;

  private Provider<PrinterMercury> printerMercuryProvider;

  private Provider<PrinterLifeHub> printerLifeHubProvider;

  private Provider<PrinterMeshera> printerMesheraProvider;

  private MembersInjector<PrinterController> printerControllerMembersInjector;

  private MembersInjector<FBaseBillPayment> fBaseBillPaymentMembersInjector;

  private MembersInjector<OnlinePrintingService> onlinePrintingServiceMembersInjector;

  private MembersInjector<FBaseToolbar> fBaseToolbarMembersInjector;

  private MembersInjector<BaseCashAmountActivity> baseCashAmountActivityMembersInjector;

  /**
   * Private, so the only way in is Builder, which guarantees appModule is non-null before
   * initialize reads builder.appModule.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Components built from separate builders, or from repeated build() calls, each create their own
   * ScopedProvider objects, so this component's caching is per component, not per process.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignments run in dependency order. Each factory receives the value its provider field holds
   * at that moment, so moving an assignment below a line that passes that field would hand the
   * factory null instead of a provider. For example, provideOfflineModeControllerProvider needs
   * provideMelneNiaAPIProvider, so the API provider is assigned just before it. The raw Provider
   * and MembersInjector casts throughout are the unchecked conversions the SuppressWarnings
   * annotation covers.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Wraps this component itself so MelneNiaApp can receive it as a dependency. It is created
    // before the other fields are set, so nothing may call inject through it until initialize has
    // finished.
    this.applicationComponentProvider = InstanceFactory.create((ApplicationComponent) this);
    // The noOp argument means MelneNiaApp's supertype contributes no injected fields; only the
    // component reference is set.
    this.melneNiaAppMembersInjector =
        MelneNiaApp_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) applicationComponentProvider);
    // Every module-backed factory in this method gets the same builder.appModule, so all provide
    // methods run on one module object.
    this.provideContextProvider =
        ScopedProvider.create(AppModule_ProvideContextFactory.create(builder.appModule));
    // Basket, PrinterController and the REST API depend only on Context. They come first because
    // nearly every later provider takes at least one of them.
    this.provideBasketControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideBasketControllerFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    this.providePrinterControllerProvider =
        ScopedProvider.create(
            AppModule_ProvidePrinterControllerFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    this.provideMelneNiaAPIProvider =
        ScopedProvider.create(
            AppModule_ProvideMelneNiaAPIFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    // Its four inputs are scoped, so once built the OfflineModeController shares its
    // BasketController and PrinterController with every other scoped consumer in this component.
    this.provideOfflineModeControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideOfflineModeControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideMelneNiaAPIProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) providePrinterControllerProvider));
    // Sits one level above offline mode. The navigation, cash, DRD50, POS and Lifehub providers
    // below all take it, so it must be assigned before any of them.
    this.provideTransactionCompletionControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideTransactionCompletionControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) providePrinterControllerProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) provideOfflineModeControllerProvider));
    // On the first get(), the scoped wrapper finds nothing cached and calls the module factory.
    // That factory asks the basket provider, which builds BasketController from Context, and then
    // the completion provider, which builds PrinterController and OfflineModeController but reuses
    // the now-cached BasketController. A second get() returns the cached NavigationController
    // without touching any of them.
    this.provideNavigationControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideNavigationControllerFactory.create(
                builder.appModule,
                (Provider) provideBasketControllerProvider,
                (Provider) provideTransactionCompletionControllerProvider));
    this.provideCashPaymentControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideCashPaymentControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideTransactionCompletionControllerProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) provideOfflineModeControllerProvider,
                (Provider) providePrinterControllerProvider));
    // Cash refund takes the same inputs as cash payment except the offline-mode provider. The two
    // DRD50 providers below use this same four-dependency shape.
    this.provideCashRefundControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideCashRefundControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideTransactionCompletionControllerProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) providePrinterControllerProvider));
    this.provideDRD50PaymentControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideDRD50PaymentControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideTransactionCompletionControllerProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) providePrinterControllerProvider));
    this.provideDRD50RefundControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideDRD50RefundControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideTransactionCompletionControllerProvider,
                (Provider) provideBasketControllerProvider,
                (Provider) providePrinterControllerProvider));
    // The noOp argument means POSPaymentController's supertypes contribute no injected fields. The
    // factory receives five providers instead of the module, and no ScopedProvider wraps it.
    this.pOSPaymentControllerProvider =
        POSPaymentController_Factory.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideContextProvider,
            (Provider) provideTransactionCompletionControllerProvider,
            (Provider) provideBasketControllerProvider,
            (Provider) provideOfflineModeControllerProvider,
            (Provider) providePrinterControllerProvider);
    // Mirrors the POS payment factory but without the offline-mode provider.
    this.pOSRefundControllerProvider =
        POSRefundController_Factory.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideContextProvider,
            (Provider) provideTransactionCompletionControllerProvider,
            (Provider) provideBasketControllerProvider,
            (Provider) providePrinterControllerProvider);
    // The fabric receives providers, not instances, for all six payment and refund controllers.
    // The four cash and DRD50 providers return one cached object each, while repeated get() calls
    // on the two POS providers reach their factories every time.
    this.providePaymentControllerFabricProvider =
        ScopedProvider.create(
            AppModule_ProvidePaymentControllerFabricFactory.create(
                builder.appModule,
                (Provider) provideCashPaymentControllerProvider,
                (Provider) provideCashRefundControllerProvider,
                (Provider) provideDRD50PaymentControllerProvider,
                (Provider) provideDRD50RefundControllerProvider,
                (Provider) pOSPaymentControllerProvider,
                (Provider) pOSRefundControllerProvider));
    // Like the REST API it takes only Context. Its consumers are the socket controller and, later,
    // the Chpu controller.
    this.provideMelneNiaSocketAPIProvider =
        ScopedProvider.create(
            AppModule_ProvideMelneNiaSocketAPIFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    // The module supplies Realm without a Context argument. Because it is scoped, the socket
    // controller, catalog controller and several injectors below all draw the same Realm object
    // from this component.
    this.provideRealmProvider =
        ScopedProvider.create(AppModule_ProvideRealmFactory.create(builder.appModule));
    // Combines the socket API, printer controller and Realm, so it must follow all three
    // assignments above it.
    this.provideSocketControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideSocketControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideMelneNiaSocketAPIProvider,
                (Provider) providePrinterControllerProvider,
                (Provider) provideRealmProvider));
    this.provideTransactionsControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideTransactionsControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideOfflineModeControllerProvider));
    this.provideScannerControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideScannerControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) providePrinterControllerProvider));
    // Built by CatalogController_Factory directly rather than by the module, from Context, Realm
    // and the REST API.
    this.catalogControllerProvider =
        CatalogController_Factory.create(
            (Provider) provideContextProvider,
            (Provider) provideRealmProvider,
            (Provider) provideMelneNiaAPIProvider);
    // Needs only the REST API. It is shared, being scoped, by the TCatalogsActivity, FOrders,
    // CatalogsActivity, BaseFragment and BasketController injections.
    this.provideOrderControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideOrderControllerFactory.create(
                builder.appModule, (Provider) provideMelneNiaAPIProvider));
    // Takes five providers, all assigned earlier, and is the last provider BaseFragment's injector
    // needs, which is why that injector follows it.
    this.provideLifehubTerminalPaymentControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideLifehubTerminalPaymentControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) providePrinterControllerProvider,
                (Provider) provideOfflineModeControllerProvider,
                (Provider) provideTransactionCompletionControllerProvider,
                (Provider) provideBasketControllerProvider));
    // Base injector for the fragment hierarchy. FOrders, FCloudPrintSettings and FCatalog pass it
    // as their supertype injector, and FBaseToolbar, FPrinterSettings, FBasket and
    // FBaseBillPayment delegate to it outright, so a dependency added here reaches all of them.
    // Its noOp argument means nothing above BaseFragment is injected.
    this.baseFragmentMembersInjector =
        BaseFragment_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideNavigationControllerProvider,
            (Provider) providePaymentControllerFabricProvider,
            (Provider) provideSocketControllerProvider,
            (Provider) providePrinterControllerProvider,
            (Provider) provideRealmProvider,
            (Provider) provideTransactionsControllerProvider,
            (Provider) provideScannerControllerProvider,
            (Provider) provideBasketControllerProvider,
            (Provider) catalogControllerProvider,
            (Provider) provideOfflineModeControllerProvider,
            (Provider) provideOrderControllerProvider,
            (Provider) provideTransactionCompletionControllerProvider,
            (Provider) provideLifehubTerminalPaymentControllerProvider,
            (Provider) provideMelneNiaAPIProvider);
    // delegatingTo reuses the BaseFragment injector for this subtype, so a FBaseToolbar gets
    // exactly BaseFragment's fields and nothing more.
    this.fBaseToolbarMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentMembersInjector);
    // Chains through the toolbar injector, which itself delegates to BaseFragment. A
    // FRegisterToolbar therefore ends up with BaseFragment's fields, and this line must come after
    // the toolbar assignment.
    this.fRegisterToolbarMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) fBaseToolbarMembersInjector);
    this.viewMenuMembersInjector =
        ViewMenu_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) providePrinterControllerProvider,
            (Provider) provideSocketControllerProvider);
    // Base injector for the activity hierarchy. It takes ten providers and is reused as the
    // supertype injector by the tablet catalog, catalog and cash-amount activities, and by
    // delegation for the settings and journal activities.
    this.baseFragmentActivityMembersInjector =
        BaseFragmentActivity_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) providePaymentControllerFabricProvider,
            (Provider) provideTransactionsControllerProvider,
            (Provider) provideSocketControllerProvider,
            (Provider) provideNavigationControllerProvider,
            (Provider) provideBasketControllerProvider,
            (Provider) provideRealmProvider,
            (Provider) provideOfflineModeControllerProvider,
            (Provider) provideTransactionCompletionControllerProvider,
            (Provider) providePrinterControllerProvider,
            (Provider) provideLifehubTerminalPaymentControllerProvider);
    // Passing the BaseFragmentActivity injector as the first argument means a TCatalogsActivity
    // also receives the inherited activity fields, not just the four providers listed after it.
    this.tCatalogsActivityMembersInjector =
        TCatalogsActivity_MembersInjector.create(
            (MembersInjector) baseFragmentActivityMembersInjector,
            (Provider) provideOrderControllerProvider,
            (Provider) providePaymentControllerFabricProvider,
            (Provider) catalogControllerProvider,
            (Provider) provideTransactionCompletionControllerProvider);
    // Adds only the order controller on top of what the BaseFragment injector sets.
    this.fOrdersMembersInjector =
        FOrders_MembersInjector.create(
            (MembersInjector) baseFragmentMembersInjector,
            (Provider) provideOrderControllerProvider);
    // These three activities receive exactly the fields set by the BaseFragmentActivity injector.
    this.settingsPrinterActivityMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentActivityMembersInjector);
    this.settingsLifehubActivityMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentActivityMembersInjector);
    this.journalPaymentDetailsActivityMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentActivityMembersInjector);
    // Assigned here, after the socket API and socket controller it needs, and before its only
    // users in this component: FCloudPrintSettings and CloudPrintConnectionDialog.
    this.provideChpuControllerProvider =
        ScopedProvider.create(
            AppModule_ProvideChpuControllerFactory.create(
                builder.appModule,
                (Provider) provideContextProvider,
                (Provider) provideMelneNiaSocketAPIProvider,
                (Provider) provideSocketControllerProvider));
    // Inherits BaseFragment's fields and then adds the socket and Chpu controllers.
    this.fCloudPrintSettingsMembersInjector =
        FCloudPrintSettings_MembersInjector.create(
            (MembersInjector) baseFragmentMembersInjector,
            (Provider) provideSocketControllerProvider,
            (Provider) provideChpuControllerProvider);
    // The signature view needs only the payment fabric. No supertype fields are injected.
    this.viewSignMembersInjector =
        ViewSign_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) providePaymentControllerFabricProvider);
    this.fPrinterSettingsMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentMembersInjector);
    // Takes the socket controller and the shared Realm. The noOp argument means no supertype
    // fields are injected.
    this.ingredientsDialogMembersInjector =
        IngredientsDialog_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideSocketControllerProvider,
            (Provider) provideRealmProvider);
    // Gives the service the REST API and printer controller, both scoped, so it shares them with
    // the activities and fragments.
    this.accessUpdaterServiceMembersInjector =
        AccessUpdaterService_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideMelneNiaAPIProvider,
            (Provider) providePrinterControllerProvider);
    // FCatalog gets BaseFragment's fields plus its own call to the unscoped catalog provider.
    this.fCatalogMembersInjector =
        FCatalog_MembersInjector.create(
            (MembersInjector) baseFragmentMembersInjector,
            (Provider) catalogControllerProvider);
    this.viewAskToSaveOrderMembersInjector =
        ViewAskToSaveOrder_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideBasketControllerProvider);
    // Same two controllers as FCloudPrintSettings, but without any BaseFragment fields.
    this.cloudPrintConnectionDialogMembersInjector =
        CloudPrintConnectionDialog_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideSocketControllerProvider,
            (Provider) provideChpuControllerProvider);
    this.fBasketMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentMembersInjector);
    // CatalogsActivity takes the BaseFragmentActivity fields plus order and catalog controllers;
    // unlike the tablet variant it does not take the fabric or completion controller.
    this.catalogsActivityMembersInjector =
        CatalogsActivity_MembersInjector.create(
            (MembersInjector) baseFragmentActivityMembersInjector,
            (Provider) provideOrderControllerProvider,
            (Provider) catalogControllerProvider);
    // Has no supertype injector argument. Because catalogControllerProvider is unscoped, each
    // inject(BasketController) call draws its catalog controller afresh from the factory.
    this.basketControllerMembersInjector =
        BasketController_MembersInjector.create(
            (Provider) provideRealmProvider,
            (Provider) provideOrderControllerProvider,
            (Provider) catalogControllerProvider);
    // Atol and Winbond come from the module and are scoped, so PrinterController injections see
    // the same two device objects every time.
    this.providePrinterAtolProvider =
        ScopedProvider.create(
            AppModule_ProvidePrinterAtolFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    this.providePrinterWinbondProvider =
        ScopedProvider.create(
            AppModule_ProvidePrinterWinbondFactory.create(
                builder.appModule, (Provider) provideContextProvider));
    // Each of the four device factories takes a noOp supertype injector and only Context as
    // constructor input.
    this.printerAtolOfdProvider =
        PrinterAtolOfd_Factory.create(
            (MembersInjector) MembersInjectors.noOp(), (Provider) provideContextProvider);
    this.printerMercuryProvider =
        PrinterMercury_Factory.create(
            (MembersInjector) MembersInjectors.noOp(), (Provider) provideContextProvider);
    this.printerLifeHubProvider =
        PrinterLifeHub_Factory.create(
            (MembersInjector) MembersInjectors.noOp(), (Provider) provideContextProvider);
    this.printerMesheraProvider =
        PrinterMeshera_Factory.create(
            (MembersInjector) MembersInjectors.noOp(), (Provider) provideContextProvider);
    // Assigned after all six device providers it reads. The scoped PrinterController provider
    // above is built from the module with Context alone, so these devices reach a
    // PrinterController only through inject(PrinterController).
    this.printerControllerMembersInjector =
        PrinterController_MembersInjector.create(
            (Provider) providePrinterAtolProvider,
            (Provider) providePrinterWinbondProvider,
            (Provider) printerAtolOfdProvider,
            (Provider) printerMercuryProvider,
            (Provider) printerLifeHubProvider,
            (Provider) printerMesheraProvider);
    // FBaseBillPayment receives exactly the BaseFragment fields.
    this.fBaseBillPaymentMembersInjector =
        MembersInjectors.delegatingTo((MembersInjector) baseFragmentMembersInjector);
    // The printing service needs only the socket controller.
    this.onlinePrintingServiceMembersInjector =
        OnlinePrintingService_MembersInjector.create(
            (MembersInjector) MembersInjectors.noOp(),
            (Provider) provideSocketControllerProvider);
    // Adds the basket controller on top of the inherited BaseFragmentActivity fields.
    this.baseCashAmountActivityMembersInjector =
        BaseCashAmountActivity_MembersInjector.create(
            (MembersInjector) baseFragmentActivityMembersInjector,
            (Provider) provideBasketControllerProvider);
  }

  @Override
  public void inject(MelneNiaApp melneNiaApp) {
    // Sets only the component reference, drawn from applicationComponentProvider.
    melneNiaAppMembersInjector.injectMembers(melneNiaApp);
  }

  @Override
  public void inject(BaseFragment baseFragment) {
    // Fills all fourteen BaseFragment dependencies. Subtypes passed here as BaseFragment get no
    // subtype-specific fields, since the static argument type picks this overload.
    baseFragmentMembersInjector.injectMembers(baseFragment);
  }

  @Override
  public void inject(FRegisterToolbar fRegisterToolbar) {
    // Goes through two levels of delegation and ends in the BaseFragment injector.
    fRegisterToolbarMembersInjector.injectMembers(fRegisterToolbar);
  }

  @Override
  public void inject(ViewMenu viewMenu) {
    viewMenuMembersInjector.injectMembers(viewMenu);
  }

  @Override
  public void inject(BaseFragmentActivity baseFragmentActivity) {
    // Like the fragment base, a subtype passed here by its base type gets only the ten base
    // activity fields.
    baseFragmentActivityMembersInjector.injectMembers(baseFragmentActivity);
  }

  @Override
  public void inject(TCatalogsActivity tCatalogsActivity) {
    // Runs the base activity injection as well as the tablet-specific fields.
    tCatalogsActivityMembersInjector.injectMembers(tCatalogsActivity);
  }

  @Override
  public void inject(FOrders fOrders) {
    fOrdersMembersInjector.injectMembers(fOrders);
  }

  @Override
  public void inject(SettingsPrinterActivity settingsPrinterActivity) {
    settingsPrinterActivityMembersInjector.injectMembers(settingsPrinterActivity);
  }

  @Override
  public void inject(SettingsLifehubActivity settingsLifehubActivity) {
    settingsLifehubActivityMembersInjector.injectMembers(settingsLifehubActivity);
  }

  @Override
  public void inject(JournalPaymentDetailsActivity journalPaymentDetailsActivity) {
    journalPaymentDetailsActivityMembersInjector.injectMembers(journalPaymentDetailsActivity);
  }

  @Override
  public void inject(FCloudPrintSettings fCloudPrintSettings) {
    fCloudPrintSettingsMembersInjector.injectMembers(fCloudPrintSettings);
  }

  @Override
  public void inject(BaseAdapter baseAdapter) {
    // BaseAdapter has no injector field; the noOp injector leaves the adapter untouched.
    MembersInjectors.<BaseAdapter>noOp().injectMembers(baseAdapter);
  }

  @Override
  public void inject(ViewSign viewSign) {
    viewSignMembersInjector.injectMembers(viewSign);
  }

  @Override
  public void inject(FPrinterSettings FPrinterSettings) {
    // The parameter name begins with a capital letter but is an ordinary local variable; the call
    // delegates to BaseFragment's injector.
    fPrinterSettingsMembersInjector.injectMembers(FPrinterSettings);
  }

  @Override
  public void inject(IngredientsDialog ingredientsDialog) {
    ingredientsDialogMembersInjector.injectMembers(ingredientsDialog);
  }

  @Override
  public void inject(AccessUpdaterService accessUpdaterService) {
    accessUpdaterServiceMembersInjector.injectMembers(accessUpdaterService);
  }

  @Override
  public void inject(FCatalog fCatalog) {
    fCatalogMembersInjector.injectMembers(fCatalog);
  }

  @Override
  public void inject(ViewAskToSaveOrder viewAskToSaveOrder) {
    viewAskToSaveOrderMembersInjector.injectMembers(viewAskToSaveOrder);
  }

  @Override
  public void inject(CloudPrintConnectionDialog cloudPrintConnectionDialog) {
    cloudPrintConnectionDialogMembersInjector.injectMembers(cloudPrintConnectionDialog);
  }

  @Override
  public void inject(FBasket fBasket) {
    fBasketMembersInjector.injectMembers(fBasket);
  }

  @Override
  public void inject(CatalogsActivity catalogsActivity) {
    catalogsActivityMembersInjector.injectMembers(catalogsActivity);
  }

  @Override
  public void inject(PrinterAtol printerAtol) {
    // No injection happens for PrinterAtol; its instances come from the scoped module provider
    // instead.
    MembersInjectors.<PrinterAtol>noOp().injectMembers(printerAtol);
  }

  @Override
  public void inject(BasketController basketController) {
    // Sets Realm, order and catalog fields on a BasketController that already exists, such as the
    // one the scoped provider created.
    basketControllerMembersInjector.injectMembers(basketController);
  }

  @Override
  public void inject(PrinterController printerController) {
    // Fills the six printer device fields; the Atol and Winbond devices are shared, while the
    // other four are fresh from their factories on each call.
    printerControllerMembersInjector.injectMembers(printerController);
  }

  @Override
  public void inject(FBaseBillPayment fBaseBillPayment) {
    // Delegates entirely to the BaseFragment injector.
    fBaseBillPaymentMembersInjector.injectMembers(fBaseBillPayment);
  }

  @Override
  public void inject(OnlinePrintingService onlinePrintingService) {
    onlinePrintingServiceMembersInjector.injectMembers(onlinePrintingService);
  }

  @Override
  public void inject(BaseCashAmountActivity baseCashAmountActivity) {
    // Fills the inherited activity fields and then the basket controller.
    baseCashAmountActivityMembersInjector.injectMembers(baseCashAmountActivity);
  }

  /**
   * Collects the single module this component needs; build() may be called more than once, each
   * call producing an independent component.
   */
  public static final class Builder {
    /**
     * Required; build() refuses to proceed while this is still null.
     */
    private AppModule appModule;

    private Builder() {}

    /**
     * Creates a new component whose initialize reads appModule immediately, so the module must be
     * fully usable by then.
     */
    public ApplicationComponent build() {
      if (appModule == null) {
        throw new IllegalStateException("appModule must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * A null argument is rejected here with NullPointerException, while an omitted call surfaces
     * as IllegalStateException from build(); calling this twice keeps the later module.
     */
    public Builder appModule(AppModule appModule) {
      if (appModule == null) {
        throw new NullPointerException("appModule");
      }
      this.appModule = appModule;
      return this;
    }
  }
}
