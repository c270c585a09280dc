/*
 * Injector and factory pair for AnnotationDialog, keyed by that exact class in the dispatching
 * injector's map.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AnnotationDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAnnotationDialogInjector$vtlib_release$AnnotationDialogSubcomponent extends AndroidInjector<AnnotationDialog> {
  interface Factory extends AndroidInjector.Factory<AnnotationDialog> {
  }
}
