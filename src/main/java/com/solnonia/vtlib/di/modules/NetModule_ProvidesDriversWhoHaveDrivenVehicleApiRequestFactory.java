/*
 * Yields a DriversWhoHaveDrivenVehicleApiRequest by resolving a Context,
 * CoroutineDispatcherProvider, Gson and OkHttpHelper and handing them to
 * NetModule.providesDriversWhoHaveDrivenVehicleApiRequest. Unlike the sibling request factories,
 * the dispatcher comes second and OkHttpHelper comes last, following the module method's parameter
 * order. Every get() call resolves fresh values from the providers and invokes the module again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriversWhoHaveDrivenVehicleApiRequest;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory implements Factory<DriversWhoHaveDrivenVehicleApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * The constructor parameters follow the same non-standard order as the fields: dispatcher
   * second, OkHttpHelper last. Callers wiring this class by position must respect that order.
   */
  public NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(
      Provider<Context> contextProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    this.contextProvider = contextProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.gsonProvider = gsonProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
  }

  @Override
  public DriversWhoHaveDrivenVehicleApiRequest get() {
    // The lookup order differs from the other factories: the dispatcher provider is queried before
    // Gson and OkHttpHelper. This matters only if provider side effects depend on order.
    return providesDriversWhoHaveDrivenVehicleApiRequest(contextProvider.get(),
        coroutineDispatcherProviderProvider.get(), gsonProvider.get(), okHttpHelperProvider.get());
  }

  public static NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory create(
      Provider<Context> contextProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<Gson> gsonProvider, Provider<OkHttpHelper> okHttpHelperProvider) {
    return new NetModule_ProvidesDriversWhoHaveDrivenVehicleApiRequestFactory(contextProvider,
        coroutineDispatcherProviderProvider, gsonProvider, okHttpHelperProvider);
  }

  /**
   * Swapping the Gson and OkHttpHelper arguments would not compile, since their types differ. Any
   * reordering must still match the module signature exactly. A null result is rejected with a
   * NullPointerException.
   */
  public static DriversWhoHaveDrivenVehicleApiRequest providesDriversWhoHaveDrivenVehicleApiRequest(
      Context context, CoroutineDispatcherProvider coroutineDispatcherProvider, Gson gson,
      OkHttpHelper okHttpHelper) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriversWhoHaveDrivenVehicleApiRequest(
        context, coroutineDispatcherProvider, gson, okHttpHelper));
  }
}
