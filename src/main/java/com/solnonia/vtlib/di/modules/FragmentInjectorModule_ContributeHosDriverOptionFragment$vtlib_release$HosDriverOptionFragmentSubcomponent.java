/*
 * Injector for HosDriverOptionFragment; the Factory takes the fragment, and the resulting
 * subcomponent fills its fields from the parent graph.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dashboard.HosDriverOptionFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosDriverOptionFragment$vtlib_release$HosDriverOptionFragmentSubcomponent extends AndroidInjector<HosDriverOptionFragment> {
  interface Factory extends AndroidInjector.Factory<HosDriverOptionFragment> {
  }
}
