/*
 * Supplies the switch-yard-moves view model from five dependencies. The dependencies include the
 * ApplicationComponent itself and a VbusEvents stream, the type that
 * AppModule_ProvidesVbusEventsFactoryFactory produces. Providers are captured at construction.
 * Each get() resolves them and routes them through the static providesSwitchYardMovesViewModel to
 * AppModule, which rejects a null result.
 */
package com.solnonia.vtlib.di.modules;

import androidx.lifecycle.ViewModel;

import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.di.components.ApplicationComponent;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Returned to callers as a plain Factory<ViewModel>. Any map or lookup holding it sees only the
 * base ViewModel type.
 */
public final class AppModule_ProvidesSwitchYardMovesViewModelFactory implements Factory<ViewModel> {
  private final Provider<ApplicationComponent> applicationComponentProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<CoroutineScope> applicationCoroutineScopeProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  /**
   * Only stores the providers. The component provider is not resolved here, so storing it does not
   * require a fully built component at this moment.
   */
  public AppModule_ProvidesSwitchYardMovesViewModelFactory(
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    this.applicationComponentProvider = applicationComponentProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.applicationCoroutineScopeProvider = applicationCoroutineScopeProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
  }

  @Override
  public ViewModel get() {
    // All five providers are resolved afresh on every call, including the component and the
    // coroutine scope, and then passed by position.
    return providesSwitchYardMovesViewModel(applicationComponentProvider.get(),
        applicationStateProvider.get(), applicationCoroutineScopeProvider.get(),
        eventFactoryProvider.get(), vbusEventsProvider.get());
  }

  /**
   * Mirrors the constructor. The parameter order must stay identical because the arguments are
   * forwarded positionally.
   */
  public static AppModule_ProvidesSwitchYardMovesViewModelFactory create(
      Provider<ApplicationComponent> applicationComponentProvider,
      Provider<ApplicationState> applicationStateProvider,
      Provider<CoroutineScope> applicationCoroutineScopeProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider) {
    return new AppModule_ProvidesSwitchYardMovesViewModelFactory(applicationComponentProvider,
        applicationStateProvider, applicationCoroutineScopeProvider, eventFactoryProvider,
        vbusEventsProvider);
  }

  public static ViewModel providesSwitchYardMovesViewModel(
      ApplicationComponent applicationComponent, ApplicationState applicationState,
      CoroutineScope applicationCoroutineScope, EventFactory eventFactory, VbusEvents vbusEvents) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null view model.
    return Preconditions.checkNotNullFromProvides(AppModule.providesSwitchYardMovesViewModel(
        applicationComponent, applicationState, applicationCoroutineScope, eventFactory,
        vbusEvents));
  }
}
