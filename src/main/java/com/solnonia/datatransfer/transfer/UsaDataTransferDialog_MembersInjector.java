/*
 * Static setters that put each dependency into a field of UsaDataTransferDialog, one method per
 * field, doing a plain assignment with no checks. The fields have to be set before the dialog
 * reads them, and calling a setter again just overwrites that one field. Seven of the eight
 * receive ready objects, while the request for drivers who have driven the vehicle arrives wrapped
 * in a Provider.
 */
package com.solnonia.datatransfer.transfer;

import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.util.NetworkUtils;
import com.solnonia.vtlib.util.UserUtils;

import javax.inject.Provider;

public final class UsaDataTransferDialog_MembersInjector {
    public static void injectAccountGeneral(UsaDataTransferDialog instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectDevicePrefs(UsaDataTransferDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDriverHistoryDbHelper(UsaDataTransferDialog instance, DriverHistoryDbHelper driverHistoryDbHelper) {
        instance.driverHistoryDbHelper = driverHistoryDbHelper;
    }

    /**
     * The field receives the Provider itself, not a request: the dialog has to call get() whenever
     * it wants a DriversWhoHaveDrivenVehicleApiRequest, and whether that yields a new object each
     * time depends on how the binding is scoped.
     */
    public static void injectDriversWhoHaveDrivenVehicleApiRequest(UsaDataTransferDialog instance, Provider<DriversWhoHaveDrivenVehicleApiRequest> driversWhoHaveDrivenVehicleApiRequest) {
        instance.driversWhoHaveDrivenVehicleApiRequest = driversWhoHaveDrivenVehicleApiRequest;
    }

    public static void injectFmcsaApiRequest(UsaDataTransferDialog instance, FmcsaApiRequest fmcsaApiRequest) {
        instance.fmcsaApiRequest = fmcsaApiRequest;
    }

    public static void injectNetworkUtils(UsaDataTransferDialog instance, NetworkUtils networkUtils) {
        instance.networkUtils = networkUtils;
    }

    public static void injectUserDbHelper(UsaDataTransferDialog instance, UserDbHelper userDbHelper) {
        instance.userDbHelper = userDbHelper;
    }

    public static void injectUserUtils(UsaDataTransferDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
