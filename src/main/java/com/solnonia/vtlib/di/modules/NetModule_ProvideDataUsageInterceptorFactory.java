/*
 * Adapts NetModule's data-usage Interceptor binding to a Provider. It takes the request metric DAO
 * and VtDevicePreferences through Providers, resolves them in get, and passes them on through the
 * static helper, which rejects a null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.preferences.VtDevicePreferences;
import com.solnonia.vtlib.room.dao.RequestDataMetricDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvideDataUsageInterceptorFactory implements Factory<Interceptor> {
  /**
   * Held as Providers; the DAO and the preferences are resolved only when get runs.
   */
  private final Provider<RequestDataMetricDao> requestDataMetricDaoProvider;

  private final Provider<VtDevicePreferences> vtDevicePreferencesProvider;

  public NetModule_ProvideDataUsageInterceptorFactory(
      Provider<RequestDataMetricDao> requestDataMetricDaoProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    this.requestDataMetricDaoProvider = requestDataMetricDaoProvider;
    this.vtDevicePreferencesProvider = vtDevicePreferencesProvider;
  }

  @Override
  public Interceptor get() {
    // Resolves the DAO before the preferences on each call and returns whatever Interceptor
    // NetModule builds from them.
    return provideDataUsageInterceptor(requestDataMetricDaoProvider.get(),
        vtDevicePreferencesProvider.get());
  }

  public static NetModule_ProvideDataUsageInterceptorFactory create(
      Provider<RequestDataMetricDao> requestDataMetricDaoProvider,
      Provider<VtDevicePreferences> vtDevicePreferencesProvider) {
    return new NetModule_ProvideDataUsageInterceptorFactory(requestDataMetricDaoProvider,
        vtDevicePreferencesProvider);
  }

  public static Interceptor provideDataUsageInterceptor(RequestDataMetricDao requestDataMetricDao,
      VtDevicePreferences vtDevicePreferences) {
    // Throws a NullPointerException here if NetModule returns null.
    return Preconditions.checkNotNullFromProvides(NetModule.provideDataUsageInterceptor(
        requestDataMetricDao, vtDevicePreferences));
  }
}
