/*
 * Injector type for AcceptHistoryDialog; its nested Factory takes the dialog instance and builds a
 * one-off injector that fills its fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.AcceptHistoryDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeAcceptHistoryDialogInjector$vtlib_release$AcceptHistoryDialogSubcomponent extends AndroidInjector<AcceptHistoryDialog> {
  interface Factory extends AndroidInjector.Factory<AcceptHistoryDialog> {
  }
}
