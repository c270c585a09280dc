/*
 * Injector subcomponent for CertifiedLogPdfGeneratorActivity; the nested Factory is handed the
 * activity instance and yields the AndroidInjector that injects its fields.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.driverlogs.CertifiedLogPdfGeneratorActivity;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCertifiedLogPdfGeneratorActivity$vtlib_release$CertifiedLogPdfGeneratorActivitySubcomponent extends AndroidInjector<CertifiedLogPdfGeneratorActivity> {
  interface Factory extends AndroidInjector.Factory<CertifiedLogPdfGeneratorActivity> {
  }
}
