/*
 * Builds a UserPreferenceSync from a Context, two account helpers, a user-preference API request,
 * the user-preference database helper and the request-metric DAO. Each of the six comes from its
 * own Provider, stored in a final field by the constructor or by create. Each get() asks all six
 * providers and passes the results to the static provideUserPreferenceSync. That method delegates
 * to DataModule and turns a null result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.UserPreferenceApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.UserPreferenceDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.UserPreferenceSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideUserPreferenceSyncFactory implements Factory<UserPreferenceSync> {
  /**
   * Holding providers instead of instances defers each lookup until get() runs, so building the
   * factory creates none of the collaborators.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<UserPreferenceApiRequest> userPreferenceApiRequestProvider;

  private final Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideUserPreferenceSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserPreferenceApiRequest> userPreferenceApiRequestProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.userPreferenceApiRequestProvider = userPreferenceApiRequestProvider;
    this.userPreferenceDbHelperProvider = userPreferenceDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public UserPreferenceSync get() {
    // Arguments are evaluated left to right, so the providers run in parameter order. An exception
    // from any of them stops the build before DataModule is reached.
    return provideUserPreferenceSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), userPreferenceApiRequestProvider.get(),
        userPreferenceDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideUserPreferenceSyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<UserPreferenceApiRequest> userPreferenceApiRequestProvider,
      Provider<UserPreferenceDbHelper> userPreferenceDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Only forwards to the constructor. Keep the argument order the same as the constructor's,
    // since several providers share the raw Provider type.
    return new DataModule_ProvideUserPreferenceSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, userPreferenceApiRequestProvider,
        userPreferenceDbHelperProvider, requestMetricDaoProvider);
  }

  public static UserPreferenceSync provideUserPreferenceSync(Context context,
      AccountGeneral accountGeneral, AccountPropertyUtil accountPropertyUtil,
      UserPreferenceApiRequest userPreferenceApiRequest,
      UserPreferenceDbHelper userPreferenceDbHelper, RequestMetricDao requestMetricDao) {
    // Usable directly when all six instances are already at hand, which skips the providers. A
    // null from DataModule raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(DataModule.provideUserPreferenceSync(context,
        accountGeneral, accountPropertyUtil, userPreferenceApiRequest, userPreferenceDbHelper,
        requestMetricDao));
  }
}
