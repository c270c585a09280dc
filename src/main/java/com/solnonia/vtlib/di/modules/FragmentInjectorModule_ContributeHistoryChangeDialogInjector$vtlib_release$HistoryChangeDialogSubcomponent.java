/*
 * Declares an AndroidInjector for HistoryChangeDialog, with a nested Factory that Dagger uses to
 * create that injector.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.HistoryChangeDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHistoryChangeDialogInjector$vtlib_release$HistoryChangeDialogSubcomponent extends AndroidInjector<HistoryChangeDialog> {
  interface Factory extends AndroidInjector.Factory<HistoryChangeDialog> {
  }
}
