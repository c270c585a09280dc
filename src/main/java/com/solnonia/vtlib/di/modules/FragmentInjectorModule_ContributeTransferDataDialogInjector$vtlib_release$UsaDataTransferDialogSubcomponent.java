/*
 * Injector for UsaDataTransferDialog; its Factory takes the dialog instance and returns a new
 * subcomponent that injects it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsaDataTransferDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeTransferDataDialogInjector$vtlib_release$UsaDataTransferDialogSubcomponent extends AndroidInjector<UsaDataTransferDialog> {
  interface Factory extends AndroidInjector.Factory<UsaDataTransferDialog> {
  }
}
