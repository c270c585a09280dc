/*
 * Declares the subcomponent that injects a VtBroadcastReceiver, with a nested Factory that
 * dagger.android uses to create it.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.receivers.VtBroadcastReceiver;

import dagger.android.AndroidInjector;

public interface BroadcastReceiverInjectorModule_ContributeVtBroadcastReceiverInjector$vtlib_release$VtBroadcastReceiverSubcomponent extends AndroidInjector<VtBroadcastReceiver> {
  interface Factory extends AndroidInjector.Factory<VtBroadcastReceiver> {
  }
}
