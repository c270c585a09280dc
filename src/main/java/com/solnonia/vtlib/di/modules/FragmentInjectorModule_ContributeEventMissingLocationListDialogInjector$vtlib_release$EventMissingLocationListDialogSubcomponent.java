/*
 * Injector for EventMissingLocationListDialog; the nested Factory receives the dialog and builds
 * this subcomponent, which then injects the dialog's @Inject members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.event_missing_location_list_dialog.EventMissingLocationListDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeEventMissingLocationListDialogInjector$vtlib_release$EventMissingLocationListDialogSubcomponent extends AndroidInjector<EventMissingLocationListDialog> {
  interface Factory extends AndroidInjector.Factory<EventMissingLocationListDialog> {
  }
}
