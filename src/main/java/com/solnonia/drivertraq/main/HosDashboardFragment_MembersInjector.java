/*
 * Sets the dashboard fragment's view model factory field to the given value, replacing any earlier
 * one.
 */
package com.solnonia.drivertraq.main;

import androidx.lifecycle.ViewModelProvider;

public final class HosDashboardFragment_MembersInjector {
    public static void injectViewModelFactory(HosDashboardFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
