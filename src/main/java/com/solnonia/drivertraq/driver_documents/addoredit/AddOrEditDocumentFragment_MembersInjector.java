/*
 * Static setters, each writing one dependency into the matching field of a given document
 * add-or-edit fragment: the view-model factory, the event factory, the state boundaries helper and
 * the equipment helper.
 */
package com.solnonia.drivertraq.driver_documents.addoredit;

import androidx.lifecycle.ViewModelProvider;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.util.EquipmentUtil;

/**
 * Each of the four methods overwrites its field with the value passed, with no check and no order
 * required between them.
 */
public final class AddOrEditDocumentFragment_MembersInjector {
    public static void injectViewModelFactory(AddOrEditDocumentFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    public static void injectEventFactory(AddOrEditDocumentFragment instance, EventFactory eventFactory) {
        instance.eventFactory = eventFactory;
    }

    public static void injectStateBoundariesUtil(AddOrEditDocumentFragment instance, StateBoundariesUtil stateBoundariesUtil) {
        instance.stateBoundariesUtil = stateBoundariesUtil;
    }

    public static void injectEquipmentUtil(AddOrEditDocumentFragment instance, EquipmentUtil equipmentUtil) {
        instance.equipmentUtil = equipmentUtil;
    }
}
