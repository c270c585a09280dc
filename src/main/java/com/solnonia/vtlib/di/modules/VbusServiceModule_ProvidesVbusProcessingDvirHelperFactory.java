/*
 * Builds a VbusProcessingDvirHelper from six dependencies, including ApplicationState,
 * EventFactory and ActivityInitializerFactory, by way of
 * VbusServiceModule.providesVbusProcessingDvirHelper. The constructor and create() only store
 * providers. get() resolves them in a fixed order and calls the static provision method, which
 * rejects a null result. No helper is stored, so each get() asks the module method for a new one.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory implements Factory<VbusProcessingDvirHelper> {
  /**
   * The six providers share no state; each is resolved independently inside get().
   */
  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  public VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
  }

  @Override
  public VbusProcessingDvirHelper get() {
    // Resolution follows the parameter list: account properties, context, application state,
    // device preferences, event factory, activity initializer factory; a throwing provider aborts
    // the rest.
    return providesVbusProcessingDvirHelper(accountPropertyUtilProvider.get(),
        contextProvider.get(), applicationStateProvider.get(), devicePrefsProvider.get(),
        eventFactoryProvider.get(), activityInitializerFactoryProvider.get());
  }

  /**
   * Each create() call returns a new factory around the given providers.
   */
  public static VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory create(
      Provider<AccountPropertyUtil> accountPropertyUtilProvider, Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusProcessingDvirHelperFactory(
        accountPropertyUtilProvider, contextProvider, applicationStateProvider, devicePrefsProvider,
        eventFactoryProvider, activityInitializerFactoryProvider);
  }

  /**
   * Usable without a factory instance when all six objects are already at hand; the null check
   * still applies.
   */
  public static VbusProcessingDvirHelper providesVbusProcessingDvirHelper(
      AccountPropertyUtil accountPropertyUtil, Context context, ApplicationState applicationState,
      VtDevicePreferences devicePrefs, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory) {
    // A null from the module method raises NullPointerException here, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingDvirHelper(
        accountPropertyUtil, context, applicationState, devicePrefs, eventFactory,
        activityInitializerFactory));
  }
}
