/*
 * Supplies the start-break dialog presenter, assembling it from application-wide objects and two
 * vbus event streams.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakContract;
import com.solnonia.drivertraq.dialogs.start_break_dialog.StartBreakPresenter;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

import kotlinx.coroutines.CoroutineScope;

@Module
public abstract class StartBreakDialogModule {

  @Provides
  static StartBreakContract.Presenter providerStartBreakDialogPresenter(Context appContext, ApplicationState appState, CoroutineScope appScope, EventFactory eventFactory, VbusEvents vbus) {
    // The foreground session is read from appState once, when the presenter is built; the
    // constructor takes the scope before the state, the reverse of this method's parameter order.
    return new StartBreakPresenter(appContext, appScope, appState, appState.getForegroundSession(), eventFactory, vbus.getVbusConnectionChangedEvents(), vbus.getVbusChangedEvents());
  }
}
