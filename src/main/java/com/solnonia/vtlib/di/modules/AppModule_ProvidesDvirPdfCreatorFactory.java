/*
 * Builds a DvirPdfCreator for Dagger from the same eleven kinds of dependency that the DVIR HTML
 * creator uses, in the same order. Providers are stored at construction and all resolved together
 * on each get(). get() then calls AppModule.providesDvirPdfCreator through the static method,
 * which adds a null check on the result. The DailyLogPdfCreator factory takes a DvirPdfCreator
 * provider, so building a daily log creator may route through here.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.DvirUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Stateless apart from the stored providers; repeated get() calls each produce whatever the module
 * method returns at that time.
 */
public final class AppModule_ProvidesDvirPdfCreatorFactory implements Factory<DvirPdfCreator> {
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  /**
   * Stores the providers only; nothing is resolved, so a wrong or null provider only shows up at
   * the first get().
   */
  public AppModule_ProvidesDvirPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
  }

  /**
   * Calls every provider's get() in the module's parameter order and passes the values by
   * position. A reorder in AppModule.providesDvirPdfCreator has to be matched both here and in the
   * static method.
   */
  @Override
  public DvirPdfCreator get() {
    return providesDvirPdfCreator(contextProvider.get(), appUtilsProvider.get(),
        accountPropertyUtilProvider.get(), applicationCoroutineScopeProvider.get(),
        applicationStateProvider.get(), vtDevicePreferencesProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverDailyUtilProvider.get(),
        dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get());
  }

  /**
   * Static form of the constructor with the same parameter order; no extra checks happen here.
   */
  public static AppModule_ProvidesDvirPdfCreatorFactory create(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider) {
    return new AppModule_ProvidesDvirPdfCreatorFactory(contextProvider, appUtilsProvider,
        accountPropertyUtilProvider, applicationCoroutineScopeProvider, applicationStateProvider,
        vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider,
        dvirUtilProvider, equipmentUtilProvider, userUtilsProvider);
  }

  /**
   * Entry point for callers that hold resolved instances. It forwards them unchanged to the module
   * method.
   */
  public static DvirPdfCreator providesDvirPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil accountPropertyUtil, CoroutineScope applicationCoroutineScope,
      ApplicationState applicationState, VtDevicePreferences vtDevicePreferences,
      CoroutineDispatcherProvider coroutineDispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirUtil dvirUtil, EquipmentUtil equipmentUtil, UserUtils userUtils) {
    // A null from AppModule.providesDvirPdfCreator becomes a NullPointerException here instead of
    // being injected.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDvirPdfCreator(context,
        appUtils, accountPropertyUtil, applicationCoroutineScope, applicationState,
        vtDevicePreferences, coroutineDispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil,
        userUtils));
  }
}
