/*
 * Injector for SwitchYardMovesActivityDialog: the Factory is given one dialog and produces an
 * AndroidInjector whose inject call fills that dialog's members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.activities.switch_yard_move_activity.SwitchYardMovesActivityDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeSwitchYardMovesActivityDialogInjector$vtlib_release$SwitchYardMovesActivityDialogSubcomponent extends AndroidInjector<SwitchYardMovesActivityDialog> {
  interface Factory extends AndroidInjector.Factory<SwitchYardMovesActivityDialog> {
  }
}
