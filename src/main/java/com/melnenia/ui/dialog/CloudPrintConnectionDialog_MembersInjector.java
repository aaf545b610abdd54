/*
 * Fills the two @Inject controller fields of CloudPrintConnectionDialog from providers, after the
 * BaseDialogFragment injector has filled the inherited fields. Each injectMembers call asks each
 * provider for a value, so the provider's scope decides whether the dialog gets a shared
 * controller or a new one.
 */
package com.melnenia.ui.dialog;

import com.melnenia.controller.ChpuController;
import com.melnenia.controller.SocketController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CloudPrintConnectionDialog_MembersInjector
        implements MembersInjector<CloudPrintConnectionDialog> {
    private final MembersInjector<BaseDialogFragment> supertypeInjector;
    private final Provider<SocketController> socketControllerProvider;
    private final Provider<ChpuController> chpuControllerProvider;

    public CloudPrintConnectionDialog_MembersInjector(
            MembersInjector<BaseDialogFragment> supertypeInjector,
            Provider<SocketController> socketControllerProvider,
            Provider<ChpuController> chpuControllerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.socketControllerProvider = socketControllerProvider;
        this.chpuControllerProvider = chpuControllerProvider;
    }

    @Override
    public void injectMembers(CloudPrintConnectionDialog instance) {
        // A null instance fails at once with a NullPointerException, before any provider is asked.
        if (instance == null) {
            throw new NullPointerException(
                    "Cannot inject members into a null reference");
        }
        // Superclass fields are injected first, then this class's own two fields.
        supertypeInjector.injectMembers(instance);
        instance.socketController = socketControllerProvider.get();
        instance.chpuController = chpuControllerProvider.get();
    }

    /**
     * Static factory that does the same as the constructor.
     */
    public static MembersInjector<CloudPrintConnectionDialog> create(
            MembersInjector<BaseDialogFragment> supertypeInjector,
            Provider<SocketController> socketControllerProvider,
            Provider<ChpuController> chpuControllerProvider) {
        return new CloudPrintConnectionDialog_MembersInjector(supertypeInjector,
                socketControllerProvider, chpuControllerProvider);
    }
}
