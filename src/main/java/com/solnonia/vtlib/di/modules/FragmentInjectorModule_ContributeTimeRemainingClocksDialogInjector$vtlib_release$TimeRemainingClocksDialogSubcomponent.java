/*
 * Injector for TimeRemainingClocksDialog; the nested Factory, bound under that exact class,
 * creates a subcomponent for every dialog injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.TimeRemainingClocksDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeTimeRemainingClocksDialogInjector$vtlib_release$TimeRemainingClocksDialogSubcomponent extends AndroidInjector<TimeRemainingClocksDialog> {
  interface Factory extends AndroidInjector.Factory<TimeRemainingClocksDialog> {
  }
}
