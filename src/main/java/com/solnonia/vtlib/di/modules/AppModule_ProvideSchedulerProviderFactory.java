/*
 * Supplies the SchedulerProvider from AppModule.provideSchedulerProvider, which needs no inputs,
 * so create() always returns the one shared factory held in InstanceHolder.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideSchedulerProviderFactory implements Factory<SchedulerProvider> {
  @Override
  public SchedulerProvider get() {
    // The factory keeps no SchedulerProvider of its own; every call goes back to AppModule.
    return provideSchedulerProvider();
  }

  public static AppModule_ProvideSchedulerProviderFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return Preconditions.checkNotNullFromProvides(AppModule.provideSchedulerProvider());
  }

  private static final class InstanceHolder {
    private static final AppModule_ProvideSchedulerProviderFactory INSTANCE = new AppModule_ProvideSchedulerProviderFactory();
  }
}
