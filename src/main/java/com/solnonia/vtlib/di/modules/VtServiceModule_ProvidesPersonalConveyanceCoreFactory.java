/*
 * Builds a CanPersonalConveyanceCore from seven injected dependencies by delegating to
 * VtServiceModule.providesPersonalConveyanceCore. The providers are stored at construction and
 * resolved only inside get(), one per call, in the module method's argument order. The static
 * create is a constructor shortcut. The static providesPersonalConveyanceCore accepts ready
 * instances and performs the module call plus a non-null check, so both paths yield the same
 * object construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.services.service_personal_use_limit.CanPersonalConveyanceCore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesPersonalConveyanceCoreFactory implements Factory<CanPersonalConveyanceCore> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Parameter order here is not the module method's order alone but is reused unchanged by get();
   * swapping two same-typed providers would compile and silently mix them up.
   */
  public VtServiceModule_ProvidesPersonalConveyanceCoreFactory(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public CanPersonalConveyanceCore get() {
    // Resolves all seven providers on every call and keeps nothing, so this class does not reuse a
    // previously built core.
    return providesPersonalConveyanceCore(contextProvider.get(), applicationScopeProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), backgroundSessionProvider.get(), workerHandlerProvider.get(), vbusEventsProvider.get());
  }

  public static VtServiceModule_ProvidesPersonalConveyanceCoreFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<Handler> workerHandlerProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VtServiceModule_ProvidesPersonalConveyanceCoreFactory(contextProvider, applicationScopeProvider, devicePrefsProvider, sharedPrefsProvider, backgroundSessionProvider, workerHandlerProvider, vbusEventsProvider);
  }

  public static CanPersonalConveyanceCore providesPersonalConveyanceCore(Context context,
      CoroutineScope applicationScope, VtDevicePreferences devicePrefs,
      SharedPreferences sharedPrefs, IUserSession backgroundSession, Handler workerHandler,
      VbusEvents vbusEvents) {
    // A null return from the module raises a NullPointerException here instead of being handed to
    // callers.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesPersonalConveyanceCore(context, applicationScope, devicePrefs, sharedPrefs, backgroundSession, workerHandler, vbusEvents));
  }
}
