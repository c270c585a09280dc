/*
 * Supplies DriverEvents for Dagger from the application coroutine scope and a
 * CoroutineDispatcherProvider. Both providers are stored at construction and resolved on each
 * get(), which forwards to AppModule.providesDriverEvents. The static method performs the same
 * call for callers holding the two values and throws if the module method returns null.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.stream.DriverEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesDriverEventsFactory implements Factory<DriverEvents> {
  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  public AppModule_ProvidesDriverEventsFactory(Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    this.applicationScopeProvider = applicationScopeProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
  }

  @Override
  public DriverEvents get() {
    // Scope first, dispatcher provider second: the order must match
    // AppModule.providesDriverEvents, since the arguments are passed by position.
    return providesDriverEvents(applicationScopeProvider.get(),
        coroutineDispatcherProviderProvider.get());
  }

  public static AppModule_ProvidesDriverEventsFactory create(
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider) {
    return new AppModule_ProvidesDriverEventsFactory(applicationScopeProvider,
        coroutineDispatcherProviderProvider);
  }

  public static DriverEvents providesDriverEvents(CoroutineScope applicationScope,
      CoroutineDispatcherProvider coroutineDispatcherProvider) {
    return Preconditions.checkNotNullFromProvides(AppModule.providesDriverEvents(applicationScope,
        coroutineDispatcherProvider));
  }
}
