/*
 * Writes the roadside inspection start fragment's two dependencies, the daily utility and the view
 * model factory, straight into its fields; each call replaces whatever the field held before.
 */
package com.solnonia.drivertraq.logreview;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.util.DriverDailyUtil;

public final class RoadsideInspectionStartFragment_MembersInjector {
    public static void injectDriverDailyUtil(RoadsideInspectionStartFragment instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectViewModelFactory(RoadsideInspectionStartFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
