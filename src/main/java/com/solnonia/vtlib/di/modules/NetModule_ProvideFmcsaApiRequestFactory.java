/*
 * Supplies an FmcsaApiRequest through Dagger's Factory interface. get() pulls a Context,
 * OkHttpHelper, Gson and VtDevicePreferences from the four providers it holds and hands them to
 * NetModule.provideFmcsaApiRequest. Both get() and the static provideFmcsaApiRequest end in the
 * same null check, so a caller that already holds the four values can skip the providers.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.solnonia.vtlib.api.FmcsaApiRequest;
import com.solnonia.vtlib.okhttp.OkHttpHelper;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetModule_ProvideFmcsaApiRequestFactory implements Factory<FmcsaApiRequest> {
  /**
   * The four providers are fixed at construction and read only inside get(), once each per call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpHelper> okHttpHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  public NetModule_ProvideFmcsaApiRequestFactory(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.okHttpHelperProvider = okHttpHelperProvider;
    this.gsonProvider = gsonProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  @Override
  public FmcsaApiRequest get() {
    // Java evaluates arguments left to right, so the providers are asked in the order Context,
    // OkHttpHelper, Gson, preferences. Nothing here caches the result, so every call runs
    // NetModule's method again.
    return provideFmcsaApiRequest(contextProvider.get(), okHttpHelperProvider.get(),
        gsonProvider.get(), devicePreferencesProvider.get());
  }

  public static NetModule_ProvideFmcsaApiRequestFactory create(Provider<Context> contextProvider,
      Provider<OkHttpHelper> okHttpHelperProvider, Provider<Gson> gsonProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new NetModule_ProvideFmcsaApiRequestFactory(contextProvider, okHttpHelperProvider,
        gsonProvider, devicePreferencesProvider);
  }

  public static FmcsaApiRequest provideFmcsaApiRequest(Context context, OkHttpHelper okHttpHelper,
      Gson gson, VtDevicePreferences devicePreferences) {
    // checkNotNullFromProvides throws a NullPointerException if NetModule returns null, so a null
    // never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(NetModule.provideFmcsaApiRequest(context,
        okHttpHelper, gson, devicePreferences));
  }
}
