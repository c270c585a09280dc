/*
 * Supplies a new DutyStatusChangeModel on each get(). Calls go through the static module method,
 * and a null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory implements Factory<DutyStatusChangeModel> {
  @Override
  public DutyStatusChangeModel get() {
    return providerDutyStatusChangeModule();
  }

  public static DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory create() {
    // The factory has no fields, so one shared instance serves every caller.
    return InstanceHolder.INSTANCE;
  }

  public static DutyStatusChangeModel providerDutyStatusChangeModule() {
    return Preconditions.checkNotNullFromProvides(DutyStatusChangeDialogModule.providerDutyStatusChangeModule());
  }

  /**
   * The holder class is initialised only on first use of INSTANCE. JVM class initialisation makes
   * that single creation thread-safe without locking.
   */
  private static final class InstanceHolder {
    private static final DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory INSTANCE = new DutyStatusChangeDialogModule_ProviderDutyStatusChangeModuleFactory();
  }
}
