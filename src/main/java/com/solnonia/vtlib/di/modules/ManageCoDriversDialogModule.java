/*
 * Provides the co-driver management presenter, built from the event factory, the application
 * component's scope and the vehicle bus data read from the graph.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversPresenter;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class ManageCoDriversDialogModule {

  /**
   * The presenter gets the vehicle data current at creation time.
   */
  @Provides
  static ManageCoDriversContract.Presenter providerManageCodriversPresenter(EventFactory eventFactory, VbusEvents vbus, ApplicationComponent appComponent) {
    // Each call creates a new presenter, and the scope object is fetched from the component on
    // every call rather than being injected as its own binding.
    return new ManageCoDriversPresenter(eventFactory, appComponent.getApplicationScope(), vbus.getVbusChangedEvents().getValue().getVbusData());
  }
}
