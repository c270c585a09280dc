/*
 * Injector for MalfunctionListDialog; the Factory builds one per dialog instance, and inject fills
 * the dialog's @Inject members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.compliance_tests.MalfunctionListDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeMalfunctionListDialogInjector$vtlib_release$MalfunctionListDialogSubcomponent extends AndroidInjector<MalfunctionListDialog> {
  interface Factory extends AndroidInjector.Factory<MalfunctionListDialog> {
  }
}
