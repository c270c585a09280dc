/*
 * Builds the BroadcastHandlerFactory from sixteen inputs: a Context, ApplicationState and the
 * application coroutine scope, several database helpers and utilities, a Gson instance, a
 * SyncHelper and the VbusEvents stream. The factory holds one Provider per input. On every get()
 * it draws a value from each provider and passes them all to
 * AppModule.provideBroadcastHandlerFactory, which decides how the object is built. Nothing is
 * cached here, so whether repeated calls share an instance depends on the providers and on
 * AppModule.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.factories.BroadcastHandlerFactory;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.provider.helper.LoggedInUserDbHelper;
import com.solnonia.vtlib.sync.syncadapter.SyncHelper;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.AssetStatusUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;
import com.solnonia.vtlib.util.EquipmentUtil;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideBroadcastHandlerFactoryFactory implements Factory<BroadcastHandlerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  /**
   * The scope is held as a Provider rather than a value, so it is looked up only when get() runs,
   * not while the graph is being wired.
   */
  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider;

  private final Provider<EquipmentUtil> equipmentUtilProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<AssetStatusUtil> assetStatusUtilProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SyncHelper> syncHelperProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Stores the sixteen providers without calling any of them, so building this factory never
   * creates its dependencies; the first lookups happen in get().
   */
  public AppModule_ProvideBroadcastHandlerFactoryFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // The fields are final and assigned only here, so the set of providers cannot change later;
    // using a different dependency means building a new factory.
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.loggedInUserDbHelperProvider = loggedInUserDbHelperProvider;
    this.equipmentUtilProvider = equipmentUtilProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.assetStatusUtilProvider = assetStatusUtilProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.gsonProvider = gsonProvider;
    this.syncHelperProvider = syncHelperProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public BroadcastHandlerFactory get() {
    // Each provider is asked once per call, left to right in parameter order, from Context to
    // VbusEvents. A provider that throws stops the rest from being asked, and no handler factory
    // is built.
    return provideBroadcastHandlerFactory(contextProvider.get(), applicationStateProvider.get(),
        applicationCoroutineScopeProvider.get(), accountPropertyUtilProvider.get(),
        assetDbHelperProvider.get(), loggedInUserDbHelperProvider.get(),
        equipmentUtilProvider.get(), eventFactoryProvider.get(), driverDailyUtilProvider.get(),
        driverHistoryDbHelperProvider.get(), appUtilsProvider.get(), assetStatusUtilProvider.get(),
        userUtilsProvider.get(), gsonProvider.get(), syncHelperProvider.get(),
        vbusEventsProvider.get());
  }

  /**
   * Static equivalent of the constructor. It returns a new factory on each call, so a caller that
   * needs one shared factory must keep the returned instance.
   */
  public static AppModule_ProvideBroadcastHandlerFactoryFactory create(
      Provider<Context> contextProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<LoggedInUserDbHelper> loggedInUserDbHelperProvider,
      Provider<EquipmentUtil> equipmentUtilProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<AppUtils> appUtilsProvider, Provider<AssetStatusUtil> assetStatusUtilProvider,
      Provider<UserUtils> userUtilsProvider, Provider<Gson> gsonProvider,
      Provider<SyncHelper> syncHelperProvider, Provider<VbusEvents> vbusEventsProvider) {
    // The argument order must match the constructor's parameter order, because each provider is
    // copied into the field at the same position.
    return new AppModule_ProvideBroadcastHandlerFactoryFactory(contextProvider,
        applicationStateProvider, applicationCoroutineScopeProvider, accountPropertyUtilProvider,
        assetDbHelperProvider, loggedInUserDbHelperProvider, equipmentUtilProvider,
        eventFactoryProvider, driverDailyUtilProvider, driverHistoryDbHelperProvider,
        appUtilsProvider, assetStatusUtilProvider, userUtilsProvider, gsonProvider,
        syncHelperProvider, vbusEventsProvider);
  }

  /**
   * Lets a caller that already holds the sixteen values build the handler factory directly,
   * without the providers, while still applying the same null check as get().
   */
  public static BroadcastHandlerFactory provideBroadcastHandlerFactory(Context context,
      ApplicationState applicationState, CoroutineScope applicationCoroutineScope,
      AccountPropertyUtil accountPropertyUtil, AssetDbHelper assetDbHelper,
      LoggedInUserDbHelper loggedInUserDbHelper, EquipmentUtil equipmentUtil,
      EventFactory eventFactory, DriverDailyUtil driverDailyUtil,
      DriverHistoryDbHelper driverHistoryDbHelper, AppUtils appUtils,
      AssetStatusUtil assetStatusUtil, UserUtils userUtils, Gson gson, SyncHelper syncHelper,
      VbusEvents vbusEvents) {
    // A null result from AppModule.provideBroadcastHandlerFactory becomes a NullPointerException
    // here, so get() never hands out null.
    return Preconditions.checkNotNullFromProvides(AppModule.provideBroadcastHandlerFactory(context,
        applicationState, applicationCoroutineScope, accountPropertyUtil, assetDbHelper,
        loggedInUserDbHelper, equipmentUtil, eventFactory, driverDailyUtil, driverHistoryDbHelper,
        appUtils, assetStatusUtil, userUtils, gson, syncHelper, vbusEvents));
  }
}
