/*
 * Builds a UserSync from a Context, two account helpers, a user API request, the user database
 * helper and the request-metric DAO. Each comes from its own Provider, kept in a final field set
 * by the constructor or by create. Each get() asks all six providers in order and hands the
 * results to the static provideUserSync. That method delegates to DataModule and refuses a null
 * result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserSyncFactory implements Factory<UserSync> {
  /**
   * Providers are kept instead of values, so nothing is looked up until get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserApiRequest> userApiRequestProvider;

  private final Provider<UserDbHelper> userDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideUserSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.userApiRequestProvider = userApiRequestProvider;
    this.userDbHelperProvider = userDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public UserSync get() {
    // Java evaluates these arguments left to right, so the providers are asked in parameter order.
    // If one throws, the rest are skipped and no UserSync is built.
    return provideUserSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), userApiRequestProvider.get(), userDbHelperProvider.get(),
        requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideUserSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserApiRequest> userApiRequestProvider, Provider<UserDbHelper> userDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideUserSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, userApiRequestProvider, userDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static UserSync provideUserSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, UserApiRequest userApiRequest,
      UserDbHelper userDbHelper, RequestMetricDao requestMetricDao) {
    // Callers holding the six instances can call this directly. A null from DataModule ends in
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserSync(context,
        accountGeneral, accountPropertyUtil, userApiRequest, userDbHelper, requestMetricDao));
  }
}
