/*
 * Supplies a DeviceManagerConnectionStatusDbHelper from a Context taken from the injected
 * provider. Construction is delegated to DataModule, and the result is null-checked.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.provider.helper.DeviceManagerConnectionStatusDbHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory implements Factory<DeviceManagerConnectionStatusDbHelper> {
  private final Provider<Context> contextProvider;

  /**
   * Keeps the provider unresolved, so the Context is fetched only when get() runs. A null provider
   * surfaces there as a NullPointerException.
   */
  public DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceManagerConnectionStatusDbHelper get() {
    return provideDeviceManagerConnectionStatusDbHelper(contextProvider.get());
  }

  public static DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory create(
      Provider<Context> contextProvider) {
    return new DataModule_ProvideDeviceManagerConnectionStatusDbHelperFactory(contextProvider);
  }

  public static DeviceManagerConnectionStatusDbHelper provideDeviceManagerConnectionStatusDbHelper(
      Context context) {
    // Static path for callers that already have a Context. A null return from the module method
    // ends in a NullPointerException rather than a null helper.
    return Preconditions.checkNotNullFromProvides(DataModule.provideDeviceManagerConnectionStatusDbHelper(
        context));
  }
}
