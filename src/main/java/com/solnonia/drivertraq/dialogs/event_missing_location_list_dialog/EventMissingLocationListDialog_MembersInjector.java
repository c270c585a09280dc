/*
 * Gives the missing-location list dialog its view model factory by assigning the field directly,
 * before its view model is first read.
 */
package com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog;

import androidx.lifecycle.ViewModelProvider;

public final class EventMissingLocationListDialog_MembersInjector {
    public static void injectViewModelFactory(EventMissingLocationListDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
