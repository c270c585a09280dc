/*
 * Supplies StateBoundariesUtil from a Context and a SchedulerProvider by passing both to
 * AppModule.provideStateBoundariesUtil on each get(). The SchedulerProvider has the same type that
 * the scheduler factory in this package returns.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.geospatial.StateBoundariesUtil;
import com.solnonia.vtlib.rxjava.SchedulerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideStateBoundariesUtilFactory implements Factory<StateBoundariesUtil> {
  private final Provider<Context> contextProvider;

  private final Provider<SchedulerProvider> schedulerProviderProvider;

  public AppModule_ProvideStateBoundariesUtilFactory(Provider<Context> contextProvider,
      Provider<SchedulerProvider> schedulerProviderProvider) {
    this.contextProvider = contextProvider;
    this.schedulerProviderProvider = schedulerProviderProvider;
  }

  @Override
  public StateBoundariesUtil get() {
    // The Context is requested before the SchedulerProvider, so a failure in the first provider
    // stops the second from being asked.
    return provideStateBoundariesUtil(contextProvider.get(), schedulerProviderProvider.get());
  }

  public static AppModule_ProvideStateBoundariesUtilFactory create(
      Provider<Context> contextProvider, Provider<SchedulerProvider> schedulerProviderProvider) {
    return new AppModule_ProvideStateBoundariesUtilFactory(contextProvider,
        schedulerProviderProvider);
  }

  public static StateBoundariesUtil provideStateBoundariesUtil(Context context,
      SchedulerProvider schedulerProvider) {
    // A null result from AppModule is turned into a NullPointerException here, so no null utility
    // reaches the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.provideStateBoundariesUtil(context,
        schedulerProvider));
  }
}
