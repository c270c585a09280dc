/*
 * Assigns DriverLogFormDialog's ViewModelProvider.Factory field, the only dependency set here.
 */
package com.solnonia.drivertraq.dialogs;

import androidx.lifecycle.ViewModelProvider;

public final class DriverLogFormDialog_MembersInjector {
    public static void injectViewModelFactory(DriverLogFormDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
