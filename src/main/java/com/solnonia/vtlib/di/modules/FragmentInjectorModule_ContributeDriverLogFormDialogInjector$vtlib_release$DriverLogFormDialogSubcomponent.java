/*
 * Injector for DriverLogFormDialog; the Factory is bound under that class and is called once per
 * dialog being injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.DriverLogFormDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogFormDialogInjector$vtlib_release$DriverLogFormDialogSubcomponent extends AndroidInjector<DriverLogFormDialog> {
  interface Factory extends AndroidInjector.Factory<DriverLogFormDialog> {
  }
}
