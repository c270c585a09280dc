/*
 * Injector for CanEmailTransferDialog; the Factory creates one per dialog instance, drawing its
 * bindings from the parent graph only.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.CanEmailTransferDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanEmailTransferDialog$vtlib_release$CanEmailTransferDialogSubcomponent extends AndroidInjector<CanEmailTransferDialog> {
  interface Factory extends AndroidInjector.Factory<CanEmailTransferDialog> {
  }
}
