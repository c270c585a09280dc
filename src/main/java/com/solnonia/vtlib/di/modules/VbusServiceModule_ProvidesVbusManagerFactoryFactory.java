/*
 * Supplies a VbusManagerFactory to the dependency graph through Dagger's Factory interface. It
 * holds nine javax.inject Providers and resolves each of them on every get() call. It then passes
 * the resulting instances to VbusServiceModule.providesVbusManagerFactory. The constructor and
 * create() only store the providers, so no dependency is resolved until get() runs. The static
 * providesVbusManagerFactory can also be called directly with ready instances, and it rejects a
 * null result from the module.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.vbus.datareaders.VbusDataReaderFactory;
import com.solnonia.vtlib.vbus.managers.VbusManagerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusManagerFactoryFactory implements Factory<VbusManagerFactory> {
  /**
   * Each field keeps a Provider rather than an instance, so the lookup is deferred to get().
   * Whether each call yields a fresh object or a shared one depends on how that provider was
   * bound, not on this class.
   */
  private final Provider<IUserSession> userSessionProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<VbusDataReaderFactory> dataReaderFactoryProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the nine providers exactly as given, with no null checks; a null provider only fails
   * later, when get() dereferences it.
   */
  public VbusServiceModule_ProvidesVbusManagerFactoryFactory(
      Provider<IUserSession> userSessionProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.userSessionProvider = userSessionProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.connectionStatusDbHelperProvider = connectionStatusDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.dataReaderFactoryProvider = dataReaderFactoryProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusManagerFactory get() {
    // Java evaluates these arguments left to right, so the user session is requested first and the
    // VbusEvents last. The argument order must match the module method's parameter order, because
    // the call is positional.
    return providesVbusManagerFactory(userSessionProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get(), connectionStatusDbHelperProvider.get(), devicePrefsProvider.get(), dataReaderFactoryProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static entry point that builds the same object as the constructor; callers use it instead of
   * new.
   */
  public static VbusServiceModule_ProvidesVbusManagerFactoryFactory create(
      Provider<IUserSession> userSessionProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connectionStatusDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<VbusDataReaderFactory> dataReaderFactoryProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new VbusServiceModule_ProvidesVbusManagerFactoryFactory(userSessionProvider, applicationScopeProvider, dispatcherProvider, connectionStatusDbHelperProvider, devicePrefsProvider, dataReaderFactoryProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, vbusEventsProvider);
  }

  /**
   * Lets a caller build the VbusManagerFactory from concrete instances without any Provider, for
   * example when the dependencies already exist.
   */
  public static VbusManagerFactory providesVbusManagerFactory(IUserSession userSession,
      CoroutineScope applicationScope, CoroutineDispatcherProvider dispatcher,
      DeviceManagerConnectionStatusDbHelper connectionStatusDbHelper,
      VtDevicePreferences devicePrefs, VbusDataReaderFactory dataReaderFactory,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory,
      VbusEvents vbusEvents) {
    // Dagger's checkNotNullFromProvides returns the module's result unchanged when it is non-null,
    // and throws NullPointerException when the module method returns null, so no null
    // VbusManagerFactory ever reaches injection.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusManagerFactory(userSession, applicationScope, dispatcher, connectionStatusDbHelper, devicePrefs, dataReaderFactory, eldMalfunctionDbHelper, eventFactory, vbusEvents));
  }
}
