/*
 * Injector for DriverLogsCardFragment; its Factory takes the fragment and yields a subcomponent
 * whose inject call fills the fragment's fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driverlogs.DriverLogsCardFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverLogsCardFragmentInjector$vtlib_release$DriverLogsCardFragmentSubcomponent extends AndroidInjector<DriverLogsCardFragment> {
  interface Factory extends AndroidInjector.Factory<DriverLogsCardFragment> {
  }
}
