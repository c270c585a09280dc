/*
 * Exposes the AccountPropertySync binding to Dagger by holding a provider for each of the six
 * inputs of DataModule.provideAccountPropertySync. get() resolves all six and calls the static
 * provideAccountPropertySync, which forwards to DataModule and throws NullPointerException on a
 * null result. The factory keeps no instance, and DataModule constructs a new AccountPropertySync
 * on every call, so each get() yields a new sync object.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.AccountPropertyApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.AccountPropertyDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.AccountPropertySync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideAccountPropertySyncFactory implements Factory<AccountPropertySync> {
  /**
   * One provider per module parameter. They are read only in get(), so building the factory does
   * not create the helper, API request or DAO.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider;

  private final Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideAccountPropertySyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyApiRequestProvider = accountPropertyApiRequestProvider;
    this.accountPropertyDbHelperProvider = accountPropertyDbHelperProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public AccountPropertySync get() {
    // The six providers are read in the order DataModule.provideAccountPropertySync declares its
    // parameters, and the module passes them to the constructor in that same order.
    return provideAccountPropertySync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyApiRequestProvider.get(), accountPropertyDbHelperProvider.get(),
        accountPropertyUtilProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideAccountPropertySyncFactory create(
      Provider<Context> contextProvider, Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyApiRequest> accountPropertyApiRequestProvider,
      Provider<AccountPropertyDbHelper> accountPropertyDbHelperProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Same wiring as the constructor, offered as a static entry point.
    return new DataModule_ProvideAccountPropertySyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyApiRequestProvider, accountPropertyDbHelperProvider,
        accountPropertyUtilProvider, requestMetricDaoProvider);
  }

  public static AccountPropertySync provideAccountPropertySync(Context context,
      AccountGeneral accountGeneral, AccountPropertyApiRequest accountPropertyApiRequest,
      AccountPropertyDbHelper accountPropertyDbHelper, AccountPropertyUtil accountPropertyUtil,
      RequestMetricDao requestMetricDao) {
    // Can be used directly with values already resolved. A null from the module surfaces here as a
    // NullPointerException rather than later, during a sync run.
    return Preconditions.checkNotNullFromProvides(DataModule.provideAccountPropertySync(context,
        accountGeneral, accountPropertyApiRequest, accountPropertyDbHelper, accountPropertyUtil,
        requestMetricDao));
  }
}
