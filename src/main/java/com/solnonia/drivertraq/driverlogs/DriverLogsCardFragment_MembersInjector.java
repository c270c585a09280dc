/*
 * Writes the daily-logs fragment's six injected fields, one static method per field, by assigning
 * the fragment's field directly.
 */
package com.solnonia.drivertraq.driverlogs;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

/**
 * No method checks its argument or depends on another having run, so they may be called in any
 * order.
 */
public final class DriverLogsCardFragment_MembersInjector {
    /**
     * The device preferences set here feed both the adapter and the DVIR-enabled flag when the
     * fragment builds its view.
     */
    public static void injectDevicePrefs(DriverLogsCardFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDriverDailyUtil(DriverLogsCardFragment instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectDvirUtil(DriverLogsCardFragment instance, DvirUtil dvirUtil) {
        instance.dvirUtil = dvirUtil;
    }

    public static void injectEquipmentUtil(DriverLogsCardFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }

    public static void injectUserUtils(DriverLogsCardFragment instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }

    public static void injectViewModelFactory(DriverLogsCardFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
