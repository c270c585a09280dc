/*
 * Injector for SplashFragment; the nested Factory is found by the fragment's class and builds a
 * one-use subcomponent for it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hvat.main_activity.SplashFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeSplashFragmentInjector$vtlib_release$SplashFragmentSubcomponent extends AndroidInjector<SplashFragment> {
  interface Factory extends AndroidInjector.Factory<SplashFragment> {
  }
}
