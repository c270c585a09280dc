/*
 * Sets the equipment fragment's presenter field to the given value, replacing any earlier one.
 */
package com.solnonia.drivertraq.equipment.manage;

public final class EquipmentFragment_MembersInjector {
    public static void injectEquipmentPresenter(EquipmentFragment instance, EquipmentContract.Presenter equipmentPresenter) {
        instance.equipmentPresenter = equipmentPresenter;
    }
}
