/*
 * Supplies a CanOutputFilePdfCreator to a Dagger graph by collecting thirteen dependencies and
 * passing them to AppModule.providesCanOutputFilePdfCreator. The dependencies include context, app
 * and account utilities, the application coroutine scope and dispatchers, device preferences,
 * driver-daily, DVIR, equipment and user utilities, an unidentified-output PDF creator and the
 * VbusEvents stream. create() stores thirteen providers. Each get() resolves all thirteen, then
 * routes them through the static providesCanOutputFilePdfCreator, which calls the module and
 * refuses a null result. The first eleven parameters follow the same order and types as the
 * unidentified-output creator's factory; the last two are the extra dependencies.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.form.pdfgenerate.CanOutputFilePdfCreator;
import com.solnonia.vtlib.form.pdfgenerate.CanUnidentifiedOutputFilePdfCreator;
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

public final class AppModule_ProvidesCanOutputFilePdfCreatorFactory implements Factory<CanOutputFilePdfCreator> {
  /**
   * Each provider is read only inside get(), one call per get(), so building the factory requests
   * nothing from the graph.
   */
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
   * The unidentified-output creator comes from its own provider. What get() receives therefore
   * depends on how the graph binds CanUnidentifiedOutputFilePdfCreator, and it is resolved before
   * this creator is constructed.
   */
  private final Provider<CanUnidentifiedOutputFilePdfCreator> canUnidentifiedOutputFilePdfCreatorProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Arguments are stored unchanged and in declaration order. Every parameter has a distinct type,
   * so a misplaced argument is a compile error rather than a silent miswiring.
   */
  public AppModule_ProvidesCanOutputFilePdfCreatorFactory(Provider<Context> contextProvider,
      Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> canUnidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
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
    this.canUnidentifiedOutputFilePdfCreatorProvider = canUnidentifiedOutputFilePdfCreatorProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Every call re-resolves all thirteen providers and calls the module again. Nothing is memoised
   * at this level.
   */
  @Override
  public CanOutputFilePdfCreator get() {
    // Arguments are evaluated left to right, so the context is resolved first and VbusEvents last.
    // An exception from, say, the twelfth provider means VbusEvents is never requested and no
    // creator is built.
    return providesCanOutputFilePdfCreator(contextProvider.get(), appUtilsProvider.get(),
        accountPropertyUtilProvider.get(), applicationCoroutineScopeProvider.get(),
        applicationStateProvider.get(), vtDevicePreferencesProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverDailyUtilProvider.get(),
        dvirUtilProvider.get(), equipmentUtilProvider.get(), userUtilsProvider.get(),
        canUnidentifiedOutputFilePdfCreatorProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static entry point the graph uses. It does nothing beyond the constructor.
   */
  public static AppModule_ProvidesCanOutputFilePdfCreatorFactory create(
      Provider<Context> contextProvider, Provider<AppUtils> appUtilsProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider, Provider<DvirUtil> dvirUtilProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<UserUtils> userUtilsProvider,
      Provider<CanUnidentifiedOutputFilePdfCreator> canUnidentifiedOutputFilePdfCreatorProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesCanOutputFilePdfCreatorFactory(contextProvider, appUtilsProvider,
        accountPropertyUtilProvider, applicationCoroutineScopeProvider, applicationStateProvider,
        vtDevicePreferencesProvider, coroutineDispatcherProviderProvider, driverDailyUtilProvider,
        dvirUtilProvider, equipmentUtilProvider, userUtilsProvider,
        canUnidentifiedOutputFilePdfCreatorProvider, vbusEventsProvider);
  }

  /**
   * Lets code that already holds the thirteen dependencies build a creator through the same module
   * path as get(), including the null check.
   */
  public static CanOutputFilePdfCreator providesCanOutputFilePdfCreator(Context context,
      AppUtils appUtils, AccountPropertyUtil accountPropertyUtil,
      CoroutineScope applicationCoroutineScope, ApplicationState applicationState,
      VtDevicePreferences vtDevicePreferences,
      CoroutineDispatcherProvider coroutineDispatcherProvider, DriverDailyUtil driverDailyUtil,
      DvirUtil dvirUtil, EquipmentUtil equipmentUtil, UserUtils userUtils,
      CanUnidentifiedOutputFilePdfCreator canUnidentifiedOutputFilePdfCreator,
      VbusEvents vbusEvents) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException, so a null
    // creator never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesCanOutputFilePdfCreator(context,
        appUtils, accountPropertyUtil, applicationCoroutineScope, applicationState,
        vtDevicePreferences, coroutineDispatcherProvider, driverDailyUtil, dvirUtil, equipmentUtil,
        userUtils, canUnidentifiedOutputFilePdfCreator, vbusEvents));
  }
}
