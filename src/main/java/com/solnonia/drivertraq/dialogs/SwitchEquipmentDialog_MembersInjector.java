/*
 * Static setters that place ten dependencies into SwitchEquipmentDialog: the asset status, app,
 * driver daily, equipment and user utilities, the content resolver, device preferences, the event
 * factory, the sync helper and VbusEvents. Each is a single assignment to the field of the same
 * name, with no checks and no effect on other fields.
 */
package com.solnonia.drivertraq.dialogs;

import android.content.ContentResolver;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

public final class SwitchEquipmentDialog_MembersInjector {
    public static void injectAssetStatusUtil(SwitchEquipmentDialog instance, AssetStatusUtil assetStatusUtil) {
        instance.assetStatusUtil = assetStatusUtil;
    }

    public static void injectAppUtils(SwitchEquipmentDialog instance, AppUtils appUtils) {
        instance.appUtils = appUtils;
    }

    /**
     * The ContentResolver comes in as an object instead of being taken from a Context, so the
     * dialog uses whichever resolver the binding supplies.
     */
    public static void injectContentResolver(SwitchEquipmentDialog instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }

    public static void injectDevicePrefs(SwitchEquipmentDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectDriverDailyUtil(SwitchEquipmentDialog instance, DriverDailyUtil driverDailyUtil) {
        instance.driverDailyUtil = driverDailyUtil;
    }

    public static void injectEquipmentUtil(SwitchEquipmentDialog instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }

    public static void injectEventFactory(SwitchEquipmentDialog instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectSyncHelper(SwitchEquipmentDialog instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }

    public static void injectUserUtils(SwitchEquipmentDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }

    /**
     * VbusEvents is set like the rest; a later call replaces the object the dialog holds.
     */
    public static void injectVbusEvents(SwitchEquipmentDialog instance, VbusEvents vbusEvents) {
        instance.vbusEvents = vbusEvents;
    }
}
