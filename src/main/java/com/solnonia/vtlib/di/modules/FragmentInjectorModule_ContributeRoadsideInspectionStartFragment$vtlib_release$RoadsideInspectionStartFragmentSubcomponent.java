/*
 * Injector for RoadsideInspectionStartFragment; the Factory, matched by exact class, creates a
 * subcomponent that injects a single fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.logreview.RoadsideInspectionStartFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeRoadsideInspectionStartFragment$vtlib_release$RoadsideInspectionStartFragmentSubcomponent extends AndroidInjector<RoadsideInspectionStartFragment> {
  interface Factory extends AndroidInjector.Factory<RoadsideInspectionStartFragment> {
  }
}
