/*
 * Assembles a WorkOrderApiRequest, the widest factory here with eight dependencies: Context,
 * OkHttpHelper, Gson, JobSiteSync, JobSiteDbHelper, WorkOrderMediaDbHelper, ParserUtils and
 * CoroutineDispatcherProvider. get() resolves each provider in that order and passes the values
 * positionally to NetModule.providesWorkOrderApiRequest, rejecting a null result. Besides its own
 * media helper, the request takes job site sync and database objects, so the job site bindings
 * must also be available wherever this type is injected. No instance is cached, so each call
 * rebuilds the request through the module method.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.WorkOrderApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.JobSiteDbHelper;
import com.solnonia.vtlib.provider.helper.WorkOrderMediaDbHelper;
import com.solnonia.vtlib.sync.JobSiteSync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesWorkOrderApiRequestFactory implements Factory<WorkOrderApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * JobSiteSync and JobSiteDbHelper sit between Gson and the media helper in every signature of
   * this class, and that order must be kept consistent with the module method.
   */
  private final Provider<JobSiteSync> jobSiteSyncProvider;

  private final Provider<JobSiteDbHelper> jobSiteDbHelperProvider;

  /**
   * Like the other media helpers, this one is resolved per call. Scoping in the component decides
   * whether work order requests share it.
   */
  private final Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesWorkOrderApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<JobSiteSync> jobSiteSyncProvider, Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.jobSiteSyncProvider = jobSiteSyncProvider;
    this.jobSiteDbHelperProvider = jobSiteDbHelperProvider;
    this.workOrderMediaDbHelperProvider = workOrderMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public WorkOrderApiRequest get() {
    // Eight lookups in argument order. If any provider throws, for example a missing job site
    // binding, none of the later providers is queried and no request is built.
    return providesWorkOrderApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), jobSiteSyncProvider.get(), jobSiteDbHelperProvider.get(),
        workOrderMediaDbHelperProvider.get(), parserUtilsProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  /**
   * Takes the same eight providers in the same order as the constructor. Passing two providers of
   * the same type in swapped positions would compile, but a mismatch between different types would
   * not.
   */
  public static NetModule_ProvidesWorkOrderApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<JobSiteSync> jobSiteSyncProvider,
      Provider<JobSiteDbHelper> jobSiteDbHelperProvider,
      Provider<WorkOrderMediaDbHelper> workOrderMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesWorkOrderApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, jobSiteSyncProvider, jobSiteDbHelperProvider, workOrderMediaDbHelperProvider,
        parserUtilsProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * The dependencies are forwarded positionally to NetModule.providesWorkOrderApiRequest.
   * checkNotNullFromProvides turns a null result into a NullPointerException, so callers always
   * get a usable instance or an exception.
   */
  public static WorkOrderApiRequest providesWorkOrderApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, JobSiteSync jobSiteSync,
      JobSiteDbHelper jobSiteDbHelper, WorkOrderMediaDbHelper workOrderMediaDbHelper,
      ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesWorkOrderApiRequest(context,
        okHttpHelper, gson, jobSiteSync, jobSiteDbHelper, workOrderMediaDbHelper, parserUtils,
        coroutineDispatcherProvider));
  }
}
