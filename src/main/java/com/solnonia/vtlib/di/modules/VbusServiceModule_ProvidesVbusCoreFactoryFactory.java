/*
 * Builds a VbusCoreFactory from seven providers, among them the Handler, the user session and the
 * vbus manager and processing factories. Each get() resolves all seven and passes them to
 * VbusServiceModule.providesVbusCoreFactory. The static create() mirrors the constructor, and the
 * static providesVbusCoreFactory accepts ready objects. No instance is stored in this class, so
 * each get() calls the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_vbus.VbusCoreFactory;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VbusServiceModule_ProvidesVbusCoreFactoryFactory implements Factory<VbusCoreFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * A raw SharedPreferences binding, separate from the VtDevicePreferences one above; both reach
   * the module method as distinct arguments.
   */
  private final Provider<SharedPreferences> deviceSharedPrefsProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusManagerFactory> vbusManagerFactoryProvider;

  private final Provider<VbusProcessingFactory> vbusProcessingFactoryProvider;

  /**
   * Only stores the providers, so constructing the factory does not touch any dependency.
   */
  public VbusServiceModule_ProvidesVbusCoreFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePrefsProvider, Provider<Handler> handlerProvider,
      Provider<SharedPreferences> deviceSharedPrefsProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    this.contextProvider = contextProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.handlerProvider = handlerProvider;
    this.deviceSharedPrefsProvider = deviceSharedPrefsProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusManagerFactoryProvider = vbusManagerFactoryProvider;
    this.vbusProcessingFactoryProvider = vbusProcessingFactoryProvider;
  }

  @Override
  public VbusCoreFactory get() {
    // Resolves the seven providers in the order the module method lists them; if one throws,
    // nothing after it is resolved.
    return providesVbusCoreFactory(contextProvider.get(), devicePrefsProvider.get(),
        handlerProvider.get(), deviceSharedPrefsProvider.get(), userSessionProvider.get(),
        vbusManagerFactoryProvider.get(), vbusProcessingFactoryProvider.get());
  }

  public static VbusServiceModule_ProvidesVbusCoreFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<Handler> handlerProvider, Provider<SharedPreferences> deviceSharedPrefsProvider,
      Provider<IUserSession> userSessionProvider,
      Provider<VbusManagerFactory> vbusManagerFactoryProvider,
      Provider<VbusProcessingFactory> vbusProcessingFactoryProvider) {
    return new VbusServiceModule_ProvidesVbusCoreFactoryFactory(contextProvider,
        devicePrefsProvider, handlerProvider, deviceSharedPrefsProvider, userSessionProvider,
        vbusManagerFactoryProvider, vbusProcessingFactoryProvider);
  }

  public static VbusCoreFactory providesVbusCoreFactory(Context context,
      VtDevicePreferences devicePrefs, Handler handler, SharedPreferences deviceSharedPrefs,
      IUserSession userSession, VbusManagerFactory vbusManagerFactory,
      VbusProcessingFactory vbusProcessingFactory) {
    // A null return from the module method triggers NullPointerException here rather than reaching
    // the caller.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusCoreFactory(context,
        devicePrefs, handler, deviceSharedPrefs, userSession, vbusManagerFactory,
        vbusProcessingFactory));
  }
}
