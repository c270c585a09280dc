/*
 * Hands the add-or-edit equipment dialog its three dependencies: each static method writes one
 * value straight into the matching field of the given dialog, with no null check, so a repeated
 * call simply replaces the earlier value.
 */
package com.solnonia.drivertraq.equipment.addoredit;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.UserUtils;

public final class AddOrEditEquipmentDialog_MembersInjector {
    public static void injectAddOrEditEquipmentPresenter(AddOrEditEquipmentDialog instance, AddOrEditEquipmentContract.Presenter addOrEditEquipmentPresenter) {
        instance.addOrEditEquipmentPresenter = addOrEditEquipmentPresenter;
    }

    public static void injectDevicePrefs(AddOrEditEquipmentDialog instance, VtDevicePreferences devicePrefs) {
        instance.devicePrefs = devicePrefs;
    }

    public static void injectUserUtils(AddOrEditEquipmentDialog instance, UserUtils userUtils) {
        instance.userUtils = userUtils;
    }
}
