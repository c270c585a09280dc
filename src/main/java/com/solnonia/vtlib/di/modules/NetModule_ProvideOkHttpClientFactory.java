/*
 * Supplies an OkHttpClient for Dagger by fetching a map from interceptor class to Interceptor and
 * passing it to NetModule.provideOkHttpClient. The map is read from its provider on each get(),
 * not at construction.
 */
package com.solnonia.vtlib.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Map<Class<?>, Interceptor>> interceptorMapProvider;

  public NetModule_ProvideOkHttpClientFactory(Provider<Map<Class<?>, Interceptor>> interceptorMapProvider) {
    this.interceptorMapProvider = interceptorMapProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(interceptorMapProvider.get());
  }

  public static NetModule_ProvideOkHttpClientFactory create(
      Provider<Map<Class<?>, Interceptor>> interceptorMapProvider) {
    return new NetModule_ProvideOkHttpClientFactory(interceptorMapProvider);
  }

  public static OkHttpClient provideOkHttpClient(Map<Class<?>, Interceptor> interceptorMap) {
    // A null client from NetModule is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(NetModule.provideOkHttpClient(interceptorMap));
  }
}
