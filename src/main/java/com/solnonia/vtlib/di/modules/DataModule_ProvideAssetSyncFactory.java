/*
 * Builds an AssetSync from eight dependencies: a Context, ApplicationState, AccountGeneral,
 * AccountPropertyUtil, AssetApiRequest, AssetDbHelper, DriverDailyUtil and RequestMetricDao. get()
 * draws each from its provider and hands them, in that order, to DataModule.provideAssetSync. The
 * result must be non-null. The factory stores only providers, so all lookup and construction is
 * repeated each time get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AssetApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AssetSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAssetSyncFactory implements Factory<AssetSync> {
  /**
   * The providers are kept unresolved, so no dependency is fetched when the factory is
   * constructed. Each is fetched only inside get().
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AssetApiRequest> assetApiRequestProvider;

  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the eight providers as given and does not check them for null. A null provider surfaces
   * later, in get(), as a NullPointerException.
   */
  public DataModule_ProvideAssetSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetApiRequest> assetApiRequestProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.assetApiRequestProvider = assetApiRequestProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  /**
   * Calls every provider's get() once per invocation, left to right from Context to
   * RequestMetricDao. A provider that does not cache yields a fresh object each time. If one
   * provider throws, the ones after it are never asked and no AssetSync is built.
   */
  @Override
  public AssetSync get() {
    return provideAssetSync(contextProvider.get(), applicationStateProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(),
        assetApiRequestProvider.get(), assetDbHelperProvider.get(), driverDailyUtilProvider.get(),
        requestMetricDaoProvider.get());
  }

  /**
   * Same effect as the constructor with the same eight providers in the same order.
   */
  public static DataModule_ProvideAssetSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AssetApiRequest> assetApiRequestProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideAssetSyncFactory(contextProvider, applicationStateProvider,
        accountGeneralProvider, accountPropertyUtilProvider, assetApiRequestProvider,
        assetDbHelperProvider, driverDailyUtilProvider, requestMetricDaoProvider);
  }

  /**
   * Static form of the provision step for callers that already hold the eight objects. It skips
   * the providers and goes straight to DataModule.provideAssetSync.
   */
  public static AssetSync provideAssetSync(Context context, ApplicationState applicationState,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      AssetApiRequest assetApiRequest, AssetDbHelper assetDbHelper, DriverDailyUtil driverDailyUtil,
      RequestMetricDao requestMetricDao) {
    // checkNotNullFromProvides turns a null return from the module method into a
    // NullPointerException, so injection sites never see a null AssetSync.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAssetSync(context,
        applicationState, accountGeneral, accountPropertyUtil, assetApiRequest, assetDbHelper,
        driverDailyUtil, requestMetricDao));
  }
}
