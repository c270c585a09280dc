/*
 * Supplies a DeviceManagerConnectionStatusUtil by resolving its single
 * DeviceManagerConnectionStatusDbHelper provider on each get() and passing it to
 * AppModule.providesDeviceManagerConnectionStatusUtil. The static method can also be called
 * directly with a helper already in hand. A null return from the module method becomes an
 * exception rather than reaching the caller.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;
import com.solnonia.vtlib.util.DeviceManagerConnectionStatusUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory implements Factory<DeviceManagerConnectionStatusUtil> {
  private final Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider;

  public AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public DeviceManagerConnectionStatusUtil get() {
    // Nothing is cached here, so every call reaches the module method again and resolves the
    // helper again.
    return providesDeviceManagerConnectionStatusUtil(dbHelperProvider.get());
  }

  public static AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory create(
      Provider<DeviceManagerConnectionStatusDbHelper> dbHelperProvider) {
    return new AppModule_ProvidesDeviceManagerConnectionStatusUtilFactory(dbHelperProvider);
  }

  public static DeviceManagerConnectionStatusUtil providesDeviceManagerConnectionStatusUtil(
      DeviceManagerConnectionStatusDbHelper dbHelper) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDeviceManagerConnectionStatusUtil(
        dbHelper));
  }
}
