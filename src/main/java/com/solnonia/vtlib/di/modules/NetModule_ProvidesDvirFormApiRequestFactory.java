/*
 * Provides a DvirFormApiRequest that needs six collaborators: Context, OkHttpHelper, Gson,
 * DvirPointMediaDbHelper, ParserUtils and CoroutineDispatcherProvider. get() resolves each from
 * its provider and forwards them in order to NetModule.providesDvirFormApiRequest. Like the driver
 * daily document factory, it pairs a media persistence dependency with ParserUtils on top of the
 * common network set. No instance is cached, so each get() reaches the module method again.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirFormApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirPointMediaDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvidesDvirFormApiRequestFactory implements Factory<DvirFormApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This media helper comes from the form_helper package, not the helper package used by the asset
   * and job site dependencies.
   */
  private final Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public NetModule_ProvidesDvirFormApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirPointMediaDbHelperProvider = dvirPointMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DvirFormApiRequest get() {
    // Six provider lookups per call, left to right. If the ParserUtils provider throws, the
    // dispatcher provider is never queried.
    return providesDvirFormApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), dvirPointMediaDbHelperProvider.get(), parserUtilsProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  /**
   * A static counterpart to the constructor, taking the same six providers in the same order.
   */
  public static NetModule_ProvidesDvirFormApiRequestFactory create(
      Provider<Context> contextProvider, Provider<OkHttpHelper> okHttpHelperProvider,
      Provider<Gson> gsonProvider, Provider<DvirPointMediaDbHelper> dvirPointMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new NetModule_ProvidesDvirFormApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, dvirPointMediaDbHelperProvider, parserUtilsProvider,
        coroutineDispatcherProviderProvider);
  }

  /**
   * The order of these parameters must match NetModule.providesDvirFormApiRequest.
   * checkNotNullFromProvides converts a null module result into a NullPointerException, so this
   * method does not return null.
   */
  public static DvirFormApiRequest providesDvirFormApiRequest(Context context,
      OkHttpHelper okHttpHelper, Gson gson, DvirPointMediaDbHelper dvirPointMediaDbHelper,
      ParserUtils parserUtils, CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirFormApiRequest(context,
        okHttpHelper, gson, dvirPointMediaDbHelper, parserUtils, coroutineDispatcherProvider));
  }
}
