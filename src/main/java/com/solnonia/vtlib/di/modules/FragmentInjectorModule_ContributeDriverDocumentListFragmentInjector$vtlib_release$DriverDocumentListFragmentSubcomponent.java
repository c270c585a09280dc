/*
 * Injector for DriverDocumentListFragment; looked up by the fragment's exact class, its Factory
 * creates a new subcomponent for each fragment instance.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.DriverDocumentListFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDriverDocumentListFragmentInjector$vtlib_release$DriverDocumentListFragmentSubcomponent extends AndroidInjector<DriverDocumentListFragment> {
  interface Factory extends AndroidInjector.Factory<DriverDocumentListFragment> {
  }
}
