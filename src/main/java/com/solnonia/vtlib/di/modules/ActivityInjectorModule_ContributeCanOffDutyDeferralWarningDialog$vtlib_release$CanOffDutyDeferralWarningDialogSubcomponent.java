/*
 * Per-instance injector for CanOffDutyDeferralWarningDialog: its Factory receives the dialog and
 * returns an AndroidInjector that fills that dialog's injected members.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.CanOffDutyDeferralWarningDialog;

import dagger.android.AndroidInjector;

public interface ActivityInjectorModule_ContributeCanOffDutyDeferralWarningDialog$vtlib_release$CanOffDutyDeferralWarningDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralWarningDialog> {
  interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralWarningDialog> {
  }
}
