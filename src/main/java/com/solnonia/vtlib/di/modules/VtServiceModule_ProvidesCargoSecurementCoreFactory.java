/*
 * Builds a CargoSecurementCore from seven providers. On each get() it resolves them and calls
 * VtServiceModule.providesCargoSecurementCore with the context, device and shared preferences,
 * session, activity initializer factory, driver events and a Handler. create() and the constructor
 * only store providers, and the static method lets callers pass ready objects; a null result is
 * turned into NullPointerException.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_cargo_securement.CargoSecurementCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesCargoSecurementCoreFactory implements Factory<CargoSecurementCore> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  /**
   * Plain SharedPreferences, a binding separate from VtDevicePreferences; both are passed to the
   * module method.
   */
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<IUserSession> sessionProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  /**
   * Resolved last in get(), matching its place at the end of the module method's parameters.
   */
  private final Provider<Handler> handlerProvider;

  /**
   * Only stores references; nothing is resolved here, so building the factory triggers no
   * dependency creation.
   */
  public VtServiceModule_ProvidesCargoSecurementCoreFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<SharedPreferences> prefsProvider,
      Provider<IUserSession> sessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> handlerProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.prefsProvider = prefsProvider;
    this.sessionProvider = sessionProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public CargoSecurementCore get() {
    // Java evaluates arguments left to right, so providers are resolved in field order; if one
    // throws, later ones are not touched and no core is built.
    return providesCargoSecurementCore(contextProvider.get(), devicePrefsProvider.get(),
        prefsProvider.get(), sessionProvider.get(), activityInitializerFactoryProvider.get(),
        driverEventsProvider.get(), handlerProvider.get());
  }

  public static VtServiceModule_ProvidesCargoSecurementCoreFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> prefsProvider, Provider<IUserSession> sessionProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<Handler> handlerProvider) {
    return new VtServiceModule_ProvidesCargoSecurementCoreFactory(contextProvider,
        devicePrefsProvider, prefsProvider, sessionProvider, activityInitializerFactoryProvider,
        driverEventsProvider, handlerProvider);
  }

  public static CargoSecurementCore providesCargoSecurementCore(Context context,
      VtDevicePreferences devicePrefs, SharedPreferences prefs, IUserSession session,
      ActivityInitializerFactory activityInitializerFactory, DriverEvents driverEvents,
      Handler handler) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesCargoSecurementCore(
        context, devicePrefs, prefs, session, activityInitializerFactory, driverEvents, handler));
  }
}
