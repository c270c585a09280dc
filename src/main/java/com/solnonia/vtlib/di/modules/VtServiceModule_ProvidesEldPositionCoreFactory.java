/*
 * Builds a PositionCore by resolving seventeen injected dependencies and handing them to
 * VtServiceModule.providesEldPositionCore. The factory stores the unresolved providers when it is
 * constructed. Nothing is fetched until get() runs. At that point every provider is queried in the
 * module method's argument order, and the result is null-checked before it is returned. The static
 * create and providesEldPositionCore methods give the same two steps without needing an instance:
 * build the factory, or call the module with dependencies the caller already holds.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Handler;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.compliance_tests.PositionComplianceTest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.services.service_position.PositionCore;
import com.solnonia.vtlib.services.service_position.PositionCoreUtil;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VtServiceModule_ProvidesEldPositionCoreFactory implements Factory<PositionCore> {
  /**
   * Each provider field is kept unresolved, so building the factory never builds a dependency; a
   * provider is first touched when get() runs.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Handler> workerHandlerProvider;

  private final Provider<IUserSession> backgroundSessionProvider;

  private final Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<SharedPreferences> sharedPrefsProvider;

  private final Provider<LocationManager> locationManagerProvider;

  private final Provider<BorderCrossingUtil> borderCrossingUtilProvider;

  private final Provider<PositionComplianceTest> positionComplianceTestProvider;

  private final Provider<PositionCoreUtil> positionCoreUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Only stores the references and does no null checks, so a null provider goes unnoticed until
   * get() dereferences it.
   */
  public VtServiceModule_ProvidesEldPositionCoreFactory(
      Provider<ApplicationState> appStateProvider, Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<BorderCrossingUtil> borderCrossingUtilProvider,
      Provider<PositionComplianceTest> positionComplianceTestProvider,
      Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.appStateProvider = appStateProvider;
    this.contextProvider = contextProvider;
    this.workerHandlerProvider = workerHandlerProvider;
    this.backgroundSessionProvider = backgroundSessionProvider;
    this.malfunctionDbHelperProvider = malfunctionDbHelperProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.borderCrossingUtilProvider = borderCrossingUtilProvider;
    this.positionComplianceTestProvider = positionComplianceTestProvider;
    this.positionCoreUtilProvider = positionCoreUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public PositionCore get() {
    // Every call resolves all seventeen providers afresh, in the module method's argument order,
    // then delegates to the static method below. The factory keeps no reference to the returned
    // PositionCore, so any reuse of one instance is decided outside this class.
    return providesEldPositionCore(appStateProvider.get(), contextProvider.get(), workerHandlerProvider.get(), backgroundSessionProvider.get(), malfunctionDbHelperProvider.get(), devicePrefsProvider.get(), sharedPrefsProvider.get(), locationManagerProvider.get(), borderCrossingUtilProvider.get(), positionComplianceTestProvider.get(), positionCoreUtilProvider.get(), userUtilsProvider.get(), syncHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get(), dispatcherProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same seventeen providers in the same order; it
   * resolves nothing.
   */
  public static VtServiceModule_ProvidesEldPositionCoreFactory create(
      Provider<ApplicationState> appStateProvider, Provider<Context> contextProvider,
      Provider<Handler> workerHandlerProvider,
      Provider<IUserSession> backgroundSessionProvider,
      Provider<EldMalfunctionDbHelper> malfunctionDbHelperProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<SharedPreferences> sharedPrefsProvider,
      Provider<LocationManager> locationManagerProvider,
      Provider<BorderCrossingUtil> borderCrossingUtilProvider,
      Provider<PositionComplianceTest> positionComplianceTestProvider,
      Provider<PositionCoreUtil> positionCoreUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VehicleEvents> vehicleEventsProvider,
      Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new VtServiceModule_ProvidesEldPositionCoreFactory(appStateProvider, contextProvider, workerHandlerProvider, backgroundSessionProvider, malfunctionDbHelperProvider, devicePrefsProvider, sharedPrefsProvider, locationManagerProvider, borderCrossingUtilProvider, positionComplianceTestProvider, positionCoreUtilProvider, userUtilsProvider, syncHelperProvider, vehicleEventsProvider, vbusEventsProvider, applicationScopeProvider, dispatcherProvider);
  }

  /**
   * Takes already-resolved dependencies and calls the module statically, so no module instance is
   * needed. checkNotNullFromProvides throws a NullPointerException if the module returns null,
   * which stops a null PositionCore from reaching the objects that depend on it.
   */
  public static PositionCore providesEldPositionCore(ApplicationState appState, Context context,
      Handler workerHandler, IUserSession backgroundSession,
      EldMalfunctionDbHelper malfunctionDbHelper, VtDevicePreferences devicePrefs,
      SharedPreferences sharedPrefs, LocationManager locationManager,
      BorderCrossingUtil borderCrossingUtil, PositionComplianceTest positionComplianceTest,
      PositionCoreUtil positionCoreUtil, UserUtils userUtils, SyncHelper syncHelper,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, CoroutineScope applicationScope,
      CoroutineDispatcherProvider dispatcher) {
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesEldPositionCore(appState, context, workerHandler, backgroundSession, malfunctionDbHelper, devicePrefs, sharedPrefs, locationManager, borderCrossingUtil, positionComplianceTest, positionCoreUtil, userUtils, syncHelper, vehicleEvents, vbusEvents, applicationScope, dispatcher));
  }
}
