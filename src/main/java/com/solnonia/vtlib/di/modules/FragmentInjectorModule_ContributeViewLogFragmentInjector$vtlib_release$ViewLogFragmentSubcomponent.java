/*
 * Injector for ViewLogFragment; the Factory builds one per fragment instance, and inject fills the
 * fragment's @Inject members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.viewlog.ViewLogFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeViewLogFragmentInjector$vtlib_release$ViewLogFragmentSubcomponent extends AndroidInjector<ViewLogFragment> {
  interface Factory extends AndroidInjector.Factory<ViewLogFragment> {
  }
}
