/*
 * Builds a DriverViolationCore for Dagger from five dependencies: the context, a Handler, the user
 * session, the device preferences and the SharedPreferences. The component makes this factory
 * through create(), passing one Provider per dependency. Each get() pulls a fresh value from every
 * provider and hands them to VtServiceModule.providesDriverViolationCore through the static method
 * below, which also rejects a null result. The factory keeps no built object of its own.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_violation.DriverViolationCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesDriverViolationCoreFactory implements Factory<DriverViolationCore> {
  private final Provider<Context> contextProvider;

  private final Provider<Handler> handlerProvider;

  private final Provider<IUserSession> sessionProvider;

  private final Provider<VtDevicePreferences> prefsProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public VtServiceModule_ProvidesDriverViolationCoreFactory(Provider<Context> contextProvider,
      Provider<Handler> handlerProvider, Provider<IUserSession> sessionProvider,
      Provider<VtDevicePreferences> prefsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.handlerProvider = handlerProvider;
    this.sessionProvider = sessionProvider;
    this.prefsProvider = prefsProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public DriverViolationCore get() {
    // Java evaluates arguments left to right, so the providers are asked in this order: context,
    // handler, session, prefs, shared preferences. If a provider throws, the build stops before
    // the module method runs.
    return providesDriverViolationCore(contextProvider.get(), handlerProvider.get(),
        sessionProvider.get(), prefsProvider.get(), sharedPreferencesProvider.get());
  }

  public static VtServiceModule_ProvidesDriverViolationCoreFactory create(
      Provider<Context> contextProvider, Provider<Handler> handlerProvider,
      Provider<IUserSession> sessionProvider, Provider<VtDevicePreferences> prefsProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new VtServiceModule_ProvidesDriverViolationCoreFactory(contextProvider, handlerProvider,
        sessionProvider, prefsProvider, sharedPreferencesProvider);
  }

  public static DriverViolationCore providesDriverViolationCore(Context context, Handler handler,
      IUserSession session, VtDevicePreferences prefs, SharedPreferences sharedPreferences) {
    // Throws NullPointerException if the module method returns null, so callers never receive a
    // null core.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesDriverViolationCore(
        context, handler, session, prefs, sharedPreferences));
  }
}
