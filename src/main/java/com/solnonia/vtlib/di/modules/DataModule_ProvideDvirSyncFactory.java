/*
 * Assembles a DvirSync from eight dependencies: a Context, account objects, the DVIR API request,
 * two DVIR database helpers, a request-metric DAO and a failed-resource-sync helper. The
 * DvirDbHelper it takes is the same type that DataModule_ProvideDvirDbHelperFactory builds.
 * Providers are stored at construction and resolved together inside get, then passed to
 * DataModule.provideDvirSync. A null result from the module is turned into an immediate failure by
 * the static provideDvirSync.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.form_helper.DvirDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirFormRecordDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DvirSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDvirSyncFactory implements Factory<DvirSync> {
  /**
   * The eight provider fields follow the order of the parameters that DataModule.provideDvirSync
   * expects, and get relies on that order to pass each one in the right slot.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DvirApiRequest> apiRequestProvider;

  private final Provider<DvirDbHelper> dvirDbHelperProvider;

  private final Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  public DataModule_ProvideDvirSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.dvirDbHelperProvider = dvirDbHelperProvider;
    this.dvirFormRecordDbHelperProvider = dvirFormRecordDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
  }

  @Override
  public DvirSync get() {
    // All eight providers are queried left to right on every call. If any of them throws, for
    // example while building the DvirDbHelper and its own six dependencies, no DvirSync is
    // created.
    return provideDvirSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), dvirDbHelperProvider.get(), dvirFormRecordDbHelperProvider.get(), requestMetricDaoProvider.get(), failedResourceSyncDbHelperProvider.get());
  }

  /**
   * Static wrapper around the constructor with the same parameter order; the providers are stored
   * without any null or type checks.
   */
  public static DataModule_ProvideDvirSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DvirApiRequest> apiRequestProvider, Provider<DvirDbHelper> dvirDbHelperProvider,
      Provider<DvirFormRecordDbHelper> dvirFormRecordDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider) {
    return new DataModule_ProvideDvirSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, dvirDbHelperProvider, dvirFormRecordDbHelperProvider, requestMetricDaoProvider, failedResourceSyncDbHelperProvider);
  }

  /**
   * Usable directly when all eight dependencies are already in hand; it does nothing except
   * forward them and check the result.
   */
  public static DvirSync provideDvirSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DvirApiRequest apiRequest,
      DvirDbHelper dvirDbHelper, DvirFormRecordDbHelper dvirFormRecordDbHelper,
      RequestMetricDao requestMetricDao,
      FailedResourceSyncDbHelper failedResourceSyncDbHelper) {
    // Dagger's checkNotNullFromProvides raises a NullPointerException if
    // DataModule.provideDvirSync returns null; any non-null value is returned as is.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDvirSync(context, accountGeneral, accountPropertyUtil, apiRequest, dvirDbHelper, dvirFormRecordDbHelper, requestMetricDao, failedResourceSyncDbHelper));
  }
}
