/*
 * Static setters that hand AddExceptionDialog its device preferences, driver daily database
 * helper, daily utility, event factory and sync helper, each by a plain assignment to the field of
 * the same name with no null check. Setting one field never touches another, and calling a setter
 * twice keeps only the last value.
 */
package com.solnonia.drivertraq.dialogs;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DriverDailyUtil;

public final class AddExceptionDialog_MembersInjector {
    public static void injectDevicePrefs(AddExceptionDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDriverDailyDbHelper(AddExceptionDialog instance, DriverDailyDbHelper driverDailyDbHelper) {
        instance.driverDailyDbHelper = driverDailyDbHelper;
    }

    public static void injectDriverDailyUtil(AddExceptionDialog instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectEventFactory(AddExceptionDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectSyncHelper(AddExceptionDialog instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }
}
