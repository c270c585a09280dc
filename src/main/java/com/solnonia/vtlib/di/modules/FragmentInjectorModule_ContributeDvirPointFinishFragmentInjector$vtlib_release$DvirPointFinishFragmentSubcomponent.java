/*
 * Injector for DvirPointFinishFragment; the Factory is matched by exact class, so subclasses of
 * this fragment are not served by it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.perform.DvirPointFinishFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeDvirPointFinishFragmentInjector$vtlib_release$DvirPointFinishFragmentSubcomponent extends AndroidInjector<DvirPointFinishFragment> {
  interface Factory extends AndroidInjector.Factory<DvirPointFinishFragment> {
  }
}
