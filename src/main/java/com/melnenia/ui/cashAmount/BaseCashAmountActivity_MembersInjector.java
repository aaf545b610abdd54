/*
 * Dagger injector for BaseCashAmountActivity. injectMembers runs the BaseFragmentActivity injector
 * first, then sets basketController from its provider, and create builds an injector from both.
 */
package com.melnenia.ui.cashAmount;

import com.melnenia.controller.BasketController;
import com.melnenia.ui.activities.base.BaseFragmentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseCashAmountActivity_MembersInjector implements MembersInjector<BaseCashAmountActivity> {
  private final MembersInjector<BaseFragmentActivity> supertypeInjector;
  private final Provider<BasketController> basketControllerProvider;

  public BaseCashAmountActivity_MembersInjector(
      MembersInjector<BaseFragmentActivity> supertypeInjector,
      Provider<BasketController> basketControllerProvider) {
    this.supertypeInjector = supertypeInjector;
    this.basketControllerProvider = basketControllerProvider;
  }

  @Override
  public void injectMembers(BaseCashAmountActivity instance) {
    // A null instance fails at once, before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are filled before this class's own field.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get afresh; whether that returns a shared instance is up to the
    // provider.
    instance.basketController = basketControllerProvider.get();
  }

  public static MembersInjector<BaseCashAmountActivity> create(
      MembersInjector<BaseFragmentActivity> supertypeInjector,
      Provider<BasketController> basketControllerProvider) {
    return new BaseCashAmountActivity_MembersInjector(
        supertypeInjector, basketControllerProvider);
  }
}
