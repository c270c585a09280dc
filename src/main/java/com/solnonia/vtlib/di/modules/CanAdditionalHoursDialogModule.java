/*
 * Dagger module that builds an AdditionalHoursPresenter from the dialog view, application state,
 * context, event factory, vbus events and a coroutine scope.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class CanAdditionalHoursDialogModule {

  /**
   * Static, so Dagger needs no module instance. The foreground session is read from
   * ApplicationState at the moment the presenter is built, and the presenter receives only the
   * vbus changed-events stream. The constructor takes appContext before the session, which is not
   * the order of this method's parameters.
   */
  @Provides
  static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(AdditionalHoursContract.View view, ApplicationState appState, Context appContext, EventFactory eventFactory, VbusEvents vbus, CoroutineScope appScope) {
    return new AdditionalHoursPresenter(view, appContext, appState.getForegroundSession(), eventFactory, vbus.getVbusChangedEvents(), appScope);
  }
}
