/*
 * Builds a DriverCalcSync from seven dependencies: a Context, AccountGeneral, AccountPropertyUtil,
 * DriverCalcApiRequest, DriverCalcDbHelper, DriverHistoryDbHelper and RequestMetricDao. get()
 * fetches each from its provider and passes them to DataModule.provideDriverCalcSync, and the
 * returned object is null-checked. The factory holds only providers, so every get() repeats the
 * whole lookup and construction.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverCalcDbHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverCalcSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverCalcSyncFactory implements Factory<DriverCalcSync> {
  /**
   * Each field is a deferred source. Building the factory resolves nothing, and the dependencies
   * are requested only when a DriverCalcSync is asked for.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverCalcApiRequest> driverCalcApiRequestProvider;

  private final Provider<DriverCalcDbHelper> driverCalcDbHelperProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the seven providers as given without validating them. A null provider fails on the
   * first get().
   */
  public DataModule_ProvideDriverCalcSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> driverCalcApiRequestProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverCalcApiRequestProvider = driverCalcApiRequestProvider;
    this.driverCalcDbHelperProvider = driverCalcDbHelperProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverCalcSync get() {
    // Resolves all seven providers on every call, in argument order from Context to
    // RequestMetricDao. An exception from one provider stops the call before the remaining ones
    // are asked.
    return provideDriverCalcSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), driverCalcApiRequestProvider.get(),
        driverCalcDbHelperProvider.get(), driverHistoryDbHelperProvider.get(),
        requestMetricDaoProvider.get());
  }

  /**
   * Equivalent to the constructor with the same seven providers in the same order.
   */
  public static DataModule_ProvideDriverCalcSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverCalcApiRequest> driverCalcApiRequestProvider,
      Provider<DriverCalcDbHelper> driverCalcDbHelperProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverCalcSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, driverCalcApiRequestProvider, driverCalcDbHelperProvider,
        driverHistoryDbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * Lets a caller that already holds the seven dependencies obtain a DriverCalcSync without going
   * through providers.
   */
  public static DriverCalcSync provideDriverCalcSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DriverCalcApiRequest driverCalcApiRequest,
      DriverCalcDbHelper driverCalcDbHelper, DriverHistoryDbHelper driverHistoryDbHelper,
      RequestMetricDao requestMetricDao) {
    // A null result from DataModule.provideDriverCalcSync is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverCalcSync(context,
        accountGeneral, accountPropertyUtil, driverCalcApiRequest, driverCalcDbHelper,
        driverHistoryDbHelper, requestMetricDao));
  }
}
