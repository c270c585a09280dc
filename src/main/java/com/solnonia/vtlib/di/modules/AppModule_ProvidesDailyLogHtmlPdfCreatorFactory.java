/*
 * Supplies a DailyLogHtmlPdfCreator to a Dagger graph by gathering thirteen dependencies and
 * passing them to AppModule.providesDailyLogHtmlPdfCreator. The set matches the CAN output
 * creator's except that a DvirHtmlPdfCreator, placed between the driver-daily utility and the DVIR
 * utility, takes the place of the unidentified-output creator. create() stores the providers. Each
 * get() resolves every one of them and hands the values to the static
 * providesDailyLogHtmlPdfCreator, which calls the module and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.DailyLogHtmlPdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.DvirHtmlPdfCreator;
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

public final class AppModule_ProvidesDailyLogHtmlPdfCreatorFactory implements Factory<DailyLogHtmlPdfCreator> {
  /**
   * Each provider is read once per get() and never earlier, so constructing the factory triggers
   * no dependency lookups.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  /**
   * The DVIR PDF creator comes from its own provider and is resolved on every get(), before the
   * daily-log creator is built. Which object it is depends on how the graph binds
   * DvirHtmlPdfCreator.
   */
  private final Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider;

  private final Provider<DvirUtil> dvirUtilProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Providers are stored exactly as passed. Every parameter type is distinct, so reordering
   * mistakes such as swapping the DVIR creator and DVIR utility fail to compile.
   */
  public AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.dvirHtmlPdfCreatorProvider = dvirHtmlPdfCreatorProvider;
    this.dvirUtilProvider = dvirUtilProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * No memoisation happens here. Two get() calls mean twenty-six provider lookups and two module
   * calls.
   */
  @Override
  public DailyLogHtmlPdfCreator get() {
    // Arguments resolve left to right, from context through VbusEvents. If the DVIR creator
    // provider throws, the DVIR, equipment, user and event providers are not asked and no creator
    // is built.
    return providesDailyLogHtmlPdfCreator(contextProvider.get(), appUtilsProvider.get(),
        accountPropertyUtilProvider.get(), applicationCoroutineScopeProvider.get(),
        applicationStateProvider.get(), vtDevicePreferencesProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverDailyUtilProvider.get(),
        dvirHtmlPdfCreatorProvider.get(), dvirUtilProvider.get(), equipmentUtilProvider.get(),
        userUtilsProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static factory used by the graph. It is equivalent to the constructor.
   */
  public static AppModule_ProvidesDailyLogHtmlPdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DvirHtmlPdfCreator> dvirHtmlPdfCreatorProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesDailyLogHtmlPdfCreatorFactory(contextProvider, appUtilsProvider,
        accountPropertyUtilProvider, applicationCoroutineScopeProvider, applicationStateProvider,
        vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider,
        dvirHtmlPdfCreatorProvider, dvirUtilProvider, equipmentUtilProvider, userUtilsProvider,
        vbusEventsProvider);
  }

  /**
   * Builds the creator from ready values without providers, following the same module path and
   * null check as get().
   */
  public static DailyLogHtmlPdfCreator providesDailyLogHtmlPdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil accountPropertyUtil,
      CoroutineScope applicationCoroutineScope, ApplicationState applicationState,
      VtDevicePreferences vtDevicePreferences,
      CoroutineDispatcherProvider coroutineDispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirHtmlPdfCreator dvirHtmlPdfCreator, DvirUtil dvirUtil, EquipmentUtil equipmentUtil,
      UserUtils userUtils, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, keeping
    // null creators out of injection sites.
    return Preconditions.checkNotNullFromProvides(AppModule.providesDailyLogHtmlPdfCreator(context,
        appUtils, accountPropertyUtil, applicationCoroutineScope, applicationState,
        vtDevicePreferences, coroutineDispatcherProvider, driverDailyUtil, dvirHtmlPdfCreator,
        dvirUtil, equipmentUtil, userUtils, vbusEvents));
  }
}
