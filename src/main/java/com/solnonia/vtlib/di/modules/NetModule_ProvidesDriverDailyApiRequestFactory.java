/*
 * Supplies a DriverDailyApiRequest to a Dagger graph by resolving a Context, OkHttpHelper, Gson,
 * FailedResourceSyncDbHelper and CoroutineDispatcherProvider from five stored providers and
 * passing them to NetModule.providesDriverDailyApiRequest. The providers are fixed at construction
 * and read only inside get(), so nothing is resolved until a request object is asked for. No built
 * instance is kept here: each get() goes back to the module method, and any sharing of the result
 * depends on how the calling component wraps this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyApiRequestFactory implements Factory<DriverDailyApiRequest> {
  /**
   * None of the provider fields is null-checked, so a null provider fails with a
   * NullPointerException only when get() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverDailyApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverDailyApiRequest get() {
    // Java evaluates arguments left to right, so the providers are queried in this order, and an
    // exception from one leaves the later ones unqueried.
    return providesDriverDailyApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), failedResourceSyncDbHelperProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesDriverDailyApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverDailyApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, failedResourceSyncDbHelperProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * Static, so code already holding all five dependencies can build the request without providers.
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
   * this never hands back null.
   */
  public static DriverDailyApiRequest providesDriverDailyApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, FailedResourceSyncDbHelper failedResourceSyncDbHelper,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyApiRequest(context,
        okHttpHelper, gson, failedResourceSyncDbHelper, coroutineDispatcherProvider));
  }
}
