/*
 * Injector for HosDashboardFragment; its Factory creates a subcomponent per fragment instance,
 * with no modules beyond the parent graph.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.main.HosDashboardFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardFragment$vtlib_release$HosDashboardFragmentSubcomponent extends AndroidInjector<HosDashboardFragment> {
  interface Factory extends AndroidInjector.Factory<HosDashboardFragment> {
  }
}
