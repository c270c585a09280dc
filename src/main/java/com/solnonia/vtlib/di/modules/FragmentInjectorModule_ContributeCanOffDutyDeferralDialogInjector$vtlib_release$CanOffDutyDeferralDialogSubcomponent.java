/*
 * Injector for CanOffDutyDeferralDialog, with a Factory that takes the dialog instance and returns
 * a fresh injector that is not kept after injecting.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.can_offduty_deferral_dialog.CanOffDutyDeferralDialog;

import dagger.android.AndroidInjector;

public interface FragmentInjectorModule_ContributeCanOffDutyDeferralDialogInjector$vtlib_release$CanOffDutyDeferralDialogSubcomponent extends AndroidInjector<CanOffDutyDeferralDialog> {
  interface Factory extends AndroidInjector.Factory<CanOffDutyDeferralDialog> {
  }
}
