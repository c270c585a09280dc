/*
 * Produces a VehicleEvents instance from a coroutine scope and a CoroutineDispatcherProvider. It
 * follows the same store-then-resolve pattern: providers are kept at construction, resolved by
 * get() and handed to the static providesVehicleEventsFactory. That method forwards to
 * AppModule.providesVehicleEventsFactory and rejects null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.VehicleEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds only the two providers. Any sharing of one VehicleEvents instance is decided outside this
 * class.
 */
public final class AppModule_ProvidesVehicleEventsFactoryFactory implements Factory<VehicleEvents> {
  private final Provider<CoroutineScope> coroutineScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public AppModule_ProvidesVehicleEventsFactoryFactory(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public VehicleEvents get() {
    // Each call resolves the scope and the dispatcher provider, then asks the module for a
    // VehicleEvents. Two calls can therefore return different objects.
    return providesVehicleEventsFactory(coroutineScopeProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesVehicleEventsFactoryFactory create(
      Provider<CoroutineScope> coroutineScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesVehicleEventsFactoryFactory(coroutineScopeProvider,
        coroutineDispatcherProviderProvider);
  }

  public static VehicleEvents providesVehicleEventsFactory(CoroutineScope coroutineScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    // A null result from the module becomes a NullPointerException here and is never returned.
    return Preconditions.checkNotNullFromProvides(AppModule.providesVehicleEventsFactory(
        coroutineScope, coroutineDispatcherProvider));
  }
}
