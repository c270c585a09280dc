/*
 * Supplies DvirApiRequest to Dagger by storing nine providers and, on each get(), resolving them
 * and forwarding the values to NetModule.providesDvirApiRequest. One input is a Gson taken from
 * its own Provider, so whatever builds that Gson runs as part of this get(), unless the Gson is
 * cached elsewhere.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.DvirApiRequest;
import com.solnonia.vtlib.api.serializer.ParserUtils;
import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.provider.form_helper.DvirMechanicSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirReviewingDriverSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.form_helper.DvirSignatureMediaDbHelper;
import com.solnonia.vtlib.provider.helper.FailedResourceSyncDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The factory holds no DvirApiRequest, so repeated get() calls build separate request objects
 * unless an outer wrapper caches them.
 */
public final class NetModule_ProvidesDvirApiRequestFactory implements Factory<DvirApiRequest> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  /**
   * Resolved fresh on each get(). Building a DvirApiRequest can therefore also build a Gson and
   * pull in that object's own dependencies.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider;

  private final Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider;

  private final Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider;

  private final Provider<ParserUtils> parserUtilsProvider;

  private final Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider;

  /**
   * Despite the name, this field holds a Provider<CoroutineDispatcherProvider>. get() unwraps it
   * once and passes the CoroutineDispatcherProvider itself as the dispatcher argument.
   */
  private final Provider<CoroutineDispatcherProvider> dispatcherProvider;

  /**
   * Stores the nine providers without calling them. None may be null, because get() dereferences
   * every one.
   */
  public NetModule_ProvidesDvirApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.dvirSignatureMediaDbHelperProvider = dvirSignatureMediaDbHelperProvider;
    this.dvirMechanicSignatureMediaDbHelperProvider = dvirMechanicSignatureMediaDbHelperProvider;
    this.dvirReviewingDriverSignatureMediaDbHelperProvider = dvirReviewingDriverSignatureMediaDbHelperProvider;
    this.parserUtilsProvider = parserUtilsProvider;
    this.failedResourceSyncDbHelperProvider = failedResourceSyncDbHelperProvider;
    this.dispatcherProvider = dispatcherProvider;
  }

  @Override
  public DvirApiRequest get() {
    // The providers are asked left to right in field order, so the Gson is resolved third. A
    // failure in any provider stops the call before NetModule is reached.
    return providesDvirApiRequest(contextProvider.get(), okHttpHelperProvider.get(), gsonProvider.get(), dvirSignatureMediaDbHelperProvider.get(), dvirMechanicSignatureMediaDbHelperProvider.get(), dvirReviewingDriverSignatureMediaDbHelperProvider.get(), parserUtilsProvider.get(), failedResourceSyncDbHelperProvider.get(), dispatcherProvider.get());
  }

  /**
   * Static equivalent of the constructor with no caching; each call gives a new factory over the
   * same providers.
   */
  public static NetModule_ProvidesDvirApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<DvirSignatureMediaDbHelper> dvirSignatureMediaDbHelperProvider,
      Provider<DvirMechanicSignatureMediaDbHelper> dvirMechanicSignatureMediaDbHelperProvider,
      Provider<DvirReviewingDriverSignatureMediaDbHelper> dvirReviewingDriverSignatureMediaDbHelperProvider,
      Provider<ParserUtils> parserUtilsProvider,
      Provider<FailedResourceSyncDbHelper> failedResourceSyncDbHelperProvider,
      Provider<CoroutineDispatcherProvider> dispatcherProvider) {
    return new NetModule_ProvidesDvirApiRequestFactory(contextProvider, okHttpHelperProvider, gsonProvider, dvirSignatureMediaDbHelperProvider, dvirMechanicSignatureMediaDbHelperProvider, dvirReviewingDriverSignatureMediaDbHelperProvider, parserUtilsProvider, failedResourceSyncDbHelperProvider, dispatcherProvider);
  }

  /**
   * Builds the request from resolved values, which is also what get() calls. Construction itself
   * is left to NetModule.providesDvirApiRequest.
   */
  public static DvirApiRequest providesDvirApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, DvirSignatureMediaDbHelper dvirSignatureMediaDbHelper,
      DvirMechanicSignatureMediaDbHelper dvirMechanicSignatureMediaDbHelper,
      DvirReviewingDriverSignatureMediaDbHelper dvirReviewingDriverSignatureMediaDbHelper,
      ParserUtils parserUtils, FailedResourceSyncDbHelper failedResourceSyncDbHelper,
      CoroutineDispatcherProvider dispatcher) {
    // Throws a NullPointerException if NetModule.providesDvirApiRequest returns null, so a null
    // request never reaches a caller.
    return Preconditions.checkNotNullFromProvides(NetModule.providesDvirApiRequest(context, okHttpHelper, gson, dvirSignatureMediaDbHelper, dvirMechanicSignatureMediaDbHelper, dvirReviewingDriverSignatureMediaDbHelper, parserUtils, failedResourceSyncDbHelper, dispatcher));
  }
}
