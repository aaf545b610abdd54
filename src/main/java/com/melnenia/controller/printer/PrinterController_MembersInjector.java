/*
 * Fills the six @Inject device-driver fields of a PrinterController, each from its own Provider.
 * create() wraps the providers, and injectMembers rejects a null target with a
 * NullPointerException. It then calls each provider's get() in a fixed order: Atol, Winbond,
 * AtolOfd, Mercury, LifeHub, Meshera. It does not touch noPrinter, currentPrinter or
 * connectionType. Whether get() returns a shared or a new driver depends on how each provider is
 * bound.
 */
package com.melnenia.controller.printer;

import com.melnenia.controller.printer.devices.PrinterAtol;
import com.melnenia.controller.printer.devices.PrinterAtolOfd;
import com.melnenia.controller.printer.devices.PrinterLifeHub;
import com.melnenia.controller.printer.devices.PrinterMercury;
import com.melnenia.controller.printer.devices.PrinterMeshera;
import com.melnenia.controller.printer.devices.PrinterWinbond;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrinterController_MembersInjector implements MembersInjector<PrinterController> {
  private final Provider<PrinterAtol> printerAtolProvider;

  private final Provider<PrinterWinbond> printerWinbondProvider;

  private final Provider<PrinterAtolOfd> printerAtolOfdProvider;

  private final Provider<PrinterMercury> printerMercuryProvider;

  private final Provider<PrinterLifeHub> printerLifeHubProvider;

  private final Provider<PrinterMeshera> printerMesheraProvider;

  public PrinterController_MembersInjector(
      Provider<PrinterAtol> printerAtolProvider,
      Provider<PrinterWinbond> printerWinbondProvider,
      Provider<PrinterAtolOfd> printerAtolOfdProvider,
      Provider<PrinterMercury> printerMercuryProvider,
      Provider<PrinterLifeHub> printerLifeHubProvider,
      Provider<PrinterMeshera> printerMesheraProvider) {
    this.printerAtolProvider = printerAtolProvider;
    this.printerWinbondProvider = printerWinbondProvider;
    this.printerAtolOfdProvider = printerAtolOfdProvider;
    this.printerMercuryProvider = printerMercuryProvider;
    this.printerLifeHubProvider = printerLifeHubProvider;
    this.printerMesheraProvider = printerMesheraProvider;
  }

  @Override
  public void injectMembers(PrinterController instance) {
    // The check runs before any provider is called, so a null target triggers no provider work.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private, which lets this class, in the same package, assign them
    // directly without reflection.
    instance.printerAtol = printerAtolProvider.get();
    instance.printerWinbond = printerWinbondProvider.get();
    instance.printerAtolOfd = printerAtolOfdProvider.get();
    instance.printerMercury = printerMercuryProvider.get();
    instance.printerLifeHub = printerLifeHubProvider.get();
    instance.printerMeshera = printerMesheraProvider.get();
  }

  /**
   * Static entry point that only wraps the six providers; no driver is created until injectMembers
   * runs.
   */
  public static MembersInjector<PrinterController> create(
      Provider<PrinterAtol> printerAtolProvider,
      Provider<PrinterWinbond> printerWinbondProvider,
      Provider<PrinterAtolOfd> printerAtolOfdProvider,
      Provider<PrinterMercury> printerMercuryProvider,
      Provider<PrinterLifeHub> printerLifeHubProvider,
      Provider<PrinterMeshera> printerMesheraProvider) {
    return new PrinterController_MembersInjector(printerAtolProvider, printerWinbondProvider,
        printerAtolOfdProvider, printerMercuryProvider, printerLifeHubProvider, printerMesheraProvider);
  }
}
