/*
 * Builds a DriverDailySync from nine dependencies. They are a Context, ApplicationState,
 * AccountGeneral, AccountPropertyUtil, DriverDailyApiRequest, DriverDailyDbHelper,
 * RequestMetricDao, DriverDailyUtil and FailedResourceSyncDbHelper. get() pulls each from its
 * provider and forwards them to DataModule.provideDriverDailySync, and the result is null-checked.
 * Only providers are stored, so each get() repeats the lookups and the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverDailyDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.DriverDailyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailySyncFactory implements Factory<DriverDailySync> {
  private final Provider<Context> contextProvider;

  /**
   * Every dependency is held as a provider and resolved only inside get(). Building the factory
   * never touches the dependencies themselves.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyApiRequest> driverDailyApiRequestProvider;

  private final Provider<DriverDailyDbHelper> driverDailyDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<DriverDailyUtil> driverDailyUtilProvider;

  /**
   * Of the sync factories here, only this one takes a FailedResourceSyncDbHelper. It is the last
   * argument handed to the module method.
   */
  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * Here RequestMetricDao comes before DriverDailyUtil, the reverse of the order in
   * DataModule_ProvideAssetSyncFactory. The constructor, create, get and provideDriverDailySync
   * all keep this order, so callers of create must pass the providers in it. No provider is
   * null-checked here.
   */
  public DataModule_ProvideDriverDailySyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> driverDailyApiRequestProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverDailyApiRequestProvider = driverDailyApiRequestProvider;
    this.driverDailyDbHelperProvider = driverDailyDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.driverDailyUtilProvider = driverDailyUtilProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DriverDailySync get() {
    // Resolves all nine providers on each call, left to right from Context to
    // FailedResourceSyncDbHelper. If one throws, the providers after it are never asked and no
    // DriverDailySync is built.
    return provideDriverDailySync(contextProvider.get(), applicationStateProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(),
        driverDailyApiRequestProvider.get(), driverDailyDbHelperProvider.get(),
        requestMetricDaoProvider.get(), driverDailyUtilProvider.get(),
        failedResourceSyncDbHelperProvider.get());
  }

  /**
   * Same effect as the constructor with the same nine providers in the same order.
   */
  public static DataModule_ProvideDriverDailySyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyApiRequest> driverDailyApiRequestProvider,
      Provider<DriverDailyDbHelper> driverDailyDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<DriverDailyUtil> driverDailyUtilProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDriverDailySyncFactory(contextProvider, applicationStateProvider,
        accountGeneralProvider, accountPropertyUtilProvider, driverDailyApiRequestProvider,
        driverDailyDbHelperProvider, requestMetricDaoProvider, driverDailyUtilProvider,
        failedResourceSyncDbHelperProvider);
  }

  /**
   * Static form for callers that already hold the nine objects. It skips the providers and calls
   * DataModule.provideDriverDailySync directly.
   */
  public static DriverDailySync provideDriverDailySync(Context context,
      ApplicationState applicationState, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DriverDailyApiRequest driverDailyApiRequest,
      DriverDailyDbHelper driverDailyDbHelper, RequestMetricDao requestMetricDao,
      DriverDailyUtil driverDailyUtil, FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // A null return from the module method is converted into a NullPointerException, so dependents
    // never hold a null DriverDailySync.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailySync(context,
        applicationState, accountGeneral, accountPropertyUtil, driverDailyApiRequest,
        driverDailyDbHelper, requestMetricDao, driverDailyUtil, failedResourceSyncDbHelper));
  }
}
