/*
 * Injector for PdfDvirFragment; its Factory takes the fragment and returns a subcomponent used for
 * one inject call.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.form.pdfgenerate.PdfDvirFragment;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributePdfDvirFragmentInjector$vtlib_release$PdfDvirFragmentSubcomponent extends AndroidInjector<PdfDvirFragment> {
  interface Factory extends AndroidInjector.Factory<PdfDvirFragment> {
  }
}
