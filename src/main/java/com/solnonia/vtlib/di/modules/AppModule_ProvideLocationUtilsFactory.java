/*
 * Supplies LocationUtils by passing the Context from its only provider to
 * AppModule.provideLocationUtils on every get(), with no caching in this factory.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.vtlib.util.LocationUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideLocationUtilsFactory implements Factory<LocationUtils> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideLocationUtilsFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationUtils get() {
    return provideLocationUtils(contextProvider.get());
  }

  public static AppModule_ProvideLocationUtilsFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideLocationUtilsFactory(contextProvider);
  }

  public static LocationUtils provideLocationUtils(Context context) {
    // If AppModule returns a null LocationUtils, this throws a NullPointerException instead of
    // passing null to the caller.
    return Preconditions.checkNotNullFromProvides(AppModule.provideLocationUtils(context));
  }
}
