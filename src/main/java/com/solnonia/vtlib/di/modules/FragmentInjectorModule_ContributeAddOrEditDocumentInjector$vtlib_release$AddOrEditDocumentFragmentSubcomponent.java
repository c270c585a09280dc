/*
 * Per-instance injector for AddOrEditDocumentFragment; the Factory receives the fragment and
 * creates this injector, and the dispatching injector runs inject on it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.driver_documents.addoredit.AddOrEditDocumentFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddOrEditDocumentInjector$vtlib_release$AddOrEditDocumentFragmentSubcomponent extends AndroidInjector<AddOrEditDocumentFragment> {
  interface Factory extends AndroidInjector.Factory<AddOrEditDocumentFragment> {
  }
}
