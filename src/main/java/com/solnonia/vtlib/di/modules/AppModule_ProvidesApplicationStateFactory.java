/*
 * Supplies ApplicationState, which takes more inputs than any other factory here: twenty-two
 * dependencies covering account data and requests, the coroutine scope and dispatchers, database
 * helpers, utilities, event streams, preferences, sync, crash reporting and an integration
 * publisher. The factory keeps one Provider per dependency and asks none of them until get().
 * get() then asks each one once, left to right, and passes the values to
 * AppModule.providesApplicationState. The result goes through a null check. Several inputs, such
 * as AppUtils, EventFactory, AccountPropertyUtil and AccountGeneral, share types with the results
 * of other factories in this package.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.events.stream.VehicleEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesApplicationStateFactory implements Factory<ApplicationState> {
  /**
   * Each field holds a Provider rather than a value, so the dependency behind it is created or
   * looked up only when get() runs, not when the factory is built.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  /**
   * Has the same type as the result of the AccountGeneral factory in this package, which itself
   * takes a Context and an AccountManager.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  /**
   * The application scope is passed to AppModule unchanged; this factory never launches work in
   * it.
   */
  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  /**
   * The outer Provider is the injection handle; the CoroutineDispatcherProvider it yields is the
   * dependency that is passed on.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Has the same type as the result of the AppUtils factory, whose own inputs include EventFactory
   * and VbusEvents; both of those types are also direct inputs here.
   */
  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  /**
   * EventFactory is requested directly here and is also an input, by type, of the AppUtils
   * factory; whether both uses get one instance depends on how the providers are bound.
   */
  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  /**
   * An unqualified SharedPreferences binding; the application-preferences factory in this package
   * yields the same type.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<UserSessionFactory> userSessionFactoryProvider;

  private final Provider<VehicleEvents> vehicleEventsProvider;

  /**
   * VehicleEvents and VbusEvents are separate stream types, and both are passed straight through
   * to AppModule.
   */
  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  /**
   * The constructor only copies references. With twenty-two parameters in a fixed order, a caller
   * must pass the providers in exactly this sequence, as create() does.
   */
  public AppModule_ProvidesApplicationStateFactory(Provider<Context> contextProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<UserSessionFactory> userSessionFactoryProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    // The order of these assignments has no effect, because the fields are only read inside get().
    this.contextProvider = contextProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.firebaseCrashlyticsProvider = firebaseCrashlyticsProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.userSessionFactoryProvider = userSessionFactoryProvider;
    this.vehicleEventsProvider = vehicleEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public ApplicationState get() {
    // Makes twenty-two provider lookups, evaluated left to right from Context to
    // VtDevicePreferences. If any lookup throws, the remaining ones are skipped and AppModule is
    // never called. Because this factory caches nothing, each call costs whatever all twenty-two
    // providers do.
    return providesApplicationState(contextProvider.get(), accountPropertyApiRequestProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(),
        applicationCoroutineScopeProvider.get(), coroutineDispatcherProviderProvider.get(),
        appUtilsProvider.get(), assetStatusUtilProvider.get(), driverDailyUtilProvider.get(),
        driverHistoryDbHelperProvider.get(), equipmentUtilProvider.get(),
        eventFactoryProvider.get(), firebaseCrashlyticsProvider.get(),
        integrationPointsPublisherProvider.get(), loggedInUserDbHelperProvider.get(),
        sharedPreferencesProvider.get(), syncHelperProvider.get(), userDbHelperProvider.get(),
        userSessionFactoryProvider.get(), vehicleEventsProvider.get(), vbusEventsProvider.get(),
        vtDevicePreferencesProvider.get());
  }

  /**
   * The static counterpart of the constructor; it returns a new factory per call, so the graph
   * uses whichever instance it keeps.
   */
  public static AppModule_ProvidesApplicationStateFactory create(Provider<Context> contextProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<FirebaseCrashlytics> firebaseCrashlyticsProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<SharedPreferences> sharedPreferencesProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<UserSessionFactory> userSessionFactoryProvider,
      Provider<VehicleEvents> vehicleEventsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    // Passes the providers through in the constructor's parameter order.
    return new AppModule_ProvidesApplicationStateFactory(contextProvider,
        accountPropertyApiRequestProvider, accountGeneralProvider, accountPropertyUtilProvider,
        applicationCoroutineScopeProvider, coroutineDispatcherProviderProvider, appUtilsProvider,
        assetStatusUtilProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider,
        equipmentUtilProvider, eventFactoryProvider, firebaseCrashlyticsProvider,
        integrationPointsPublisherProvider, loggedInUserDbHelperProvider, sharedPreferencesProvider,
        syncHelperProvider, userDbHelperProvider, userSessionFactoryProvider, vehicleEventsProvider,
        vbusEventsProvider, vtDevicePreferencesProvider);
  }

  /**
   * A direct entry for callers that hold all twenty-two values; it skips the providers and applies
   * the same null check as get().
   */
  public static ApplicationState providesApplicationState(Context context,
      AccountPropertyApiRequest accountPropertyApiRequest, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, CoroutineScope applicationCoroutineScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider, AppUtils appUtils,
      AssetStatusUtil assetStatusUtil, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, FirebaseCrashlytics firebaseCrashlytics,
      IntegrationPointsPublisher integrationPointsPublisher,
      LoggedInUserDbHelper loggedInUserDbHelper, SharedPreferences sharedPreferences,
      SyncHelper syncHelper, UserDbHelper userDbHelper, UserSessionFactory userSessionFactory,
      VehicleEvents vehicleEvents, VbusEvents vbusEvents, VtDevicePreferences vtDevicePreferences) {
    // checkNotNullFromProvides throws a NullPointerException when
    // AppModule.providesApplicationState returns null, so code that injects ApplicationState never
    // sees null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationState(context,
        accountPropertyApiRequest, accountGeneral, accountPropertyUtil, applicationCoroutineScope,
        coroutineDispatcherProvider, appUtils, assetStatusUtil, driverDailyUtil,
        driverHistoryDbHelper, equipmentUtil, eventFactory, firebaseCrashlytics,
        integrationPointsPublisher, loggedInUserDbHelper, sharedPreferences, syncHelper,
        userDbHelper, userSessionFactory, vehicleEvents, vbusEvents, vtDevicePreferences));
  }
}
