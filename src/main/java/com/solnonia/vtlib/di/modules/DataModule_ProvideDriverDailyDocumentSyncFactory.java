/*
 * Builds a DriverDailyDocumentSync from six provider-supplied dependencies: a Context,
 * AccountGeneral, AccountPropertyUtil, DriverDailyDocumentWithMediaApiRequest,
 * DriverDailyDocumentWithMediaDao and RequestMetricDao. get() resolves them and passes them on to
 * DataModule.provideDriverDailyDocumentSync, whose result must be non-null. The factory stores
 * only providers, so each get() repeats the lookup and the module call.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverDailyDocumentWithMediaApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentWithMediaDao;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverDailyDocumentSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverDailyDocumentSyncFactory implements Factory<DriverDailyDocumentSync> {
  /**
   * Providers rather than instances are stored, so each dependency is looked up only when a sync
   * object is actually requested.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverDailyDocumentWithMediaApiRequest> driverDailyDocumentWithMediaApiRequestProvider;

  private final Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Takes the six providers without checking them. A null one fails with a NullPointerException on
   * the first get().
   */
  public DataModule_ProvideDriverDailyDocumentSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> driverDailyDocumentWithMediaApiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverDailyDocumentWithMediaApiRequestProvider = driverDailyDocumentWithMediaApiRequestProvider;
    this.driverDailyDocumentWithMediaDaoProvider = driverDailyDocumentWithMediaDaoProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverDailyDocumentSync get() {
    // Each call queries all six providers left to right, from Context to RequestMetricDao, then
    // calls the module again. If any provider throws, later ones are not consulted and no sync
    // object is produced.
    return provideDriverDailyDocumentSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), driverDailyDocumentWithMediaApiRequestProvider.get(),
        driverDailyDocumentWithMediaDaoProvider.get(), requestMetricDaoProvider.get());
  }

  /**
   * Gives the same result as the constructor called with the same six providers.
   */
  public static DataModule_ProvideDriverDailyDocumentSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverDailyDocumentWithMediaApiRequest> driverDailyDocumentWithMediaApiRequestProvider,
      Provider<DriverDailyDocumentWithMediaDao> driverDailyDocumentWithMediaDaoProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverDailyDocumentSyncFactory(contextProvider,
        accountGeneralProvider, accountPropertyUtilProvider,
        driverDailyDocumentWithMediaApiRequestProvider, driverDailyDocumentWithMediaDaoProvider,
        requestMetricDaoProvider);
  }

  /**
   * Direct entry point for callers that already have all six objects. It bypasses the providers
   * entirely.
   */
  public static DriverDailyDocumentSync provideDriverDailyDocumentSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      DriverDailyDocumentWithMediaApiRequest driverDailyDocumentWithMediaApiRequest,
      DriverDailyDocumentWithMediaDao driverDailyDocumentWithMediaDao,
      RequestMetricDao requestMetricDao) {
    // A null DriverDailyDocumentSync from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverDailyDocumentSync(context,
        accountGeneral, accountPropertyUtil, driverDailyDocumentWithMediaApiRequest,
        driverDailyDocumentWithMediaDao, requestMetricDao));
  }
}
