/*
 * Gives a ViewLogFragment its ViewModelProvider.Factory by writing it straight into the fragment's
 * field.
 */
package com.solnonia.drivertraq.viewlog;

import androidx.lifecycle.ViewModelProvider;


public final class ViewLogFragment_MembersInjector {
    public static void injectViewModelFactory(ViewLogFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
