/*
 * Supplies a UserSessionFactory by resolving thirteen providers and passing their values to
 * AppModule.providesUserSessionFactory. The constructor or static create stores the providers in
 * one fixed order. Then get() resolves every one of them eagerly, with none passed on unresolved,
 * so all thirteen dependencies exist before the module method runs. The static provides method is
 * the common path for get() and for direct callers, and it turns a null result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.res.Resources;

import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.di.factories.HosAlgUpdateManagerFactory;
import com.solnonia.vtlib.di.factories.UserSessionFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesUserSessionFactoryFactory implements Factory<UserSessionFactory> {
  /**
   * Fields keep provider references only; constructing this factory resolves nothing.
   */
  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider;

  private final Provider<AccountPropertyUtil> acctPropUtilProvider;

  /**
   * Resources come through their own provider rather than being taken from the Context here, so
   * AppModule receives the two values independently.
   */
  private final Provider<Resources> resProvider;

  private final Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  /**
   * Assignment only; this parameter order is the one that create and get() rely on.
   */
  public AppModule_ProvidesUserSessionFactoryFactory(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider,
      Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider,
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.accountGeneralProvider = accountGeneralProvider;
    this.userPrefsDbHelperProvider = userPrefsDbHelperProvider;
    this.acctPropUtilProvider = acctPropUtilProvider;
    this.resProvider = resProvider;
    this.hosAlgUpdateManagerFactoryProvider = hosAlgUpdateManagerFactoryProvider;
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Resolves all thirteen providers left to right on every call. An exception from any provider
   * stops the call before AppModule runs. Nothing is cached between calls, so reuse of instances
   * depends on the providers and on AppModule.
   */
  @Override
  public UserSessionFactory get() {
    return providesUserSessionFactory(accountGeneralProvider.get(), userPrefsDbHelperProvider.get(), acctPropUtilProvider.get(), resProvider.get(), hosAlgUpdateManagerFactoryProvider.get(), contextProvider.get(), devicePreferencesProvider.get(), driverDailyDbHelperProvider.get(), eventFactoryProvider.get(), syncHelperProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  /**
   * Static counterpart of the constructor, with identical parameter order and no resolution of its
   * own.
   */
  public static AppModule_ProvidesUserSessionFactoryFactory create(
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<UserPreferenceDbHelper> userPrefsDbHelperProvider,
      Provider<AccountPropertyUtil> acctPropUtilProvider, Provider<Resources> resProvider,
      Provider<HosAlgUpdateManagerFactory> hosAlgUpdateManagerFactoryProvider,
      Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<SyncHelper> syncHelperProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new AppModule_ProvidesUserSessionFactoryFactory(accountGeneralProvider, userPrefsDbHelperProvider, acctPropUtilProvider, resProvider, hosAlgUpdateManagerFactoryProvider, contextProvider, devicePreferencesProvider, driverDailyDbHelperProvider, eventFactoryProvider, syncHelperProvider, userUtilsProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Takes resolved values only, so a direct caller must build every dependency first. It delegates
   * to AppModule in the same parameter order.
   */
  public static UserSessionFactory providesUserSessionFactory(AccountGeneral accountGeneral,
      UserPreferenceDbHelper userPrefsDbHelper, AccountPropertyUtil acctPropUtil, Resources res,
      HosAlgUpdateManagerFactory hosAlgUpdateManagerFactory, Context context,
      VtDevicePreferences devicePreferences, DriverDailyDbHelper driverDailyDbHelper,
      EventFactory eventFactory, SyncHelper syncHelper, UserUtils userUtils, VbusEvents vbusEvents,
      CoroutineScope applicationScope) {
    UserSessionFactory instance = AppModule.providesUserSessionFactory(accountGeneral, userPrefsDbHelper, acctPropUtil, res, hosAlgUpdateManagerFactory, context, devicePreferences, driverDailyDbHelper, eventFactory, syncHelper, userUtils, vbusEvents, applicationScope);
    // Rejects a null UserSessionFactory with NullPointerException, so injectors always get a
    // non-null value from this binding.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
