/*
 * Declares how the duty-status-change dialog gets its model and presenter. The presenter is built
 * from the dialog's view, a model, an EventFactory and the ApplicationComponent.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeContract;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangeModel;
import com.solnonia.drivertraq.dialogs.duty_status_change_dialog.DutyStatusChangePresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;

import dagger.Module;
import dagger.Provides;

/**
 * The class is abstract and its provider methods are static, so no instance of the module is
 * needed to call them.
 */
@Module
public abstract class DutyStatusChangeDialogModule {

  @Provides
  static DutyStatusChangeModel providerDutyStatusChangeModule() {
    return new DutyStatusChangeModel();
  }

  @Provides
  static DutyStatusChangeContract.Presenter providerDutyStatusChangePresenter(DutyStatusChangeContract.View view, DutyStatusChangeModel model, EventFactory eventFactory, ApplicationComponent appComponent) {
    return new DutyStatusChangePresenter(view, model, eventFactory, appComponent);
  }
}
