/*
 * Supplies a BorderCrossingUtil by collecting eight dependencies and handing them to
 * AppModule.provideBorderCrossingUtil. The constructor and create() only store the providers, and
 * nothing is resolved until get(). get() pulls one value from each provider and passes them
 * through the static provideBorderCrossingUtil. That static method can also be called directly
 * with ready values, and it rejects a null result from the module. No result is cached here, so
 * each get() call asks the module again.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.BorderCrossingUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModule_ProvideBorderCrossingUtilFactory implements Factory<BorderCrossingUtil> {
  // Held as providers rather than values, so building the factory creates none of the eight
  // dependencies, and each one is resolved only when get() runs.
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  private final Provider<StateBoundariesUtil> stateBoundariesUtilProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  public AppModule_ProvideBorderCrossingUtilFactory(
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider, Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    this.appStateProvider = appStateProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.stateBoundariesUtilProvider = stateBoundariesUtilProvider;
    this.syncHelperProvider = syncHelperProvider;
  }

  @Override
  public BorderCrossingUtil get() {
    // Resolves the providers in the order of the module method's parameters, so if any provider
    // throws, the module is never called.
    return provideBorderCrossingUtil(appStateProvider.get(), applicationScopeProvider.get(), driverDailyUtilProvider.get(), driverStatusSenderProvider.get(), eventFactoryProvider.get(), activityInitializerFactoryProvider.get(), stateBoundariesUtilProvider.get(), syncHelperProvider.get());
  }

  // Equivalent to the constructor and takes the eight providers in the same order.
  public static AppModule_ProvideBorderCrossingUtilFactory create(
      Provider<ApplicationState> appStateProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<StateBoundariesUtil> stateBoundariesUtilProvider,
      Provider<SyncHelper> syncHelperProvider) {
    return new AppModule_ProvideBorderCrossingUtilFactory(appStateProvider, applicationScopeProvider, driverDailyUtilProvider, driverStatusSenderProvider, eventFactoryProvider, activityInitializerFactoryProvider, stateBoundariesUtilProvider, syncHelperProvider);
  }

  public static BorderCrossingUtil provideBorderCrossingUtil(ApplicationState appState,
      CoroutineScope applicationScope, DriverDailyUtil driverDailyUtil,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      StateBoundariesUtil stateBoundariesUtil, SyncHelper syncHelper) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers of get() never receive null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBorderCrossingUtil(appState, applicationScope, driverDailyUtil, driverStatusSender, eventFactory, activityInitializerFactory, stateBoundariesUtil, syncHelper));
  }
}
