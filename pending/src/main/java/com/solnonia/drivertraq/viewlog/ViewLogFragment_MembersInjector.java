package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

public final class ViewLogFragment_MembersInjector implements MembersInjector<ViewLogFragment> {
    /**
     * Assigns the factory directly, so the fragment field cannot be private.
     */
    public static void injectViewModelFactory(ViewLogFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
