/*
 * Injector for VbusService; its nested Factory takes a service instance and returns the injector
 * that fills that instance's dependencies.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.services.service_vbus.VbusService;

import dagger.android.AndroidInjector;

public interface ServiceInjectorModule_ContributeVbusServiceInjector$vtlib_release$VbusServiceSubcomponent extends AndroidInjector<VbusService> {
  interface Factory extends AndroidInjector.Factory<VbusService> {
  }
}
