/*
 * Supplies a VbusProcessingFactory to the dependency graph through Dagger's Factory interface. It
 * keeps sixteen Providers covering coroutine scope and dispatcher, database helpers, device
 * preferences, the event factory, activity initialization, integration publishing, sync, a Room
 * DAO, the user session, the DVIR helper and two event-stream objects. Each get() resolves all
 * sixteen and forwards them in one positional call to
 * VbusServiceModule.providesVbusProcessingFactory. Construction through the constructor or
 * create() only records the providers. The static provides method wraps the module call with a
 * null check, so a null result fails at provision time instead of inside a consumer.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.model.IUserSession;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.provider.helper.EldMalfunctionDbHelper;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.UnassignedInterEventDao;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingDvirHelper;
import com.solnonia.vtlib.services.service_vbus.VbusProcessingFactory;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class VbusServiceModule_ProvidesVbusProcessingFactoryFactory implements Factory<VbusProcessingFactory> {
  /**
   * Each field is a javax.inject Provider, so nothing is created when this factory is built. Every
   * dependency is looked up again on each get(), and scoping decides whether the same instance
   * comes back.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider;

  private final Provider<IUserSession> userSessionProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Assigns the sixteen providers in the same order as the parameter list, without validating
   * them. A null provider surfaces as a NullPointerException on the first get().
   */
  public VbusServiceModule_ProvidesVbusProcessingFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // The parameter list mixes naming styles (connStatus, devicePrefs, vbusData). Keep the field,
    // parameter and argument orders aligned when adding a dependency, because every call below is
    // positional.
    this.applicationScopeProvider = applicationScopeProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.connStatusDbHelperProvider = connStatusDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.eldMalfunctionDbHelperProvider = eldMalfunctionDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.unassignedInterEventDaoProvider = unassignedInterEventDaoProvider;
    this.userSessionProvider = userSessionProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.vbusProcessingDvirHelperProvider = vbusProcessingDvirHelperProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public VbusProcessingFactory get() {
    // All sixteen providers are called on every get(), even when the module uses only some of
    // them. The values are evaluated left to right in Java order, starting with the application
    // scope and ending with the VbusEvents. A provider that throws aborts the whole call before
    // the module method runs.
    return providesVbusProcessingFactory(applicationScopeProvider.get(), assetDbHelperProvider.get(), connStatusDbHelperProvider.get(), dispatcherProvider.get(), devicePrefsProvider.get(), eldMalfunctionDbHelperProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), integrationPointsPublisherProvider.get(), syncHelperProvider.get(), unassignedInterEventDaoProvider.get(), userSessionProvider.get(), vbusDataDbHelperProvider.get(), vbusProcessingDvirHelperProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static constructor wrapper; the parameter order here is the order callers must use, and it is
   * passed straight through to the private fields.
   */
  public static VbusServiceModule_ProvidesVbusProcessingFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DeviceManagerConnectionStatusDbHelper> connStatusDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<EldMalfunctionDbHelper> eldMalfunctionDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<UnassignedInterEventDao> unassignedInterEventDaoProvider,
      Provider<IUserSession> userSessionProvider, Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<VbusProcessingDvirHelper> vbusProcessingDvirHelperProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    // Forwards the arguments positionally in the same order; swapping two providers of different
    // types fails to compile, but the sequence still has to match the constructor.
    return new VbusServiceModule_ProvidesVbusProcessingFactoryFactory(applicationScopeProvider, assetDbHelperProvider, connStatusDbHelperProvider, dispatcherProvider, devicePrefsProvider, eldMalfunctionDbHelperProvider, eventFactoryProvider, activityInitializerFactoryProvider, integrationPointsPublisherProvider, syncHelperProvider, unassignedInterEventDaoProvider, userSessionProvider, vbusDataDbHelperProvider, vbusProcessingDvirHelperProvider, vehicleEventsProvider, vbusEventsProvider);
  }

  /**
   * Can be called directly with concrete instances to build a VbusProcessingFactory outside the
   * graph. The VehicleEvents and VbusEvents objects are passed as whole objects here, not as
   * individual streams.
   */
  public static VbusProcessingFactory providesVbusProcessingFactory(CoroutineScope applicationScope,
      AssetDbHelper assetDbHelper, DeviceManagerConnectionStatusDbHelper connStatusDbHelper,
      CoroutineDispatcherProvider dispatcher, VtDevicePreferences devicePrefs,
      EldMalfunctionDbHelper eldMalfunctionDbHelper, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationPointsPublisher, SyncHelper syncHelper,
      UnassignedInterEventDao unassignedInterEventDao, IUserSession userSession,
      VbusDataDbHelper vbusDataDbHelper, VbusProcessingDvirHelper vbusProcessingDvirHelper,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents) {
    // checkNotNullFromProvides returns the module's result untouched if it is non-null, and throws
    // NullPointerException otherwise. This keeps a null VbusProcessingFactory from ever being
    // injected.
    return Preconditions.checkNotNullFromProvides(VbusServiceModule.providesVbusProcessingFactory(applicationScope, assetDbHelper, connStatusDbHelper, dispatcher, devicePrefs, eldMalfunctionDbHelper, eventFactory, activityInitializerFactory, integrationPointsPublisher, syncHelper, unassignedInterEventDao, userSession, vbusDataDbHelper, vbusProcessingDvirHelper, vehicleEvents, vbusEvents));
  }
}
