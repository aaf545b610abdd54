/*
 * Fills the injectable fields of a ViewSign. The BaseView injector runs first, then
 * transactionControllerFabric is taken from its provider. The create factory only wraps the two
 * collaborators, so how many controller instances exist depends on the provider's binding.
 */
package com.melnenia.ui.view.payment;

import com.melnenia.controller.payment.TransactionControllerFabric;
import com.melnenia.ui.view.BaseView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewSign_MembersInjector implements MembersInjector<ViewSign> {
    private final MembersInjector<BaseView> supertypeInjector;
    private final Provider<TransactionControllerFabric> transactionControllerFabricProvider;

    public ViewSign_MembersInjector(MembersInjector<BaseView> supertypeInjector, Provider<TransactionControllerFabric> transactionControllerFabricProvider) {
        this.supertypeInjector = supertypeInjector;
        this.transactionControllerFabricProvider = transactionControllerFabricProvider;
    }

    @Override
    public void injectMembers(ViewSign instance) {
        // A null instance fails immediately with a NullPointerException, before either injection
        // runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Supertype fields are injected first, then the field declared by ViewSign.
            this.supertypeInjector.injectMembers(instance);
            instance.transactionControllerFabric = transactionControllerFabricProvider.get();
        }
    }

    public static MembersInjector<ViewSign> create(MembersInjector<BaseView> supertypeInjector, Provider<TransactionControllerFabric> transactionControllerFabricProvider) {
        return new ViewSign_MembersInjector(supertypeInjector, transactionControllerFabricProvider);
    }
}
