/*
 * Builds a DriverHistorySync from seven dependencies: a Context, ApplicationState, AccountGeneral,
 * AccountPropertyUtil, DriverHistoryApiRequest, DriverHistoryDbHelper and RequestMetricDao. get()
 * draws each from its provider and hands them to DataModule.provideDriverHistorySync, and the
 * result must be non-null. The factory keeps nothing but providers, so each get() repeats the
 * whole resolution.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.DriverHistorySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDriverHistorySyncFactory implements Factory<DriverHistorySync> {
  /**
   * The providers are kept unresolved until get(), so creating the factory requests no dependency.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<DriverHistoryApiRequest> driverHistoryApiRequestProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Stores the seven providers as given without checking them. A null provider fails later, when
   * get() calls it.
   */
  public DataModule_ProvideDriverHistorySyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverHistoryApiRequest> driverHistoryApiRequestProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.driverHistoryApiRequestProvider = driverHistoryApiRequestProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public DriverHistorySync get() {
    // Asks all seven providers for a value on each call, in order from Context to
    // RequestMetricDao. An exception from one provider prevents the later ones from being asked
    // and no DriverHistorySync is returned.
    return provideDriverHistorySync(contextProvider.get(), applicationStateProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(),
        driverHistoryApiRequestProvider.get(), driverHistoryDbHelperProvider.get(),
        requestMetricDaoProvider.get());
  }

  /**
   * Equivalent to the constructor with the same seven providers in the same order.
   */
  public static DataModule_ProvideDriverHistorySyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<DriverHistoryApiRequest> driverHistoryApiRequestProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideDriverHistorySyncFactory(contextProvider, applicationStateProvider,
        accountGeneralProvider, accountPropertyUtilProvider, driverHistoryApiRequestProvider,
        driverHistoryDbHelperProvider, requestMetricDaoProvider);
  }

  /**
   * Lets a caller with ready-made dependencies build a DriverHistorySync without providers, by
   * going straight to the module method.
   */
  public static DriverHistorySync provideDriverHistorySync(Context context,
      ApplicationState applicationState, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, DriverHistoryApiRequest driverHistoryApiRequest,
      DriverHistoryDbHelper driverHistoryDbHelper, RequestMetricDao requestMetricDao) {
    // A null result from DataModule.provideDriverHistorySync is turned into a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDriverHistorySync(context,
        applicationState, accountGeneral, accountPropertyUtil, driverHistoryApiRequest,
        driverHistoryDbHelper, requestMetricDao));
  }
}
