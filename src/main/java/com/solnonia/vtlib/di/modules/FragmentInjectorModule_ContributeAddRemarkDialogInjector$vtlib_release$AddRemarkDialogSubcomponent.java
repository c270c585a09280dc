/*
 * Injects AddRemarkDialog's members; the nested Factory is what the dispatching injector finds by
 * class and calls with the dialog.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AddRemarkDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAddRemarkDialogInjector$vtlib_release$AddRemarkDialogSubcomponent extends AndroidInjector<AddRemarkDialog> {
  interface Factory extends AndroidInjector.Factory<AddRemarkDialog> {
  }
}
