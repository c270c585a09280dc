/*
 * Builds a DailyLogPdfCreator for Dagger by pulling fourteen dependencies from injected providers
 * and handing them to AppModule.providesDailyLogPdfCreator. The constructor and create only store
 * the providers, and nothing is resolved until get() runs. At that point each provider is asked
 * for its value and the module method is called with the results. The static
 * providesDailyLogPdfCreator lets a caller that already holds the instances skip the providers,
 * and it rejects a null result from the module method. The inputs include a DvirPdfCreator, a
 * DriverDailyUtil and an EquipmentUtil, so one get() here may also build those objects, depending
 * on what the supplied providers do.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirPdfCreator;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.TerminalDao;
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

public final class AppModule_ProvidesDailyLogPdfCreatorFactory implements Factory<DailyLogPdfCreator> {
  /**
   * Each field holds a provider rather than a value, so every get() resolves it again. Whether
   * that returns the same instance each time depends on the provider passed in, not on this class.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DvirPdfCreator> dvirPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<TerminalDao> terminalDaoProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers, so building the factory resolves no dependency. A null provider is
   * kept as it is and only fails, with an exception, when get() calls it.
   */
  public AppModule_ProvidesDailyLogPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirPdfCreatorProvider = dvirPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.terminalDaoProvider = terminalDaoProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Resolves the providers left to right in the module method's parameter order and passes the
   * results by position. That order is also the order in which dependencies get built. If
   * AppModule.providesDailyLogPdfCreator changes its parameter order, this call and the
   * constructor must change with it. No result is cached, so two get() calls run the module method
   * twice.
   */
  @Override
  public DailyLogPdfCreator get() {
    return providesDailyLogPdfCreator(contextProvider.get(), appUtilsProvider.get(),
        accountPropertyUtilProvider.get(), applicationCoroutineScopeProvider.get(),
        applicationStateProvider.get(), vtDevicePreferencesProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverDailyUtilProvider.get(),
        dvirPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(),
        terminalDaoProvider.get(), userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static counterpart of the constructor with the same parameter order; it adds nothing beyond
   * calling new.
   */
  public static AppModule_ProvidesDailyLogPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirPdfCreator> dvirPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<TerminalDao> terminalDaoProvider,
      Provider<UserUtils> userUtilsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogPdfCreatorFactory(contextProvider, appUtilsProvider,
        accountPropertyUtilProvider, applicationCoroutineScopeProvider, applicationStateProvider,
        vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider,
        dvirPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, terminalDaoProvider,
        userUtilsProvider, vbusEventsProvider);
  }

  /**
   * Lets a caller that already has resolved instances build the creator directly, without going
   * through providers.
   */
  public static DailyLogPdfCreator providesDailyLogPdfCreator(Context context, AppUtils appUtils,
      AccountPropertyUtil accountPropertyUtil, CoroutineScope applicationCoroutineScope,
      ApplicationState applicationState, VtDevicePreferences vtDevicePreferences,
      CoroutineDispatcherProvider coroutineDispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirPdfCreator dvirPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      TerminalDao terminalDao, UserUtils userUtils, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // this method never hands back a null creator.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogPdfCreator(context,
        appUtils, accountPropertyUtil, applicationCoroutineScope, applicationState,
        vtDevicePreferences, coroutineDispatcherProvider, driverDailyUtil, dvirPdfCreator, dvirUtil,
        equipmentUtil, terminalDao, userUtils, vbusEvents));
  }
}
