/*
 * Subcomponent for YardMovesWarningActivityDialog; its Factory turns a dialog instance into the
 * AndroidInjector that performs member injection on it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.YardMovesWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeYardMovesWarningActivityDialogInjector$vtlib_release$YardMovesWarningActivityDialogSubcomponent extends AndroidInjector<YardMovesWarningActivityDialog> {
  interface Factory extends AndroidInjector.Factory<YardMovesWarningActivityDialog> {
  }
}
