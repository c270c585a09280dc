/*
 * Injector for SwitchEquipmentDialog; each dialog instance gets its own subcomponent from the
 * Factory, which inject then uses on it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.SwitchEquipmentDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSwitchEquipmentDialogInjector$vtlib_release$SwitchEquipmentDialogSubcomponent extends AndroidInjector<SwitchEquipmentDialog> {
  interface Factory extends AndroidInjector.Factory<SwitchEquipmentDialog> {
  }
}
