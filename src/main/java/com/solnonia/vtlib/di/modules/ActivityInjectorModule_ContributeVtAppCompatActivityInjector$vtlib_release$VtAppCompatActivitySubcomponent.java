/*
 * Injects VtAppCompatActivity instances; Factory takes the activity and returns an AndroidInjector
 * built for that one object.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.util.VtAppCompatActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeVtAppCompatActivityInjector$vtlib_release$VtAppCompatActivitySubcomponent extends AndroidInjector<VtAppCompatActivity> {
  interface Factory extends AndroidInjector.Factory<VtAppCompatActivity> {
  }
}
