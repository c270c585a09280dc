/*
 * Injector for HosTimeRemainingClocksDialog; the nested Factory is bound under that class and
 * creates a fresh subcomponent for each dialog injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.dialogs.HosTimeRemainingClocksDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeHosTimeRemainingClocksDialogInjector$vtlib_release$HosTimeRemainingClocksDialogSubcomponent extends AndroidInjector<HosTimeRemainingClocksDialog> {
  interface Factory extends AndroidInjector.Factory<HosTimeRemainingClocksDialog> {
  }
}
