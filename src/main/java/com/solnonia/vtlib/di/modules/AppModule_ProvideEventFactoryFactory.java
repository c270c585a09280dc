/*
 * Supplies the EventFactory by drawing an application coroutine scope, a
 * CoroutineDispatcherProvider, and the DriverEvents and VbusEvents streams from four providers and
 * passing them to AppModule.provideEventFactory. The providers are stored at construction and are
 * asked only inside get(), once each per call, in that order.
 */
package com.solnonia.vtlib.di.modules;

import com.solnonia.vtlib.coroutine.CoroutineDispatcherProvider;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.DriverEvents;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvideEventFactoryFactory implements Factory<EventFactory> {
  private final Provider<CoroutineScope> applicationCSProvider;

  /**
   * A Provider of a provider: the outer Provider is the injection handle, and the
   * CoroutineDispatcherProvider it yields is the dependency itself.
   */
  private final Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider;

  private final Provider<DriverEvents> driverEventsProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvideEventFactoryFactory(Provider<CoroutineScope> applicationCSProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationCSProvider = applicationCSProvider;
    this.coroutineDispatcherProviderProvider = coroutineDispatcherProviderProvider;
    this.driverEventsProvider = driverEventsProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public EventFactory get() {
    // Arguments are evaluated left to right, so the scope is fetched first and vbusEvents last; an
    // exception from one provider skips the rest.
    return provideEventFactory(applicationCSProvider.get(),
        coroutineDispatcherProviderProvider.get(), driverEventsProvider.get(),
        vbusEventsProvider.get());
  }

  public static AppModule_ProvideEventFactoryFactory create(
      Provider<CoroutineScope> applicationCSProvider,
      Provider<CoroutineDispatcherProvider> coroutineDispatcherProviderProvider,
      Provider<DriverEvents> driverEventsProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvideEventFactoryFactory(applicationCSProvider,
        coroutineDispatcherProviderProvider, driverEventsProvider, vbusEventsProvider);
  }

  public static EventFactory provideEventFactory(CoroutineScope applicationCS,
      CoroutineDispatcherProvider coroutineDispatcherProvider, DriverEvents driverEvents,
      VbusEvents vbusEvents) {
    // A null result from AppModule.provideEventFactory is rejected here with a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(AppModule.provideEventFactory(applicationCS,
        coroutineDispatcherProvider, driverEvents, vbusEvents));
  }
}
