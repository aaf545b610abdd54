/*
 * Dagger member injector for FCatalog. injectMembers rejects a null target, lets the BaseFragment
 * injector fill the inherited fields, and then sets catalogController from its provider; create is
 * the factory for it.
 */
package com.melnenia.ui.fragments;

import com.melnenia.controller.CatalogController;
import com.melnenia.ui.activities.fragments.base.BaseFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FCatalog_MembersInjector implements MembersInjector<FCatalog> {
    private final MembersInjector<BaseFragment> supertypeInjector;
    private final Provider<CatalogController> catalogControllerProvider;

    public FCatalog_MembersInjector(
            MembersInjector<BaseFragment> supertypeInjector,
            Provider<CatalogController> catalogControllerProvider) {
        this.supertypeInjector = supertypeInjector;
        this.catalogControllerProvider = catalogControllerProvider;
    }

    @Override
    public void injectMembers(FCatalog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype fields are filled first, then this class's own field.
        supertypeInjector.injectMembers(instance);
        instance.catalogController = catalogControllerProvider.get();
    }

    public static MembersInjector<FCatalog> create(
            MembersInjector<BaseFragment> supertypeInjector,
            Provider<CatalogController> catalogControllerProvider) {
        return new FCatalog_MembersInjector(supertypeInjector, catalogControllerProvider);
    }
}
