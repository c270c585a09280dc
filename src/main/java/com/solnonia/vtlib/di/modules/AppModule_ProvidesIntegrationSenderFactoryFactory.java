/*
 * Supplies an ActivityInitializerFactory. Each get() call resolves a Context and the device
 * preferences and passes them to AppModule.providesIntegrationSenderFactory, and the result is
 * checked for null before it is returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.di.factories.ActivityInitializerFactory;
import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesIntegrationSenderFactoryFactory implements Factory<ActivityInitializerFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<VtDevicePreferences> devicePreferencesProvider;

  public AppModule_ProvidesIntegrationSenderFactoryFactory(Provider<Context> contextProvider,
      Provider<VtDevicePreferences> devicePreferencesProvider) {
    this.contextProvider = contextProvider;
    this.devicePreferencesProvider = devicePreferencesProvider;
  }

  /**
   * The Context is resolved before the device preferences because arguments are evaluated left to
   * right. Nothing is kept between calls.
   */
  @Override
  public ActivityInitializerFactory get() {
    return providesIntegrationSenderFactory(contextProvider.get(), devicePreferencesProvider.get());
  }

  public static AppModule_ProvidesIntegrationSenderFactoryFactory create(
      Provider<Context> contextProvider, Provider<VtDevicePreferences> devicePreferencesProvider) {
    return new AppModule_ProvidesIntegrationSenderFactoryFactory(contextProvider, devicePreferencesProvider);
  }

  /**
   * Callable directly with resolved values; this is the same path that get() takes.
   */
  public static ActivityInitializerFactory providesIntegrationSenderFactory(Context context,
      VtDevicePreferences devicePreferences) {
    ActivityInitializerFactory instance = AppModule.providesIntegrationSenderFactory(context, devicePreferences);
    // A null from AppModule becomes a NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
