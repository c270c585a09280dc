/*
 * Injector for CertifyLogFragmentHelper; the nested Factory builds one per instance passed in, and
 * inject fills that instance's @Inject members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.util.CertifyLogFragmentHelper;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCertifyLogFragmentHelperInjector$vtlib_release$CertifyLogFragmentHelperSubcomponent extends AndroidInjector<CertifyLogFragmentHelper> {
  interface Factory extends AndroidInjector.Factory<CertifyLogFragmentHelper> {
  }
}
