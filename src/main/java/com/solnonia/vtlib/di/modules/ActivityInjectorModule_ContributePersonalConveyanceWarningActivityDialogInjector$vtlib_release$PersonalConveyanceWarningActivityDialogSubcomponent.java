/*
 * Injector contract for PersonalConveyanceWarningActivityDialog, matching the contributing
 * function in ActivityInjectorModule; Factory builds an AndroidInjector for each dialog instance
 * given to it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.PersonalConveyanceWarningActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributePersonalConveyanceWarningActivityDialogInjector$vtlib_release$PersonalConveyanceWarningActivityDialogSubcomponent extends AndroidInjector<PersonalConveyanceWarningActivityDialog> {
  interface Factory extends AndroidInjector.Factory<PersonalConveyanceWarningActivityDialog> {
  }
}
