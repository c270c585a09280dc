/*
 * Supplies a SharedPreferences instance by passing the provided Context to
 * AppModule.providesApplicationPreferences on each get(); AppModule decides which preferences are
 * returned.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesApplicationPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvidesApplicationPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesApplicationPreferences(contextProvider.get());
  }

  /**
   * Each call wraps the given Context provider in a new factory.
   */
  public static AppModule_ProvidesApplicationPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new AppModule_ProvidesApplicationPreferencesFactory(contextProvider);
  }

  public static SharedPreferences providesApplicationPreferences(Context context) {
    // A null SharedPreferences from AppModule is rejected with a NullPointerException, so injected
    // preferences are never null.
    return Preconditions.checkNotNullFromProvides(AppModule.providesApplicationPreferences(
        context));
  }
}
