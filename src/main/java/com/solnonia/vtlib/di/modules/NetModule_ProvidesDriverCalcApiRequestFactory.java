/*
 * Builds a DriverCalcApiRequest for Dagger from seven inputs: Context, OkHttpHelper, Gson,
 * ApplicationState, DriverHistoryDbHelper, DriverHistorySync and a CoroutineDispatcherProvider.
 * Each input is held as a provider and resolved only inside get(), which passes the values to the
 * static providesDriverCalcApiRequest. That method calls NetModule and throws on a null result.
 * Neither the history database helper nor the history sync object is requested until get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverCalcApiRequest;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.helper.DriverHistoryDbHelper;
import com.solnonia.vtlib.sync.DriverHistorySync;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverCalcApiRequestFactory implements Factory<DriverCalcApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * ApplicationState is resolved from its provider on each get() and handed to NetModule in the
   * fourth position.
   */
  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider;

  /**
   * The history database helper and history sync are fetched together with the network types. They
   * take the fifth and sixth positions in the constructor, in create and in the static method.
   */
  private final Provider<DriverHistorySync> driverHistorySyncProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverCalcApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.driverHistoryDbHelperProvider = driverHistoryDbHelperProvider;
    this.driverHistorySyncProvider = driverHistorySyncProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverCalcApiRequest get() {
    // The seven providers are read left to right, once each per call. If one throws, the later
    // providers are not asked and NetModule is not reached. Nothing is cached, so each call
    // repeats the full sequence.
    return providesDriverCalcApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), applicationStateProvider.get(), driverHistoryDbHelperProvider.get(),
        driverHistorySyncProvider.get(), coroutineDispatcherProviderProvider.get());
  }

  public static NetModule_ProvidesDriverCalcApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<ApplicationState> applicationStateProvider,
      Provider<DriverHistoryDbHelper> driverHistoryDbHelperProvider,
      Provider<DriverHistorySync> driverHistorySyncProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverCalcApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, applicationStateProvider, driverHistoryDbHelperProvider,
        driverHistorySyncProvider, coroutineDispatcherProviderProvider);
  }

  public static DriverCalcApiRequest providesDriverCalcApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, ApplicationState applicationState,
      DriverHistoryDbHelper driverHistoryDbHelper, DriverHistorySync driverHistorySync,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // checkNotNullFromProvides converts a null result from NetModule into a NullPointerException,
    // so callers never receive null.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverCalcApiRequest(context,
        okHttpHelper, gson, applicationState, driverHistoryDbHelper, driverHistorySync,
        coroutineDispatcherProvider));
  }
}
