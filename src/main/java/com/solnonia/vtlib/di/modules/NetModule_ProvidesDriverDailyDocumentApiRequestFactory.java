/*
 * Builds a DriverDailyDocumentDtoApiRequest from six dependencies: Context, OkHttpHelper, Gson,
 * DriverDailyDocumentMediaDao, ParserUtils and CoroutineDispatcherProvider. Each comes from its
 * own provider at the moment get() runs and is passed positionally to
 * NetModule.providesDriverDailyDocumentApiRequest. This same request type is the single input that
 * the with-media factory in this package consumes, so how this binding is scoped affects that one
 * as well.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DriverDailyDocumentDtoApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.room.dao.DriverDailyDocumentMediaDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDriverDailyDocumentApiRequestFactory implements Factory<DriverDailyDocumentDtoApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Like the other providers, the DAO provider is queried on every get() call, and no instance is
   * held between calls.
   */
  private final Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDriverDailyDocumentApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.driverDailyDocumentMediaDaoProvider = driverDailyDocumentMediaDaoProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverDailyDocumentDtoApiRequest get() {
    // Each call performs six provider lookups in argument order. If the providers are unscoped,
    // two get() calls may pass different dependency objects into the module method.
    return providesDriverDailyDocumentApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), driverDailyDocumentMediaDaoProvider.get(), parserUtilsProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  /**
   * Equivalent to the public constructor. It lets a component wire the factory through a single
   * static call.
   */
  public static NetModule_ProvidesDriverDailyDocumentApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider,
      Provider<DriverDailyDocumentMediaDao> driverDailyDocumentMediaDaoProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDriverDailyDocumentApiRequestFactory(contextProvider,
        okHttpHelperProvider, gsonProvider, driverDailyDocumentMediaDaoProvider,
        parserUtilsProvider, coroutineDispatcherProviderProvider);
  }

  /**
   * The parameter order must match NetModule.providesDriverDailyDocumentApiRequest, because the
   * dependencies are forwarded positionally. A null result from the module is turned into a
   * NullPointerException by checkNotNullFromProvides rather than being returned.
   */
  public static DriverDailyDocumentDtoApiRequest providesDriverDailyDocumentApiRequest(
      Context context, OkHttpHelper okHttpHelper, Gson gson,
      DriverDailyDocumentMediaDao driverDailyDocumentMediaDao, ParserUtils parserUtils,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDriverDailyDocumentApiRequest(
        context, okHttpHelper, gson, driverDailyDocumentMediaDao, parserUtils,
        coroutineDispatcherProvider));
  }
}
