/*
 * Yields a WifiManager by resolving a Context on each get() and passing it to
 * AppModule.providesWifiManager, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWifiManagerFactory implements Factory<WifiManager> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesWifiManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    // The context is fetched anew for each call.
    return providesWifiManager(contextProvider.get());
  }

  public static AppModule_ProvidesWifiManagerFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvidesWifiManagerFactory(contextProvider);
  }

  public static WifiManager providesWifiManager(Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns no WifiManager.
    return Preconditions.checkNotNullFromProvides(AppModule.providesWifiManager(context));
  }
}
