/*
 * Injector for HosPreferenceFragment; its Factory, found by class, makes a short-lived
 * subcomponent that injects one fragment.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.HosPreferenceFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosPreferenceFragmentInjector$vtlib_release$HosPreferenceFragmentSubcomponent extends AndroidInjector<HosPreferenceFragment> {
  interface Factory extends AndroidInjector.Factory<HosPreferenceFragment> {
  }
}
