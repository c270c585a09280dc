/*
 * Builds a HosAlgUpdateManagerFactory by handing sixteen dependencies to
 * AppModule.providesHosAlgUpdateManagerFactory. The constructor only stores one Provider per
 * dependency, and nothing is resolved until get() runs. get() then pulls a value from each
 * provider in parameter order and passes them to the static providesHosAlgUpdateManagerFactory.
 * That static method wraps the module call in a null check, so a null result fails at the point of
 * provision. create() does the same as calling the constructor.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The produced object is itself a factory. This class only wires its inputs and adds no logic, so
 * how the manager factory is built is decided entirely in
 * AppModule.providesHosAlgUpdateManagerFactory.
 */
public final class AppModule_ProvidesHosAlgUpdateManagerFactoryFactory implements Factory<HosAlgUpdateManagerFactory> {
  /**
   * The Context is passed through unchanged. Which Context it is depends on whoever supplies this
   * provider.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverStatusSender> driverStatusSenderProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<ActivityInitializerFactory> activityInitializerFactoryProvider;

  /**
   * Holds the same type that AppModule_ProvidesIntegrationPointsPublisherFactory produces. The
   * field is named integrationsPublisher rather than after the full type name, which matters when
   * searching.
   */
  private final Provider<IntegrationPointsPublisher> integrationsPublisherProvider;

  /**
   * The coroutine scope comes from outside. This factory neither creates it nor cancels it.
   */
  private final Provider<CoroutineScope> appCoroutineScopeProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores the providers without calling them or checking them for null. A null provider only
   * shows up as a NullPointerException on the first get().
   */
  public AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(Provider<Context> contextProvider,
      Provider<SyncHelper> syncHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationsPublisherProvider,
      Provider<CoroutineScope> appCoroutineScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverStatusSenderProvider = driverStatusSenderProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.activityInitializerFactoryProvider = activityInitializerFactoryProvider;
    this.integrationsPublisherProvider = integrationsPublisherProvider;
    this.appCoroutineScopeProvider = appCoroutineScopeProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * Each call resolves all sixteen providers again and calls the module method again. Nothing is
   * cached in this class, so whether callers see one instance or many depends on the providers and
   * on how the binding is scoped.
   */
  @Override
  public HosAlgUpdateManagerFactory get() {
    // Java evaluates arguments left to right, so the providers are queried in declaration order,
    // contextProvider first and userUtilsProvider last. If one throws, the later ones are never
    // called and the module method is not reached.
    return providesHosAlgUpdateManagerFactory(contextProvider.get(), syncHelperProvider.get(),
        accountPropertyUtilProvider.get(), appUtilsProvider.get(),
        vtDevicePreferencesProvider.get(), driverDailyUtilProvider.get(),
        driverHistoryDbHelperProvider.get(), driverCalcDbHelperProvider.get(),
        driverStatusSenderProvider.get(), eventFactoryProvider.get(),
        activityInitializerFactoryProvider.get(), integrationsPublisherProvider.get(),
        appCoroutineScopeProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(),
        userUtilsProvider.get());
  }

  /**
   * Static creation path that matches the constructor argument for argument. Both parameter lists
   * must stay in the same order because the constructor assigns by position.
   */
  public static AppModule_ProvidesHosAlgUpdateManagerFactoryFactory create(
      Provider<Context> contextProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverStatusSender> driverStatusSenderProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<ActivityInitializerFactory> activityInitializerFactoryProvider,
      Provider<IntegrationPointsPublisher> integrationsPublisherProvider,
      Provider<CoroutineScope> appCoroutineScopeProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesHosAlgUpdateManagerFactoryFactory(contextProvider,
        syncHelperProvider, accountPropertyUtilProvider, appUtilsProvider,
        vtDevicePreferencesProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider,
        driverCalcDbHelperProvider, driverStatusSenderProvider, eventFactoryProvider,
        activityInitializerFactoryProvider, integrationsPublisherProvider,
        appCoroutineScopeProvider, vehicleEventsProvider, vbusEventsProvider, userUtilsProvider);
  }

  /**
   * Can be called directly with already-built instances, bypassing the providers. All sixteen
   * arguments reach AppModule in the order they were received.
   */
  public static HosAlgUpdateManagerFactory providesHosAlgUpdateManagerFactory(Context context,
      SyncHelper syncHelper, AccountPropertyUtil accountPropertyUtil, AppUtils appUtils,
      VtDevicePreferences vtDevicePreferences, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, DriverCalcDbHelper driverCalcDbHelper,
      DriverStatusSender driverStatusSender, EventFactory eventFactory,
      ActivityInitializerFactory activityInitializerFactory,
      IntegrationPointsPublisher integrationsPublisher, CoroutineScope appCoroutineScope,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, UserUtils userUtils) {
    // Preconditions.checkNotNullFromProvides throws NullPointerException if AppModule returns
    // null, so a HosAlgUpdateManagerFactory obtained here is never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesHosAlgUpdateManagerFactory(
        context, syncHelper, accountPropertyUtil, appUtils, vtDevicePreferences, driverDailyUtil,
        driverHistoryDbHelper, driverCalcDbHelper, driverStatusSender, eventFactory,
        activityInitializerFactory, integrationsPublisher, appCoroutineScope, vehicleEvents,
        vbusEvents, userUtils));
  }
}
