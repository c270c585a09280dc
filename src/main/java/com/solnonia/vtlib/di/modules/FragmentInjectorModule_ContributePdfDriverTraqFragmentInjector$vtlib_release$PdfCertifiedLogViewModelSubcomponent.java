/*
 * Injector for PdfCertifiedLogViewModel; the nested Factory is keyed by that class and makes a new
 * subcomponent for each instance injected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfCertifiedLogViewModel;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributePdfDriverTraqFragmentInjector$vtlib_release$PdfCertifiedLogViewModelSubcomponent extends AndroidInjector<PdfCertifiedLogViewModel> {
  interface Factory extends AndroidInjector.Factory<PdfCertifiedLogViewModel> {
  }
}
