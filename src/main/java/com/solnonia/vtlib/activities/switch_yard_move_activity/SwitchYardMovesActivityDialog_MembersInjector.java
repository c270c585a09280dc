/*
 * Writes the given factory into a SwitchYardMovesActivityDialog's viewModelFactory field, which
 * its view model needs.
 */
package com.solnonia.vtlib.activities.switch_yard_move_activity;

import androidx.lifecycle.ViewModelProvider;

public final class SwitchYardMovesActivityDialog_MembersInjector {
    public static void injectViewModelFactory(SwitchYardMovesActivityDialog instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
