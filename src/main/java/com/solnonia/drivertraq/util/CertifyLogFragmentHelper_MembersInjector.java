/*
 * Writes the certify-log helper's four dependencies, the daily utility, event factory, network
 * utilities and view model factory, straight into its fields. The methods are independent, so any
 * order works, and each call replaces whatever value the field held before.
 */
package com.solnonia.drivertraq.util;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

public final class CertifyLogFragmentHelper_MembersInjector {
    public static void injectDriverDailyUtil(CertifyLogFragmentHelper instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectEventFactory(CertifyLogFragmentHelper instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectNetworkUtils(CertifyLogFragmentHelper instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectViewModelFactory(CertifyLogFragmentHelper instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
