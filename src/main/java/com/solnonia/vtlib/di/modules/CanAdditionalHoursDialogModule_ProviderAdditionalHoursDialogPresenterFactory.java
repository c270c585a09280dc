/*
 * Supplies the additional-hours presenter. Each get() call resolves six providers (the dialog
 * view, application state, application context, event factory, vbus events and an application
 * coroutine scope) and passes them to CanAdditionalHoursDialogModule. The static provides method
 * delegates to the module and checks the result for null before returning it.
 */
package com.solnonia.vtlib.di.modules;

import android.content.Context;

import com.solnonia.drivertraq.dialogs.can_additional_hours_dialog.AdditionalHoursContract;
import com.solnonia.vtlib.app.ApplicationState;
import com.solnonia.vtlib.events.EventFactory;
import com.solnonia.vtlib.events.stream.VbusEvents;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory implements Factory<AdditionalHoursContract.Presenter> {
  /**
   * Resolved again on every get(), so each presenter is wired to the view that this provider
   * returns at that moment.
   */
  private final Provider<AdditionalHoursContract.View> viewProvider;

  private final Provider<ApplicationState> applicationStateProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<EventFactory> eventFactoryProvider;

  private final Provider<VbusEvents> vbusEventsProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  public CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    this.viewProvider = viewProvider;
    this.applicationStateProvider = applicationStateProvider;
    this.appContextProvider = appContextProvider;
    this.eventFactoryProvider = eventFactoryProvider;
    this.vbusEventsProvider = vbusEventsProvider;
    this.applicationScopeProvider = applicationScopeProvider;
  }

  /**
   * Arguments are resolved in declaration order. The module reads the foreground session while
   * building, so each call yields a presenter bound to the session that is active then.
   */
  @Override
  public AdditionalHoursContract.Presenter get() {
    return providerAdditionalHoursDialogPresenter(viewProvider.get(), applicationStateProvider.get(), appContextProvider.get(), eventFactoryProvider.get(), vbusEventsProvider.get(), applicationScopeProvider.get());
  }

  public static CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory create(
      Provider<AdditionalHoursContract.View> viewProvider,
      Provider<ApplicationState> applicationStateProvider, Provider<Context> appContextProvider,
      Provider<EventFactory> eventFactoryProvider, Provider<VbusEvents> vbusEventsProvider,
      Provider<CoroutineScope> applicationScopeProvider) {
    return new CanAdditionalHoursDialogModule_ProviderAdditionalHoursDialogPresenterFactory(viewProvider, applicationStateProvider, appContextProvider, eventFactoryProvider, vbusEventsProvider, applicationScopeProvider);
  }

  /**
   * Direct callers pass ApplicationState and VbusEvents whole; the module takes the session and
   * the changed-events stream out of them.
   */
  public static AdditionalHoursContract.Presenter providerAdditionalHoursDialogPresenter(
      AdditionalHoursContract.View view, ApplicationState appState, Context appContext,
      EventFactory eventFactory, VbusEvents vbus, CoroutineScope appScope) {
    AdditionalHoursContract.Presenter instance = CanAdditionalHoursDialogModule.providerAdditionalHoursDialogPresenter(view, appState, appContext, eventFactory, vbus, appScope);
    // The module creates the presenter with new, so with the module shown this check never fails;
    // any null would still become a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance);
  }
}
