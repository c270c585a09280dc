/*
 * Supplies a DriverStatusApiRequest built from just four dependencies: Context, OkHttpHelper, Gson
 * and CoroutineDispatcherProvider. get() resolves each provider and passes the values to
 * NetModule.providesDriverStatusApiRequest. No instance is retained, so every get() call reaches
 * the module method again unless the component scopes this binding.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverStatusApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverStatusApiRequestFactory implements Factory<DriverStatusApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  /**
   * Stores the providers without resolving or checking them. Construction is therefore cheap, and
   * it fails on nothing.
   */
  public NetModule_ProvidesDriverStatusApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverStatusApiRequest get() {
    // Providers are queried in argument order on every invocation. With unscoped bindings, each
    // status request may receive its own Gson or OkHttpHelper.
    return providesDriverStatusApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesDriverStatusApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverStatusApiRequestFactory(contextProvider,
        okHttpHelperProvider, gsonProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * Callers with ready-made dependencies can use this directly. A null from the module is turned
   * into a NullPointerException by checkNotNullFromProvides.
   */
  public static DriverStatusApiRequest providesDriverStatusApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverStatusApiRequest(context,
        okHttpHelper, gson, coroutineDispatcherProvider));
  }
}
