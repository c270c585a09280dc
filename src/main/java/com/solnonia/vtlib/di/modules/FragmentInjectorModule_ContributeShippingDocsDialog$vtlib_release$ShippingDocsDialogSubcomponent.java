/*
 * Injector for ShippingDocsDialog; the Factory creates one per dialog instance, and inject fills
 * its fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.ShippingDocsDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeShippingDocsDialog$vtlib_release$ShippingDocsDialogSubcomponent extends AndroidInjector<ShippingDocsDialog> {
  interface Factory extends AndroidInjector.Factory<ShippingDocsDialog> {
  }
}
