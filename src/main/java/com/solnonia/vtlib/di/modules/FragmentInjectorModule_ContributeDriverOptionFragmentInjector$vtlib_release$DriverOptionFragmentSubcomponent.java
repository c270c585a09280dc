/*
 * Injector for DriverOptionFragment; the nested Factory makes a new one for each fragment instance
 * injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_options.DriverOptionFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverOptionFragmentInjector$vtlib_release$DriverOptionFragmentSubcomponent extends AndroidInjector<DriverOptionFragment> {
  interface Factory extends AndroidInjector.Factory<DriverOptionFragment> {
  }
}
