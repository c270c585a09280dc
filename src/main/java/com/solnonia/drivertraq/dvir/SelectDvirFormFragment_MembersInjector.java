/*
 * Gives a SelectDvirFormFragment its dependencies by writing straight into its fields, with one
 * static method per field. No method depends on another, so they can run in any order, and calling
 * one again replaces the value set before. Each method needs its field to be visible from this
 * package.
 */
package com.solnonia.drivertraq.dvir;

import android.content.ContentResolver;

import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.form_helper.DvirFormDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;


public final class SelectDvirFormFragment_MembersInjector {
    /**
     * Nothing is checked: a null argument is stored as null, and a null instance fails with
     * NullPointerException on the assignment.
     */
    public static void injectEventFactory(SelectDvirFormFragment instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectEquipmentUtil(SelectDvirFormFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }

    public static void injectDevicePrefs(SelectDvirFormFragment instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectContentResolver(SelectDvirFormFragment instance, ContentResolver contentResolver) {
        instance.contentResolver = contentResolver;
    }

    public static void injectSyncHelper(SelectDvirFormFragment instance, SyncHelper syncHelper) {
        instance.syncHelper = syncHelper;
    }

    public static void injectDvirFormDbHelper(SelectDvirFormFragment instance, DvirFormDbHelper dvirFormDbHelper) {
        instance.dvirFormDbHelper = dvirFormDbHelper;
    }

    public static void injectUserUtils(SelectDvirFormFragment instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }

    /**
     * Like the others, this has to run before the fragment reads the field, or the fragment sees
     * the field's earlier value.
     */
    public static void injectDvirUtil(SelectDvirFormFragment instance, DvirUtil dvirUtil) {
        instance.dvirUtil = dvirUtil;
    }
}
