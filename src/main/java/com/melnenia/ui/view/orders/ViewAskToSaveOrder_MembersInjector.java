/*
 * Fills the injectable fields of a ViewAskToSaveOrder. The BaseView injector runs first, then
 * basketController is taken from its provider. The create factory only wraps the two
 * collaborators, so whether each view gets a new or a shared controller depends on how the
 * provider is bound.
 */
package com.melnenia.ui.view.orders;

import com.melnenia.controller.BasketController;
import com.melnenia.ui.view.BaseView;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewAskToSaveOrder_MembersInjector implements MembersInjector<ViewAskToSaveOrder> {
    private final MembersInjector<BaseView> supertypeInjector;
    private final Provider<BasketController> basketControllerProvider;

    public ViewAskToSaveOrder_MembersInjector(MembersInjector<BaseView> supertypeInjector, Provider<BasketController> basketControllerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.basketControllerProvider = basketControllerProvider;
    }

    @Override
    public void injectMembers(ViewAskToSaveOrder instance) {
        // A null instance fails immediately, before either injection runs.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Supertype fields are injected before the field declared by ViewAskToSaveOrder.
            this.supertypeInjector.injectMembers(instance);
            instance.basketController = this.basketControllerProvider.get();
        }
    }

    public static MembersInjector<ViewAskToSaveOrder> create(MembersInjector<BaseView> supertypeInjector, Provider<BasketController> basketControllerProvider) {
        return new ViewAskToSaveOrder_MembersInjector(supertypeInjector, basketControllerProvider);
    }
}
