/*
 * Injector for VtService, whose nested Factory builds one from a given service instance so its
 * members can be injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.VtService;

import dagger.android.AndroidInjector;

public interface ServiceInjectorModule_ContributeVtServiceInjector$vtlib_release$VtServiceSubcomponent extends AndroidInjector<VtService> {
  interface Factory extends AndroidInjector.Factory<VtService> {
  }
}
