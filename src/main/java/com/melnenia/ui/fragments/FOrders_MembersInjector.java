/*
 * Fills the orders fragment's injected fields for Dagger: first the base fragment's members
 * through the supertype injector, then the order controller from its provider. create is a static
 * factory around the constructor.
 */
package com.melnenia.ui.fragments;

import com.melnenia.controller.OrderController;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FOrders_MembersInjector implements MembersInjector<FOrders> {

    private final MembersInjector<BaseFragment> supertypeInjector;
    private final Provider<OrderController> orderControllerProvider;

    public FOrders_MembersInjector(
            MembersInjector<BaseFragment> supertypeInjector,
            Provider<OrderController> orderControllerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.orderControllerProvider = orderControllerProvider;
    }

    @Override
    public void injectMembers(FOrders instance) {
        // A null target is rejected with a NullPointerException before any injection takes place.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        supertypeInjector.injectMembers(instance);
        // The provider is called again on each injection, so which instance is received depends on
        // the provider.
        instance.orderController = orderControllerProvider.get();
    }

    public static MembersInjector<FOrders> create(
            MembersInjector<BaseFragment> supertypeInjector,
            Provider<OrderController> orderControllerProvider) {
        return new FOrders_MembersInjector(supertypeInjector, orderControllerProvider);
    }
}
