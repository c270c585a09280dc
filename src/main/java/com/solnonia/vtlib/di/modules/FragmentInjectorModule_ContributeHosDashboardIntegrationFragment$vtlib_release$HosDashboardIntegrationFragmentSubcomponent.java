/*
 * Injector for HosDashboardIntegrationFragment; bound under that exact class, the Factory builds a
 * separate injector for every fragment instance that asks.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDashboardIntegrationFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDashboardIntegrationFragment$vtlib_release$HosDashboardIntegrationFragmentSubcomponent extends AndroidInjector<HosDashboardIntegrationFragment> {
  interface Factory extends AndroidInjector.Factory<HosDashboardIntegrationFragment> {
  }
}
