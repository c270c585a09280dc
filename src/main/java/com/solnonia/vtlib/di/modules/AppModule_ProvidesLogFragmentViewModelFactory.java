/*
 * Supplies a ViewModel built by AppModule.providesLogFragmentViewModel from the application state,
 * the event factory, an application-wide coroutine scope and the vbus event stream. All four
 * providers are stored at construction and resolved again on each get() call. The static provides
 * method then turns a null result into an exception.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class AppModule_ProvidesLogFragmentViewModelFactory implements Factory<ViewModel> {
  /**
   * Only provider references are held, so constructing the factory builds none of the
   * dependencies.
   */
  private final Provider<ApplicationState> appStateProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  public AppModule_ProvidesLogFragmentViewModelFactory(Provider<ApplicationState> appStateProvider,
      Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    this.appStateProvider = appStateProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  /**
   * Every call resolves all four providers in order and returns whatever AppModule builds. No
   * ViewModel is cached here.
   */
  @Override
  public ViewModel get() {
    return providesLogFragmentViewModel(appStateProvider.get(), eventFactoryProvider.get(), applicationScopeProvider.get(), vbusEventsProvider.get());
  }

  public static AppModule_ProvidesLogFragmentViewModelFactory create(
      Provider<ApplicationState> appStateProvider, Provider<EventFactory> eventFactoryProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesLogFragmentViewModelFactory(appStateProvider, eventFactoryProvider, applicationScopeProvider, vbusEventsProvider);
  }

  /**
   * Takes resolved values, so a direct caller must obtain every dependency first; get() goes
   * through this same method.
   */
  public static ViewModel providesLogFragmentViewModel(ApplicationState appState,
      EventFactory eventFactory, CoroutineScope applicationScope, VbusEvents vbusEvents) {
    ViewModel instance = AppModule.providesLogFragmentViewModel(appState, eventFactory, applicationScope, vbusEvents);
    // Throws NullPointerException on a null result, so injection never receives null.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
