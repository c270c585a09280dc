/*
 * Supplies JobSiteSync objects from a Context, AccountGeneral, AccountPropertyUtil, a
 * JobSiteApiRequest, a JobSiteDbHelper and a RequestMetricDao. The six dependencies are kept as
 * providers and resolved only in get(), in constructor order. They are then forwarded to
 * DataModule.provideJobSiteSync through the static method. Building the factory therefore performs
 * no lookups, and callers already holding the six objects can call the static method directly.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.JobSiteApiRequest;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.JobSiteSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideJobSiteSyncFactory implements Factory<JobSiteSync> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<JobSiteApiRequest> jobSiteApiRequestProvider;

  /**
   * Held as a provider so the job site helper is resolved per get() call, not at construction.
   */
  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideJobSiteSyncFactory(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<JobSiteApiRequest> jobSiteApiRequestProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.jobSiteApiRequestProvider = jobSiteApiRequestProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public JobSiteSync get() {
    // Providers are asked left to right. A throw from one leaves the later providers uncalled and
    // the module method unreached.
    return provideJobSiteSync(contextProvider.get(), accountGeneralProvider.get(),
        accountPropertyUtilProvider.get(), jobSiteApiRequestProvider.get(),
        jobSiteDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideJobSiteSyncFactory create(Provider<Context> contextProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<JobSiteApiRequest> jobSiteApiRequestProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    return new DataModule_ProvideJobSiteSyncFactory(contextProvider, accountGeneralProvider,
        accountPropertyUtilProvider, jobSiteApiRequestProvider, jobSiteDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static JobSiteSync provideJobSiteSync(Context context, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, JobSiteApiRequest jobSiteApiRequest,
      JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
    // A null result from the module is rejected with NullPointerException, so get() never returns
    // null.
    return Preconditions.checkNotNullFromProvides(DataModule.provideJobSiteSync(context,
        accountGeneral, accountPropertyUtil, jobSiteApiRequest, jobSiteDbHelper, requestMetricDao));
  }
}
