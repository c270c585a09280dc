/*
 * AndroidInjector subcomponent for UsbDataTransferActivity; Factory creates it from the activity
 * instance that is to be injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.datatransfer.transfer.UsbDataTransferActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeUsbDataTransferActivity$vtlib_release$UsbDataTransferActivitySubcomponent extends AndroidInjector<UsbDataTransferActivity> {
  interface Factory extends AndroidInjector.Factory<UsbDataTransferActivity> {
  }
}
