/*
 * Supplies a LocationManager by resolving the Context provider on each get() and passing it to
 * VtServiceModule.providesLocationManager. A null result is rejected.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VtServiceModule_ProvidesLocationManagerFactory implements Factory<LocationManager> {
  private final Provider<Context> contextProvider;

  public VtServiceModule_ProvidesLocationManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    return providesLocationManager(contextProvider.get());
  }

  public static VtServiceModule_ProvidesLocationManagerFactory create(
      Provider<Context> contextProvider) {
    return new VtServiceModule_ProvidesLocationManagerFactory(contextProvider);
  }

  public static LocationManager providesLocationManager(Context context) {
    // checkNotNullFromProvides throws instead of returning null when the module yields no
    // LocationManager.
    return Preconditions.checkNotNullFromProvides(VtServiceModule.providesLocationManager(context));
  }
}
