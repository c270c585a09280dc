/*
 * Supplies the FirebaseCrashlytics instance built by AppModule through one shared factory that
 * takes no inputs.
 */
package com.solnonia.vtlib.di.modules;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesFirebaseCrashlyticsFactory implements Factory<FirebaseCrashlytics> {
  @Override
  public FirebaseCrashlytics get() {
    return providesFirebaseCrashlytics();
  }

  public static AppModule_ProvidesFirebaseCrashlyticsFactory create() {
    // Every call returns the same holder instance, since the factory keeps no state.
    return InstanceHolder.INSTANCE;
  }

  public static FirebaseCrashlytics providesFirebaseCrashlytics() {
    // A null from the module method raises NullPointerException here, so it never reaches an
    // injection site.
    return Preconditions.checkNotNullFromProvides(AppModule.providesFirebaseCrashlytics());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvidesFirebaseCrashlyticsFactory INSTANCE = new AppModule_ProvidesFirebaseCrashlyticsFactory();
  }
}
