/*
 * Writes the driver-options fragment's three injected fields, one static method each: the
 * daily-log helper, the sync helper and the view-model factory.
 */
package com.solnonia.drivertraq.driver_options;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

/**
 * Each method just overwrites its field, so the calls may come in any order.
 */
public final class DriverOptionFragment_MembersInjector {
    public static void injectDriverDailyUtil(DriverOptionFragment instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectSyncHelper(DriverOptionFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }

    public static void injectViewModelFactory(DriverOptionFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
