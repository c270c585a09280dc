/*
 * Injector for SelectDvirFormFragment; its nested Factory builds a fresh subcomponent per
 * fragment, drawing bindings from the parent graph.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dvir.SelectDvirFormFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSelectDvirFormFragmentInjector$vtlib_release$SelectDvirFormFragmentSubcomponent extends AndroidInjector<SelectDvirFormFragment> {
  interface Factory extends AndroidInjector.Factory<SelectDvirFormFragment> {
  }
}
