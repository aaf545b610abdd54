/*
 * Dagger members injector: it runs the BaseFragment injector first, then assigns socketController
 * and chpuController from their providers.
 */
package com.melnenia.ui.fragments;

import com.melnenia.controller.ChpuController;
import com.melnenia.controller.SocketController;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FCloudPrintSettings_MembersInjector implements MembersInjector<FCloudPrintSettings> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<SocketController> socketControllerProvider;
  private final Provider<ChpuController> chpuControllerProvider;

  public FCloudPrintSettings_MembersInjector(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<SocketController> socketControllerProvider,
      Provider<ChpuController> chpuControllerProvider) {  
    this.supertypeInjector = supertypeInjector;
    this.socketControllerProvider = socketControllerProvider;
    this.chpuControllerProvider = chpuControllerProvider;
  }

  @Override
  public void injectMembers(FCloudPrintSettings instance) {  
    if (instance == null) {
      // A null target fails at once with this message instead of at the first field assignment.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class's fields are filled before this class's own, so every inherited injected
    // field is set by the time the controllers are assigned.
    supertypeInjector.injectMembers(instance);
    instance.socketController = socketControllerProvider.get();
    instance.chpuController = chpuControllerProvider.get();
  }

  /**
   * Static factory that wraps the constructor with the same three dependencies.
   */
  public static MembersInjector<FCloudPrintSettings> create(
      MembersInjector<BaseFragment> supertypeInjector,
      Provider<SocketController> socketControllerProvider,
      Provider<ChpuController> chpuControllerProvider) {  
    return new FCloudPrintSettings_MembersInjector(supertypeInjector, socketControllerProvider, chpuControllerProvider);
  }
}
