/*
 * Builds VtDevicePreferences from a Context and a SharedPreferences. get() resolves both providers
 * each time and delegates to AppModule.providesVtDevicePreferences, which must not return null.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnonia.vtlib.preferences.VtDevicePreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The preferences object it yields is a dependency of both the splash view model factory and the
 * worker factory.
 */
public final class AppModule_ProvidesVtDevicePreferencesFactory implements Factory<VtDevicePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public AppModule_ProvidesVtDevicePreferencesFactory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public VtDevicePreferences get() {
    // Resolves the context first, then the shared preferences, on every call.
    return providesVtDevicePreferences(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static AppModule_ProvidesVtDevicePreferencesFactory create(
      Provider<Context> contextProvider, Provider<SharedPreferences> sharedPreferencesProvider) {
    return new AppModule_ProvidesVtDevicePreferencesFactory(contextProvider,
        sharedPreferencesProvider);
  }

  public static VtDevicePreferences providesVtDevicePreferences(Context context,
      SharedPreferences sharedPreferences) {
    // A null from the module causes a NullPointerException rather than a null dependency.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVtDevicePreferences(context,
        sharedPreferences));
  }
}
