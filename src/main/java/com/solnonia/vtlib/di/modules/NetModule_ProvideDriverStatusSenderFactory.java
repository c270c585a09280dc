/*
 * Supplies DriverStatusSender to Dagger. The constructor and create store eleven providers, and
 * get() resolves each in turn and passes the values to NetModule.provideDriverStatusSender. The
 * static provideDriverStatusSender takes the already-resolved values directly and shares the same
 * null check, so both routes yield a non-null sender or an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.hos_integration.util.IntegrationPointsPublisher;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.events.stream.VbusEvents;
import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.DriverStatusDao;
import com.solnonia.vtlib.services.service_driver_status.DriverStatusSender;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * No sender is kept here. Each get() resolves every provider again and builds a fresh
 * DriverStatusSender unless an outer wrapper caches the result.
 */
public final class NetModule_ProvideDriverStatusSenderFactory implements Factory<DriverStatusSender> {
  private final Provider<Context> contextProvider;

  /**
   * This Provider supplies the kotlinx CoroutineScope that reaches the sender as applicationScope.
   * It is resolved on every get(), like the other ten.
   */
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverStatusApiRequest> driverStatusApiRequestProvider;

  private final Provider<VtDevicePreferences> devicePrefsProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<NetworkUtils> networkUtilsProvider;

  private final Provider<DriverStatusDao> driverStatusDaoProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers; none is called yet. Each must be non-null, because get() calls
   * get() on all of them without checking.
   */
  public NetModule_ProvideDriverStatusSenderFactory(Provider<Context> contextProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.contextProvider = contextProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverStatusApiRequestProvider = driverStatusApiRequestProvider;
    this.devicePrefsProvider = devicePrefsProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.networkUtilsProvider = networkUtilsProvider;
    this.driverStatusDaoProvider = driverStatusDaoProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.integrationPointsPublisherProvider = integrationPointsPublisherProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public DriverStatusSender get() {
    // Arguments are evaluated left to right, so the providers are asked in field order. An
    // exception from one stops the rest and no sender is built.
    return provideDriverStatusSender(contextProvider.get(), applicationScopeProvider.get(), accountPropertyUtilProvider.get(), driverStatusApiRequestProvider.get(), devicePrefsProvider.get(), assetDbHelperProvider.get(), networkUtilsProvider.get(), driverStatusDaoProvider.get(), userDbHelperProvider.get(), integrationPointsPublisherProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Static form of the constructor. Each call returns a new factory over the same providers.
   */
  public static NetModule_ProvideDriverStatusSenderFactory create(
      Provider<Context> contextProvider, Provider<CoroutineScope> applicationScopeProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverStatusApiRequest> driverStatusApiRequestProvider,
      Provider<VtDevicePreferences> devicePrefsProvider,
      Provider<AssetDbHelper> assetDbHelperProvider, Provider<NetworkUtils> networkUtilsProvider,
      Provider<DriverStatusDao> driverStatusDaoProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<IntegrationPointsPublisher> integrationPointsPublisherProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new NetModule_ProvideDriverStatusSenderFactory(contextProvider, applicationScopeProvider, accountPropertyUtilProvider, driverStatusApiRequestProvider, devicePrefsProvider, assetDbHelperProvider, networkUtilsProvider, driverStatusDaoProvider, userDbHelperProvider, integrationPointsPublisherProvider, vbusEventsProvider);
  }

  /**
   * Builds the sender from values that are already resolved, the same path get() uses. The work is
   * delegated to NetModule.provideDriverStatusSender.
   */
  public static DriverStatusSender provideDriverStatusSender(Context context,
      CoroutineScope applicationScope, AccountPropertyUtil accountPropertyUtil,
      DriverStatusApiRequest driverStatusApiRequest, VtDevicePreferences devicePrefs,
      AssetDbHelper assetDbHelper, NetworkUtils networkUtils, DriverStatusDao driverStatusDao,
      UserDbHelper userDbHelper, IntegrationPointsPublisher integrationPointsPublisher,
      VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if
    // NetModule.provideDriverStatusSender returns null, instead of passing null on to callers.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDriverStatusSender(context, applicationScope, accountPropertyUtil, driverStatusApiRequest, devicePrefs, assetDbHelper, networkUtils, driverStatusDao, userDbHelper, integrationPointsPublisher, vbusEvents));
  }
}
