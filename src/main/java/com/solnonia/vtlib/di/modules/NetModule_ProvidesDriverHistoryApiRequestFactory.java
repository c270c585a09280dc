/*
 * Produces a DriverHistoryApiRequest for injection from five dependencies: Context, OkHttpHelper,
 * Gson, AssetDbHelper and CoroutineDispatcherProvider. get() pulls each one from its provider and
 * forwards them to NetModule.providesDriverHistoryApiRequest. Dependencies are fetched per call
 * rather than at construction, so a missing binding surfaces only when a history request is first
 * requested.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverHistoryApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.AssetDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverHistoryApiRequestFactory implements Factory<DriverHistoryApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The asset database helper is the one dependency here beyond the network, JSON and dispatcher
   * set that the simpler request factories share.
   */
  private final Provider<AssetDbHelper> assetDbHelperProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverHistoryApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.assetDbHelperProvider = assetDbHelperProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverHistoryApiRequest get() {
    // The five lookups run left to right. A failure in an earlier provider stops the later ones
    // from being resolved.
    return providesDriverHistoryApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), assetDbHelperProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesDriverHistoryApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<AssetDbHelper> assetDbHelperProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverHistoryApiRequestFactory(contextProvider,
        okHttpHelperProvider, gsonProvider, assetDbHelperProvider,
        coroutineDispatcherProviderProvider);
  }

  /**
   * The arguments are forwarded positionally to the module method, so their order here must match
   * its signature. A null return raises a NullPointerException instead of reaching the caller.
   */
  public static DriverHistoryApiRequest providesDriverHistoryApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, AssetDbHelper assetDbHelper,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverHistoryApiRequest(context,
        okHttpHelper, gson, assetDbHelper, coroutineDispatcherProvider));
  }
}
