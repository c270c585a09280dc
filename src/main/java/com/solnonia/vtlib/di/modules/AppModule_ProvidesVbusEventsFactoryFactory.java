/*
 * Produces a VbusEvents instance from an application coroutine scope and a
 * CoroutineDispatcherProvider. The two providers are stored at construction and resolved on each
 * get(). get() passes them to the static providesVbusEventsFactory, which delegates to AppModule
 * and fails on a null result.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The VbusEvents it returns is the same type that the switch-yard-moves view model factory asks
 * for.
 */
public final class AppModule_ProvidesVbusEventsFactoryFactory implements Factory<VbusEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public AppModule_ProvidesVbusEventsFactoryFactory(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public VbusEvents get() {
    // Resolves the scope before the dispatcher provider on each call, then builds the result. No
    // VbusEvents instance is remembered between calls.
    return providesVbusEventsFactory(applicationScopeProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesVbusEventsFactoryFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesVbusEventsFactoryFactory(applicationScopeProvider,
        coroutineDispatcherProviderProvider);
  }

  public static VbusEvents providesVbusEventsFactory(CoroutineScope applicationScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // If AppModule.providesVbusEventsFactory returns null, a NullPointerException is thrown
    // instead.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVbusEventsFactory(
        applicationScope, coroutineDispatcherProvider));
  }
}
