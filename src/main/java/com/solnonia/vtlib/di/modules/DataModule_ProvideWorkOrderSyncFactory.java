/*
 * Builds a WorkOrderSync from ten collaborators: a Context, the application state, two account
 * helpers, app and user utilities, a work-order API request, the work-order and job-site database
 * helpers, and the request-metric DAO. Each comes from its own Provider, stored in a final field
 * by the constructor or by create. Each get() asks all ten providers and passes the results to the
 * static provideWorkOrderSync. That method delegates to DataModule and rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.authentication.util.AccountGeneral;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderDbHelper;
import com.solnonia.vtlib.room.dao.RequestMetricDao;
import com.solnonia.vtlib.sync.WorkOrderSync;
import com.solnonia.vtlib.util.AccountPropertyUtil;
import com.solnonia.vtlib.util.AppUtils;
import com.solnonia.vtlib.util.UserUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideWorkOrderSyncFactory implements Factory<WorkOrderSync> {
  /**
   * Storing providers defers every lookup to get(), so creating the factory builds none of the ten
   * collaborators.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<AccountGeneral> accountGeneralProvider;

  private final Provider<AccountPropertyUtil> accountPropertyUtilProvider;

  private final Provider<AppUtils> appUtilsProvider;

  private final Provider<UserUtils> userUtilsProvider;

  private final Provider<WorkOrderApiRequest> workOrderApiRequestProvider;

  /**
   * Work-order and job-site database helpers are both needed. A WorkOrderDbHelper from its own
   * provider may in turn pull a WorkOrderMediaDbHelper.
   */
  private final Provider<WorkOrderDbHelper> workOrderDbHelperProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  private final Provider<RequestMetricDao> requestMetricDaoProvider;

  public DataModule_ProvideWorkOrderSyncFactory(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> workOrderApiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    this.contextProvider = contextProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.accountGeneralProvider = accountGeneralProvider;
    this.accountPropertyUtilProvider = accountPropertyUtilProvider;
    this.appUtilsProvider = appUtilsProvider;
    this.userUtilsProvider = userUtilsProvider;
    this.workOrderApiRequestProvider = workOrderApiRequestProvider;
    this.workOrderDbHelperProvider = workOrderDbHelperProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.requestMetricDaoProvider = requestMetricDaoProvider;
  }

  @Override
  public WorkOrderSync get() {
    // Java evaluates these ten arguments left to right, from contextProvider to
    // requestMetricDaoProvider. If any provider throws, those after it are never asked and no
    // WorkOrderSync is built.
    return provideWorkOrderSync(contextProvider.get(), applicationStateProvider.get(),
        accountGeneralProvider.get(), accountPropertyUtilProvider.get(), appUtilsProvider.get(),
        userUtilsProvider.get(), workOrderApiRequestProvider.get(), workOrderDbHelperProvider.get(),
        jobSiteDbHelperProvider.get(), requestMetricDaoProvider.get());
  }

  public static DataModule_ProvideWorkOrderSyncFactory create(Provider<Context> contextProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<AccountGeneral> accountGeneralProvider,
      Provider<AccountPropertyUtil> accountPropertyUtilProvider,
      Provider<AppUtils> appUtilsProvider, Provider<UserUtils> userUtilsProvider,
      Provider<WorkOrderApiRequest> workOrderApiRequestProvider,
      Provider<WorkOrderDbHelper> workOrderDbHelperProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<RequestMetricDao> requestMetricDaoProvider) {
    // Only forwards to the constructor. The argument order must match the constructor's, because
    // the parameters differ only by type argument and a swap of two with the same raw Provider
    // type is caught only by the generic types.
    return new DataModule_ProvideWorkOrderSyncFactory(contextProvider, applicationStateProvider,
        accountGeneralProvider, accountPropertyUtilProvider, appUtilsProvider, userUtilsProvider,
        workOrderApiRequestProvider, workOrderDbHelperProvider, jobSiteDbHelperProvider,
        requestMetricDaoProvider);
  }

  public static WorkOrderSync provideWorkOrderSync(Context context,
      ApplicationState applicationState, AccountGeneral accountGeneral,
      AccountPropertyUtil accountPropertyUtil, AppUtils appUtils, UserUtils userUtils,
      WorkOrderApiRequest workOrderApiRequest, WorkOrderDbHelper workOrderDbHelper,
      JobSiteDbHelper jobSiteDbHelper, RequestMetricDao requestMetricDao) {
    // Callers that already hold all ten instances can call this directly and bypass the providers.
    // A null from DataModule raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(DataModule.provideWorkOrderSync(context,
        applicationState, accountGeneral, accountPropertyUtil, appUtils, userUtils,
        workOrderApiRequest, workOrderDbHelper, jobSiteDbHelper, requestMetricDao));
  }
}
