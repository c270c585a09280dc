/*
 * Provides NetworkUtils that AppModule builds from a ConnectivityManager and a WifiManager. Both
 * providers are resolved only when get() runs.
 */
package com.solnonia.vtlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.solnonia.vtlib.util.NetworkUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesNetworkUtilsFactory implements Factory<NetworkUtils> {
  private final Provider<ConnectivityManager> cmProvider;

  private final Provider<WifiManager> wmProvider;

  public AppModule_ProvidesNetworkUtilsFactory(Provider<ConnectivityManager> cmProvider,
      Provider<WifiManager> wmProvider) {
    this.cmProvider = cmProvider;
    this.wmProvider = wmProvider;
  }

  /**
   * The ConnectivityManager provider is queried before the WifiManager provider, and nothing is
   * cached between calls.
   */
  @Override
  public NetworkUtils get() {
    return providesNetworkUtils(cmProvider.get(), wmProvider.get());
  }

  /**
   * Builds a new factory on each call.
   */
  public static AppModule_ProvidesNetworkUtilsFactory create(
      Provider<ConnectivityManager> cmProvider, Provider<WifiManager> wmProvider) {
    return new AppModule_ProvidesNetworkUtilsFactory(cmProvider, wmProvider);
  }

  public static NetworkUtils providesNetworkUtils(ConnectivityManager cm, WifiManager wm) {
    // A null NetworkUtils from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(AppModule.providesNetworkUtils(cm, wm));
  }
}
