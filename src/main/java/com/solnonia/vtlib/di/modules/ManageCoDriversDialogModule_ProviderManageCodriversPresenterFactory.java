/*
 * Adapts ManageCoDriversDialogModule's presenter method to a Provider. The constructor keeps the
 * three dependency Providers. get resolves them and routes the values through the static helper,
 * which calls the module method and throws if it returns null. create only wraps the constructor.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.authentication.dialogs.manage_co_drivers_dialog.ManageCoDriversContract;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory implements Factory<ManageCoDriversContract.Presenter> {
  /**
   * Held as Providers, so the values are fetched at each get, not when the factory is built.
   */
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusProvider;

  private final Provider<ApplicationComponent> appComponentProvider;

  public ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusProvider,
      Provider<ApplicationComponent> appComponentProvider) {
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusProvider = vbusProvider;
    this.appComponentProvider = appComponentProvider;
  }

  @Override
  public ManageCoDriversContract.Presenter get() {
    // Each call resolves the event factory, then the bus events, then the component, and yields a
    // presenter built from the bus value at that moment.
    return providerManageCodriversPresenter(eventFactoryProvider.get(), vbusProvider.get(),
        appComponentProvider.get());
  }

  public static ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory create(
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusProvider,
      Provider<ApplicationComponent> appComponentProvider) {
    return new ManageCoDriversDialogModule_ProviderManageCodriversPresenterFactory(
        eventFactoryProvider, vbusProvider, appComponentProvider);
  }

  public static ManageCoDriversContract.Presenter providerManageCodriversPresenter(
      EventFactory eventFactory, VbusEvents vbus, ApplicationComponent appComponent) {
    // checkNotNullFromProvides turns a null from the module method into a NullPointerException, so
    // a null presenter never leaves this helper.
    return Preconditions.checkNotNullFromProvides(ManageCoDriversDialogModule.providerManageCodriversPresenter(
        eventFactory, vbus, appComponent));
  }
}
