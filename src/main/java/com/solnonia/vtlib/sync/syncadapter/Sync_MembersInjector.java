/*
 * Provides static setters that put each dependency into Sync's injectable fields. Each method
 * takes the target instance and one value and writes the matching field with no check. These
 * writes must happen before Sync.onPerformSync first runs, because the loop reads the sync fields
 * through allSyncs. The order of the calls does not matter, since the assignments are independent
 * of one another.
 */
package com.solnonia.vtlib.sync.syncadapter;

import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.sync.DvirFormRecordSync;
import com.solnonia.vtlib.sync.DvirFormTemplateSync;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.sync.EldMalfunctionSync;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.sync.TerminalSync;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

public final class Sync_MembersInjector {
    /**
     * Writes the public backing field of the lateinit property directly. Passing null leaves the
     * property uninitialized, so Sync's first read of it throws
     * UninitializedPropertyAccessException.
     */
    public static void injectAccountPropertySync(Sync instance, AccountPropertySync accountPropertySync) {
        instance.accountPropertySync = accountPropertySync;
    }

    public static void injectAssetSync(Sync instance, AssetSync assetSync) {
        instance.assetSync = assetSync;
    }

    public static void injectDriverCalcSync(Sync instance, DriverCalcSync driverCalcSync) {
        instance.driverCalcSync = driverCalcSync;
    }

    public static void injectDriverDailyDocumentSync(Sync instance, DriverDailyDocumentSync driverDailyDocumentSync) {
        instance.driverDailyDocumentSync = driverDailyDocumentSync;
    }

    public static void injectDriverDailySync(Sync instance, DriverDailySync driverDailySync) {
        instance.driverDailySync = driverDailySync;
    }

    public static void injectDriverHistorySync(Sync instance, DriverHistorySync driverHistorySync) {
        instance.driverHistorySync = driverHistorySync;
    }

    public static void injectDvirFormRecordSync(Sync instance, DvirFormRecordSync dvirFormRecordSync) {
        instance.dvirFormRecordSync = dvirFormRecordSync;
    }

    public static void injectDvirFormTemplateSync(Sync instance, DvirFormTemplateSync dvirFormTemplateSync) {
        instance.dvirFormTemplateSync = dvirFormTemplateSync;
    }

    public static void injectDvirSync(Sync instance, DvirSync dvirSync) {
        instance.dvirSync = dvirSync;
    }

    public static void injectEldMalfunctionSync(Sync instance, EldMalfunctionSync eldMalfunctionSync) {
        instance.eldMalfunctionSync = eldMalfunctionSync;
    }

    public static void injectJobSiteSync(Sync instance, JobSiteSync jobSiteSync) {
        instance.jobSiteSync = jobSiteSync;
    }

    /**
     * The run order of the syncs comes from allSyncs sorting by object type, not from the order
     * these setters are called.
     */
    public static void injectTerminalSync(Sync instance, TerminalSync terminalSync) {
        instance.terminalSync = terminalSync;
    }

    public static void injectUserPreferenceSync(Sync instance, UserPreferenceSync userPreferenceSync) {
        instance.userPreferenceSync = userPreferenceSync;
    }

    public static void injectUserSync(Sync instance, UserSync userSync) {
        instance.userSync = userSync;
    }

    public static void injectVbusDataSync(Sync instance, VbusDataSync vbusDataSync) {
        instance.vbusDataSync = vbusDataSync;
    }

    /**
     * Last of the sixteen per-type syncs. Every one of them must be set, because allSyncs reads
     * all sixteen on every run, even a run for a single type.
     */
    public static void injectWorkOrderSync(Sync instance, WorkOrderSync workOrderSync) {
        instance.workOrderSync = workOrderSync;
    }

    /**
     * From here on, the setters fill Sync's helper fields, which allSyncs does not read.
     */
    public static void injectAccountGeneral(Sync instance, AccountGeneral accountGeneral) {
        instance.accountGeneral = accountGeneral;
    }

    public static void injectAcctPropUtils(Sync instance, AccountPropertyUtil acctPropUtils) {
        instance.acctPropUtils = acctPropUtils;
    }

    public static void injectDevicePrefs(Sync instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectUserDbHelper(Sync instance, UserDbHelper userDbHelper) {
        instance.userDbHelper = userDbHelper;
    }

    public static void injectUserPrefsDbHelper(Sync instance, UserPreferenceDbHelper userPrefsDbHelper) {
        instance.userPrefsDbHelper = userPrefsDbHelper;
    }

    public static void injectUserUtils(Sync instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }

    /**
     * Resources arrives as an injected dependency like the others rather than being read from the
     * adapter's Context.
     */
    public static void injectRes(Sync instance, Resources res) {
        instance.res = res;
    }
}
