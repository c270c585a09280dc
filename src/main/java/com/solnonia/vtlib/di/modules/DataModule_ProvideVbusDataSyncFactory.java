/*
 * Builds a VbusDataSync for Dagger from a Context, AccountGeneral, AccountPropertyUtil, the
 * vbus-data API request, VbusDataDbHelper and RequestMetricDao. The six providers are kept as
 * fields and resolved only inside get. Their values go unchanged to
 * DataModule.provideVbusDataSync, and a null result is rejected on the spot.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.VbusDataApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.VbusDataDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.VbusDataSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideVbusDataSyncFactory implements Factory<VbusDataSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<VbusDataApiRequest> apiRequestProvider;

  private final Provider<VbusDataDbHelper> vbusDataDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  /**
   * Storing providers instead of instances defers their construction until get, so creating the
   * factory has no side effects.
   */
  public DataModule_ProvideVbusDataSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> apiRequestProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.apiRequestProvider = apiRequestProvider;
    this.vbusDataDbHelperProvider = vbusDataDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public VbusDataSync get() {
    // The arguments are resolved in parameter order on each call. Because the result is not cached
    // here, repeated calls may produce separate VbusDataSync objects unless the binding is scoped.
    return provideVbusDataSync(contextProvider.get(), accountGeneralProvider.get(), accountPropertyUtilProvider.get(), apiRequestProvider.get(), vbusDataDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideVbusDataSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<VbusDataApiRequest> apiRequestProvider,
      Provider<VbusDataDbHelper> vbusDataDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Constructor wrapper that accepts any providers, including null ones, which only fail once
    // get calls them.
    return new DataModule_ProvideVbusDataSyncFactory(contextProvider, accountGeneralProvider, accountPropertyUtilProvider, apiRequestProvider, vbusDataDbHelperProvider, requestMetricDaoProvider);
  }

  public static VbusDataSync provideVbusDataSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, VbusDataApiRequest apiRequest,
      VbusDataDbHelper vbusDataDbHelper, RequestMetricDao requestMetricDao) {
    // The module's result is checked for null and a NullPointerException is thrown if it is
    // missing; otherwise the same object is returned.
    return Preconditions.checkNotNullFromProvides(DataModule.provideVbusDataSync(context, accountGeneral, accountPropertyUtil, apiRequest, vbusDataDbHelper, requestMetricDao));
  }
}
