/*
 * Builds a VbusDataReaderFactory: each get() resolves the context, device preferences, user
 * session and vbus event providers and passes them to
 * VbusServiceModule.providesVbusDataReaderFactory. Nothing is cached here, and the static method
 * lets callers supply the four objects directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusDataReaderFactoryFactory implements Factory<VbusDataReaderFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  /**
   * The session is resolved per get(), so a factory built early still receives whichever
   * IUserSession the provider returns at that moment.
   */
  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusDataReaderFactory get() {
    // All four providers are resolved before the module method runs, in its parameter order.
    return providesVbusDataReaderFactory(contextProvider.get(), devicePreferencesProvider.get(),
        userSessionProvider.get(), vbusEventsProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusDataReaderFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Builds a new factory on each call, unlike a no-argument factory that can share one instance.
    return new VbusServiceModule_ProvidesVbusDataReaderFactoryFactory(contextProvider,
        devicePreferencesProvider, userSessionProvider, vbusEventsProvider);
  }

  public static VbusDataReaderFactory providesVbusDataReaderFactory(Context context,
      VtDevicePreferences devicePreferences, IUserSession userSession, VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null return into NullPointerException.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusDataReaderFactory(
        context, devicePreferences, userSession, vbusEvents));
  }
}
